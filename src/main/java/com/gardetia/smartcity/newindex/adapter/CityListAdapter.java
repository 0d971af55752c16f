/*
 * Fills a list view with rows built from a JSON array of city entries, each row showing an image,
 * a title and a description. The constructor copies the array's elements into a list once. getView
 * inflates a row only when no recycled view is given, and otherwise reuses the holder kept in the
 * view's tag. Row images go through ImageLoader2, which shows a transparent drawable when an entry
 * has no image URL.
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

public final class CityListAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> items = new ArrayList<>();

    public CityListAdapter(Context context, JSONArray array) {
        this.context = context;
        // optJSONObject yields null for elements that are not objects, so the list may hold nulls.
        // The array itself must not be null.
        for (int i = 0; i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.lc_newindex_city_template_item_b, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.lc_city_template_itemb_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.lc_city_template_itemb_title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.lc_city_template_itemb_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry becomes an empty object, so each optString below returns "" and the image
        // loader shows the transparent placeholder instead of failing.
        JSONObject obj = items.get(position);
        if (obj == null) {
            obj = new JSONObject();
        }
        String image_url = obj.optString("imageUrl");
        String title = obj.optString("name");
        String desc = obj.optString("remark");
        ImageLoader2.loadImage(viewHolder.image, image_url, R.drawable.transparent);
        viewHolder.title.setText(title);
        viewHolder.desc.setText(desc);
        return convertView;
    }

    final class ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
    }
}
