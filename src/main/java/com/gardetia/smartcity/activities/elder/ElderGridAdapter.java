/*
 * Backs one group grid with the JSON array of menu entries it is given: one cell per element,
 * showing the entry's show_name and icon. A cell click looks up the module by menu_key and hands
 * the key to PasswordVerifyHelper, together with a flag that is true when the module's isPassword
 * value is "1".
 */
package com.gardetia.smartcity.activities.elder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ElderGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, since getCount calls length() on it directly.
     */
    private JSONArray items;

    // 构造方法,传入展示数据
    public ElderGridAdapter(Context context, JSONArray items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; getView reads entries straight from items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // A new cell stores its holder in its tag, and a recycled cell reuses that holder instead
        // of looking up its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elder_area_group_item, null);
            holder = new ViewHolder2();
            holder.icon = (ImageView) convertView.findViewById(R.id.elder_area_group_item_img);
            holder.label = (TextView) convertView.findViewById(R.id.elder_area_group_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // optJSONObject returns null for a missing or non-object element, and optString on it then
        // throws.
        JSONObject itemjson = items.optJSONObject(position);
        final String menuKey = itemjson.optString("menu_key");
        final String showName = itemjson.optString("show_name");
        final String icon = itemjson.optString("icon");
        holder.label.setText(showName + "");
        ImageLoader2.loadImage(holder.icon, icon, R.drawable.transparent);
        // The listener is replaced on every bind so that a recycled cell captures the current
        // entry's menuKey.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getModuleEntity(menuKey + "");
                // A key with no registered module makes the click do nothing.
                if (module != null) {
                    boolean isNeedAthriry = "1".equals(module.getIsPassword());
                    // 认证
                    PasswordVerifyHelper.getInstance().verify(isNeedAthriry, menuKey + "", R.id.elder_area_group_item_img, context);
                }
            }
        });
        return convertView;
    }

    /**
     * 核心内部类
     */
    final class ViewHolder2 {
        ImageView icon;// 显示图片
        TextView label;// 显示文字
    }
}
