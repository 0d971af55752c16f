/*
 * Lists second-level categories from a JSON array as icon-and-name rows and, on tap, hands the
 * module key to the password verification helper. In the constructor, each JSON object gains an
 * "iconurl" from the application's module registry when its "key" matches a module. getView reads
 * that same object back. The registry is consulted again when a row is clicked, so the password
 * requirement reflects the module data at tap time rather than at construction.
 */
package com.gardetia.smartcity.adapters.main.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二级分类适配器
 */
public final class SubCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> items;

    /**
     * If an element is not a JSON object, the resulting exception is printed and the loop stops,
     * leaving items with only the earlier entries; items is assigned first, so getCount still
     * works.
     */
    public SubCategoryAdapter(Context context, JSONArray jsonArray) {
        try {
            this.context = context;
            items = new ArrayList<>();

            // 遍历JSON，提取图标URL等信息
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                String key = item.optString("key");
                ZjsyCityModuleEntity cityInfo = ZjsyApplication.getInstance().getModuleEntity(key);

                // Without a matching module the entry has no "iconurl", and its row shows only the
                // transparent placeholder.
                if (cityInfo != null) {
                    item.put("iconurl", cityInfo.getAndroidIcon());
                }

                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        SubCategoryViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflation and view lookups happen once per row view; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lc_city_xiaolei_item, null);
            holder = new SubCategoryViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (SubCategoryViewHolder) convertView.getTag();
        }

        JSONObject item = items.get(position);
        final String imageUrl = item.optString("iconurl");
        String name = item.optString("name");
        // Captured as final so the click listener looks up the module for this row's own key.
        final String key = item.optString("key");

        final SubCategoryViewHolder finalHolder = holder;
        // Clearing to transparent before the request keeps a recycled row from briefly showing its
        // previous sub-category's icon.
        holder.icon.setImageResource(R.drawable.transparent);
        holder.icon.setBackgroundResource(R.drawable.transparent);
        // Both image callbacks compare against this tag; a later bind of the same view overwrites
        // it, so a stale response fails the check.
        holder.icon.setTag(imageUrl);
        //设置二级分类图标
        if (imageUrl != null && !imageUrl.equals("")) {
            // The callback writes only while the icon's tag is still this URL, so a fast scroll
            // leaves no late image on a reused row.
            ZjsyApplication.getInstance().getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (imageUrl.equals(finalHolder.icon.getTag())) {
                        finalHolder.icon.setImageResource(R.drawable.transparent);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response,
                                       boolean isImmediate) {
                    if (response.getBitmap() != null && imageUrl.equals(finalHolder.icon.getTag())) {
                        finalHolder.icon.setImageBitmap(response.getBitmap());
                        finalHolder.icon
                                .setBackgroundResource(R.drawable.transparent);
                    }
                }
            });
        }

        final SubCategoryViewHolder clickHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unknown key makes the tap do nothing, because verification starts only when
                // the module is found.
                ZjsyCityModuleEntity cityInfo = ZjsyApplication.getInstance().getModuleEntity(key);
                if (cityInfo != null) {
                    // Only the exact string "1" turns password checking on; null, "0" or any other
                    // value passes false.
                    boolean enable = "1".equals(cityInfo.getIsPassword());
                    // The icon view's resource id is passed along, not the row position or the
                    // view itself.
                    PasswordVerifyHelper.getInstance().verify(enable, key, clickHolder.icon.getId(),context);
                }
            }
        });

        holder.name.setText(name);
        return convertView;
    }

    final class SubCategoryViewHolder {
        ImageView icon;
        TextView name;
    }
}
