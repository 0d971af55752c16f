/*
 * Feeds DrugsInfo records into list rows that show a drug's name and id. Both values pass through
 * HighlightUtils with the base color and the adapter's public keyword. A third TextView gets a
 * fixed label. Row views are recycled through a holder kept in the view's tag, so the id lookups
 * happen once per inflated row.
 */
package com.gardetia.smartcity.adapters.main.drugs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.drugs.DrugsInfo;
import com.gardetia.smartcity.utils.HighlightUtils;

import java.util.List;

public final class DrugsInfoAdapter extends BaseAdapter {
	private Context	context;

	private List<DrugsInfo> drugs;

	public DrugsInfoAdapter(Context context,List<DrugsInfo> drugs) {
		this.context=context;
		this.drugs=drugs;
	}

	/**
	 * This field is public and read on every getView call, so a new keyword shows only on rows
	 * bound after it is set. It starts as an empty string.
	 */
	public String keyword="";
	@Override
	public int getCount() {
		return drugs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		DrugsInfoViewHolder holder;
		if(convertView==null) {
			holder=new DrugsInfoViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_drugsinfo, null);

			holder.nameView=(TextView)convertView.findViewById(R.id.tv_name);
			holder.codeView=(TextView)convertView.findViewById(R.id.tv_code);
			holder.contentView=(TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else {
			holder=(DrugsInfoViewHolder)convertView.getTag();
		}

		// The label does not depend on the item, but it is still set on each bind along with the
		// other fields.
		holder.contentView.setText("药品编码");

        //高亮
        holder.nameView.setText(HighlightUtils.highlight(context.getResources().getColor(R.color.base_color),
                drugs.get(position).getName(),keyword));
        holder.codeView.setText(HighlightUtils.highlight(context.getResources().getColor(R.color.base_color),
                drugs.get(position).getId(),keyword));
		return convertView;
	}

	final class DrugsInfoViewHolder{
		TextView nameView,contentView,codeView;
	}
}
