/*
 * Binds JSON objects from an array to grid cells with a background image, a name and a brief.
 * Tapping a cell opens the module named by its menu_key. A non-object entry is replaced by an
 * empty JSONObject, so it renders as a blank cell that ignores taps.
 */
package com.gardetia.smartcity.newindex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.utils.AppNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid配置文件适配器
 * 
 */
public final class QuardGridAdapter extends BaseAdapter {
	private Context context;
	private JSONArray items;
	
	public QuardGridAdapter(Context context, JSONArray items) {
		this.items = items;
		this.context = context;
	}

	 
	@Override
	public int getCount() {
		// items must be non-null. The count follows the array's current length on every call.
		return this.items.length();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup arg2) {
		ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lc_newindex_citynew_tab_top_quarditem, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.citynew_tab_topitem_image);
			holder.name = (TextView) convertView.findViewById(R.id.citynew_tab_topitem_name);
			holder.desc = (TextView) convertView.findViewById(R.id.citynew_tab_topitem_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject jsonItem = items.optJSONObject(position);
		// With an empty object, every optString below returns an empty string. The result is empty
		// text, an empty image URL and an empty menu_key.
		if (jsonItem == null) {
			jsonItem = new JSONObject();
		}
		String brief = jsonItem.optString("brief");
		// The key is looked up exactly as written, so data must use that same spelling.
		final String backgroudImg = jsonItem.optString("backgroud_img");
		final String menuKey = jsonItem.optString("menu_key");
		final String showName = jsonItem.optString("show_name");
		String index = jsonItem.optString("index");
		
		holder.name.setText(String.valueOf(showName));
		holder.desc.setText(String.valueOf(brief));
		ImageLoader2.loadImage(holder.image, String.valueOf(backgroudImg), R.drawable.transparent);
		
		// A new listener is attached on every bind, so a recycled cell opens the module of its
		// current entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty menu_key makes the tap do nothing.
				if (menuKey!=null && !menuKey.equals("")){
					AppNavigator.openModule(context,menuKey);
				}
			}
		});
		
		return convertView;
	}

	final class ViewHolder {
		ImageView image;
		TextView name;
		TextView desc;
	}
}
