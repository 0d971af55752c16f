/*
 * Lists BusinessmanSortItem names and marks one of them by coloring its title with the base color,
 * while every other row uses color_3. The choice lives in the public selectedPosition field, which
 * getView compares with each row's position.
 */
package com.gardetia.smartcity.adapters.main.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.businessman.BusinessmanSortItem;

import java.util.List;

/**
 * 描述：分类适配器
 */
public final class SortAdapter extends BaseAdapter {

	private Context context;
	private List<BusinessmanSortItem> items;
	/**
	 * Starts at 1000, so no row matches unless the list has more than 1000 items. A change shows
	 * only on rows bound after it is made.
	 */
	public int selectedPosition=1000;// 选中的位置
	public SortAdapter(Context context, List<BusinessmanSortItem> list) {
		this.context=context;
		items=list;
	}

	@Override
	public int getCount() {
		return items.size();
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
		SortViewHolder holder;
		if (convertView == null) {
			holder=new SortViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_sort, null);

			holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
			holder.bgLayout=(LinearLayout)convertView.findViewById(R.id.lin_bg);

			convertView.setTag(holder);
		} else {
			holder=(SortViewHolder)convertView.getTag();
		}

		// Both colors are set explicitly because a recycled row may still carry the highlight from
		// another position.
		if(selectedPosition==position){
			holder.titleView.setTextColor(context.getResources().getColor(R.color.base_color));
		}else{
			holder.titleView.setTextColor(context.getResources().getColor(R.color.color_3));
		}
		holder.titleView.setText(items.get(position).name);
		return convertView;
	}

	final class SortViewHolder {
		TextView titleView;
		LinearLayout bgLayout;
	}
}
