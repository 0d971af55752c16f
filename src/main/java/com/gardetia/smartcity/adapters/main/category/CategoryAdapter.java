/*
 * Shows top-level categories from a JSON array as icon-and-name rows and opens the category
 * listing screen when a row is tapped. The constructor keeps each JSON object in a list and adds
 * an "iconurl" field from the application's module registry when the object's "key" matches a
 * module. getView reads "iconurl" and "name" back from the same object. Icons load asynchronously
 * through the application-wide Volley ImageLoader, and each row's ImageView tag holds the URL that
 * row currently expects.
 */
package com.gardetia.smartcity.adapters.main.category;

import android.content.Context;
import android.content.Intent;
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
import com.gardetia.smartcity.activities.LCAllActivity;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类适配器
 */
public final class CategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the JSON objects in array order; the constructor adds "iconurl" to these same objects,
     * so the caller's JSONArray sees that change too.
     */
    private List<JSONObject> items;

    public CategoryAdapter(Context context, JSONArray jsonArray) {
        // Any exception in the loop, such as a null element from optJSONObject when an entry is
        // not an object, is printed and ends the loop, so items keeps only the entries added
        // before it.
        try {
            this.context = context;
            items = new ArrayList<>();

            // 遍历JSON，提取图标URL等信息
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                String key = item.optString("key");
                ZjsyCityModuleEntity cityInfo = ZjsyApplication.getInstance().getModuleEntity(key);

                // Entries whose key has no registered module get no "iconurl", so getView reads an
                // empty string and skips the image request.
                if (cityInfo != null) {
                    item.put("iconurl", cityInfo.getAndroidIcon());
                }

                items.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Counts the entries the constructor kept; items is assigned before the loop that may
        // throw, so it is never null here.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // A recycled row takes its holder from the view tag, so inflation and the findViewById
        // lookups run only once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lc_city_dalei_item, null);
            holder = new CategoryViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        JSONObject item = items.get(position);
        final String imageUrl = item.optString("iconurl");
        String name = item.optString("name");
        item.optString("key");

        final CategoryViewHolder finalHolder = holder;
        // Resetting to the transparent drawable first clears the icon a recycled row showed for
        // its earlier position until the new image arrives.
        holder.icon.setImageResource(R.drawable.transparent);
        holder.icon.setBackgroundResource(R.drawable.transparent);
        // Both listener callbacks compare against this tag; setting it before the request lets a
        // cached image that Volley delivers immediately pass that check.
        holder.icon.setTag(imageUrl);
        //获取分类图标
        if (imageUrl != null && !imageUrl.equals("")) {
            // The listener writes to the holder only while its icon's tag is still this URL, so a
            // row recycled meanwhile keeps its own icon.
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

        // A new listener is set on every bind, so a tap uses this position's name and not the one
        // captured when the row view was first created.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LCAllActivity.class);
                // The target screen receives the category's display name under "classify", not its
                // key.
                intent.putExtra("classify", name);
                context.startActivity(intent);
            }
        });
        holder.name.setText(name);
        return convertView;
    }

    final class CategoryViewHolder {
        ImageView icon;
        TextView name;
    }
}
