/*
 * Shows hospital sections (SectionBean) as ListView rows, each with just its name, using a holder
 * stored as the view tag so recycled rows skip view lookups. The number of rows is capped at six
 * however many sections the list holds.
 */
package com.gardetia.smartcity.adapters.main.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.reservation.SectionBean;

import java.util.List;

/**
 * 科室列表ListView适配器
 *
 */
public final class SectionListAdapter extends BaseAdapter {

	private Context context;
	private List<SectionBean> sections;
	
	public SectionListAdapter(Context context, List<SectionBean> sections) {
		this.context = context;
		this.sections = sections;
	}
	
	@Override
	public int getCount() {
		// Caps the row count at six. With 10 sections only positions 0 to 5 are shown, and with 4
		// sections all 4 are shown. Because getView is only asked for positions below this count,
		// later sections are never read.
		if(sections.size() > 6){
			
			return 6;
		}
		else{
			
			return sections.size();
		}
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not the SectionBean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		SectionViewHolder holder;
		if(convertView == null){
			
			holder = new SectionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_section_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_section_name);
			convertView.setTag(holder);
		}
		else{
			
			holder = (SectionViewHolder) convertView.getTag();
		}
		
		// The name is the only bound value and is overwritten on every bind.
		holder.nameView.setText(sections.get(position).getSECTION_NAME());
		
		return convertView;
	}
	
	final class SectionViewHolder{
		
		TextView nameView;
	}
}
