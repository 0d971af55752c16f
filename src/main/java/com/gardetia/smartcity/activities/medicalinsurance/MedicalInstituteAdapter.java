/*
 * Adapts a shared list of MedicalInstitute records to list rows that show each institute's name,
 * with the current search keyword highlighted in the base colour through HighlightUtils.
 */
package com.gardetia.smartcity.activities.medicalinsurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.utils.HighlightUtils;

import java.util.List;

public final class MedicalInstituteAdapter extends BaseAdapter {
    private Context context;
    private List<MedicalInstitute> institutes;
    /**
     * Set by the owning activity before each refresh; an empty string is the starting value.
     */
    String keyword = "";

    public MedicalInstituteAdapter(Context context, List<MedicalInstitute> pay) {
        this.context = context;
        this.institutes = pay;
    }

    @Override
    public int getCount() {
        return institutes.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        // Inflates and caches the name view only for new rows; recycled rows reuse the ViewHolder2
        // stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medicalinfo, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Reads the name straight from the shared list, so items appended by the activity show up
        // after notifyDataSetChanged.
        viewHolder.nameView.setText(HighlightUtils.highlight(context.getResources().getColor(R.color.base_color), institutes.get(position).name, keyword));
        return convertView;
    }

    final class ViewHolder2 {
        TextView nameView;
    }
}
