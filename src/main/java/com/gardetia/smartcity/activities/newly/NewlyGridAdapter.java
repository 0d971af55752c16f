/*
 * Keeps only the entries of a JSONArray whose "menu_key" resolves to a module through
 * ZjsyApplication.getModuleEntity, and adds that module's Android icon to each kept entry. Each
 * entry is bound to a grid cell with its icon, its "show_name", and a "new" badge shown until its
 * "dueTime" passes. Tapping a cell opens the module with AppNavigator.
 */
package com.gardetia.smartcity.activities.newly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.utils.AppNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewlyGridAdapter extends BaseAdapter {
	private JSONArray items;
	private Context context;

	public NewlyGridAdapter(Context context, JSONArray items) {
		this.context = context;
		// Filtered entries go into a new array, so dropped ones do not count in getCount.
		this.items = new JSONArray();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject obj = items.optJSONObject(i);
				// optString returns "" for a missing key, so entries with no menu_key or an
				// unknown module are dropped. An exception ends the loop and keeps only the
				// entries added before it.
				String menu_key = items.optJSONObject(i).optString("menu_key");
				if (menu_key != null && !menu_key.equals("")) {
					ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getModuleEntity(menu_key);
					if (module != null) {
						// put adds "icon" to the same JSONObject held in the caller's array.
						obj.put("icon", module.getAndroidIcon());
						this.items.put(obj);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	final class ViewHolder2 {
		ImageView imageView;
		TextView titleView;
		ImageView newlyIcon;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder2 holder;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.lc_newly_all_group_item, null);
			holder = new ViewHolder2();
			holder.imageView = (ImageView) v.findViewById(R.id.newly_all_group_item_image);
			holder.titleView = (TextView) v.findViewById(R.id.newly_all_group_item_text);
			holder.newlyIcon = (ImageView) v.findViewById(R.id.newly_all_group_item_newlyicon);
			v.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
			v = convertView;
		}
		// The position indexes the filtered array, not the caller's original one.
		JSONObject item = items.optJSONObject(position);
		final String menu_key = item.optString("menu_key");
		String show_name = item.optString("show_name");
		String icon = item.optString("icon");
		String dueTime = item.optString("dueTime");

		ImageLoader2.loadImage(holder.imageView, icon);
		holder.titleView.setText(show_name);
		try {
			// dueTime 为秒，未过期时显示"新"标记
			if (dueTime != null && !dueTime.equals("")) {
				// dueTime is in seconds and is turned into milliseconds. Example: "100" becomes
				// 100000 ms, which is already past, so the badge is hidden. A non-numeric value
				// throws and is caught below, which also hides the badge.
				long time = Long.parseLong(dueTime) * 1000L;
				if (System.currentTimeMillis() < time) {
					holder.newlyIcon.setVisibility(View.VISIBLE);
				} else {
					holder.newlyIcon.setVisibility(View.GONE);
				}
			} else {
				holder.newlyIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			holder.newlyIcon.setVisibility(View.GONE);
			e.printStackTrace();
		}
		// A new listener is set on every bind so a recycled cell opens its current entry's
		// menu_key.
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AppNavigator.openModule(context, menu_key);
			}
		});
		return v;
	}

}
