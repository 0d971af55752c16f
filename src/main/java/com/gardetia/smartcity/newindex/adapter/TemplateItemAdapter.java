/*
 * Copies a JSON array's entries into a list once at construction. Each entry is then bound to a
 * cell with an icon, a name and a remark. No click handling is attached.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid配置文件适配器
 * 
 */
public final class TemplateItemAdapter extends BaseAdapter {
	private Context context;

	private List<JSONObject> items = new ArrayList<JSONObject>();

	public TemplateItemAdapter(Context context, JSONArray items) {
		this.context = context;
		// The array is copied only once, so later changes to its length do not change getCount.
		// Non-object entries are stored as null, which keeps positions aligned with the array.
		for (int i = 0; i < items.length(); i++) {
			this.items.add(items.optJSONObject(i));
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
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
	public View getView(final int position, View convertView,
			ViewGroup arg2) {

		ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lc_newindex_city_template_item_a, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.lc_city_template_itema_icon);
			holder.title = (TextView) convertView.findViewById(R.id.lc_city_template_itema_title);
			holder.desc = (TextView) convertView.findViewById(R.id.lc_city_template_itema_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jsonItem = items.get(position);
		// A null entry becomes an empty object, so its cell shows empty text and the transparent
		// placeholder image.
		if (jsonItem == null) {
			jsonItem = new JSONObject();
		}

		final String img = jsonItem.optString("imageUrl");
		final String title = jsonItem.optString("name");
		final String desc = jsonItem.optString("remark");

		// The transparent drawable is the fallback image for an empty or failing image URL.
		ImageLoader2.loadImage(holder.icon, img, R.drawable.transparent);
		holder.title.setText(title);
		holder.desc.setText(desc);

		return convertView;
	}

	final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView desc;
	}

}
