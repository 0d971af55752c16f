/*
 * Binds a list of drug name strings to list rows, one TextView per row. It inflates item_drugs
 * only when the list hands back no recycled row, and otherwise reuses the holder stored in that
 * row's tag.
 */
package com.gardetia.smartcity.adapters.main.drugs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;

import java.util.List;

public final class DrugsAdapter extends BaseAdapter {
	private Context	context;

	private List<String> drugNames;

	public DrugsAdapter(Context context,List<String> drugNames) {
		this.context=context;
		this.drugNames=drugNames;
	}

	@Override
	public int getCount() {
		return drugNames.size();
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
		DrugsViewHolder holder;
		if(convertView==null) {
			holder=new DrugsViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_drugs, null);

			holder.nameView=(TextView)convertView.findViewById(R.id.tv_drugs);
			convertView.setTag(holder);
		}else {
			holder=(DrugsViewHolder)convertView.getTag();
		}
		// This runs for reused rows too, so a recycled row always shows the name at its new
		// position rather than its old one.
		holder.nameView.setText(drugNames.get(position));
		return convertView;
	}

	final class DrugsViewHolder{
		TextView nameView;
	}
}
