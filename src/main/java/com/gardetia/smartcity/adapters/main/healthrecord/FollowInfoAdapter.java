/*
 * Shows the name of each FollowInfos entry in a single-TextView row from item_followupinfo.
 * getItem hands back the entry itself. Rows are recycled through a holder saved as the view's tag,
 * so lookups by id happen once per inflated row.
 */
package com.gardetia.smartcity.adapters.main.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.healthrecord.FollowInfos;

import java.util.ArrayList;

public final class FollowInfoAdapter extends BaseAdapter {
	private Context	context;
	
	private ArrayList<FollowInfos> followInfos;

	public FollowInfoAdapter(Context context,ArrayList<FollowInfos> followInfos) {
		this.context=context;
		this.followInfos=followInfos;
	}

	@Override
	public int getCount() {
		return followInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie within the list size; an out-of-range position throws from
		// ArrayList.get.
		return followInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		FollowInfoViewHolder holder;
		if(convertView==null) {
			holder=new FollowInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_followupinfo, null);
			
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_followinfo);
			convertView.setTag(holder);
		}else {
			holder=(FollowInfoViewHolder)convertView.getTag();
		}
		
		// The text is set on every call, including for recycled rows, so no text from a previous
		// position remains.
		String string=followInfos.get(position).getName();
		holder.nameView.setText(string);
		return convertView;
	}
	
	final class FollowInfoViewHolder{
		TextView nameView;
	}
}
