/*
 * Supplies grid cells, each an icon and a name, from a list of module entries. The list passed in
 * is kept by reference, so its size at each getCount call sets the cell count. getView recycles
 * cells through a holder stored in the view's tag. It sets the entry's local drawable as the icon
 * background, and when the entry also has a picture URL it asks ImageLoader2 to replace that
 * background with the downloaded image.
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
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.newindex.c.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public final class ModuleGridAdapter extends BaseAdapter {

    private Context context;
    List<ZjsyCityMainName> items = new ArrayList<>();

    public ModuleGridAdapter(Context context, List<ZjsyCityMainName> items) {
        this.context = context;
        try {
            this.items = items;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.lc_newindex_city_top_grid_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.grid_item_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZjsyCityMainName moduleItem = items.get(position);
        String name = moduleItem.getName();
        int pic = moduleItem.getPicId();
        String moudlePicUrl = moduleItem.getMoudlePicUrl();
        // The local drawable is set first so the cell shows an icon while the download runs.
        // ImageLoader2 falls back to this same id when the download fails.
        holder.icon.setBackgroundResource(pic);
        holder.name.setText(name);
        // A null or empty URL leaves the local drawable as the only icon.
        if (moudlePicUrl != null && !moudlePicUrl.equals("")) {
            ImageLoader2.loadImage(holder.icon, moudlePicUrl, pic);
        }
        return convertView;
    }

    final class ViewHolder {
        TextView name;
        ImageView icon;
    }

}
