/*
 * Binds a list of school records to rows showing the name with the search keyword highlighted,
 * address and phone on one line, and the operator type when present. The public keyword field is
 * read on every bind, so a caller can change it and refresh the list to update the highlight. The
 * adapter keeps the caller's list reference and does not copy it.
 */
package com.gardetia.smartcity.adapters.main.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.education.SchoolInfo;
import com.gardetia.smartcity.utils.HighlightUtils;

import java.util.List;

/**
 * 学校信息适配器
 */
public final class SchoolAdapter extends BaseAdapter {
    /**
     * Empty by default; passed with the base colour to HighlightUtils.highlight for each school
     * name.
     */
    public String keyword="";
    private Context context;
    private List<SchoolInfo> items;

    public SchoolAdapter(Context context, List<SchoolInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the SchoolInfo record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            holder = new SchoolViewHolder();
            convertView = inflater.inflate(R.layout.item_schoolinfo, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }
        holder.nameView.setText(HighlightUtils.highlight(context.getResources().getColor(R.color.base_color),items.get(position).getSchoolName(), keyword));
        // Address and phone are trimmed and joined by two spaces; trim is called directly on each,
        // so both must be non-null.
        holder.phoneView.setText(items.get(position).getAddress().trim() + "  " + items.get(position).getPhone().trim());
        String runBy="";
        runBy=items.get(position).getSchoolRunByName();
        // GONE lets the row collapse when a school has no operator name, and the else branch keeps
        // a recycled row from showing the previous school's label.
        if(runBy!=null&&!"".equals(runBy)){
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText(items.get(position).getSchoolRunByName());
        }else{
            holder.typeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    final class SchoolViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView typeView;
    }
}
