/*
 * Supplies one list row per module in the search results, showing its icon, its menu name with the
 * current keyword highlighted in the app's base color, and an optional description label. Rows are
 * recycled through a holder kept in the view tag. Each getView call resets the icon tag to the
 * module's icon address, clears the old bitmap and asks the application's Volley ImageLoader for
 * the image. The image callbacks write to the row only while the tag still holds that address.
 */
package com.gardetia.smartcity.activities.searchservice;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.gardetia.smartcity.utils.HighlightUtils;

import java.util.List;

/**
 * 应用模块搜索结果展示列表
 * 
 * @ClassName: SearchResultAdapter
 */
public final class SearchResultAdapter extends BaseAdapter {

    private List<ZjsyCityModuleEntity> modules;
    private Context context;

    private SearchHistoryManager manager;

    /**
     * 查询关键字
     * 
     * @fields keyword
     */
    String keyword = "";

    /**
     * The list is kept by reference, so getCount and getView read whatever the caller's list holds
     * at that moment.
     */
    public SearchResultAdapter(Context context, List<ZjsyCityModuleEntity> modules) {
        this.modules = modules;
        this.context = context;
        this.manager = SearchHistoryManager.getInstance();
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the module; callers that need the entity must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder;

        // A new row is inflated and its three child views are cached in a holder only when no
        // recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.modulesearch_resultitem, null);
            holder = new ViewHolder2();
            holder.icon = (ImageView) convertView.findViewById(R.id.modulesearch_resulticon);
            holder.name = (TextView) convertView.findViewById(R.id.modulesearch_resultname);
            holder.desc = (TextView) convertView.findViewById(R.id.modulesearch_resultdesc);

            holder.icon.setTag(modules.get(position).getAndroidIcon());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        try {
            // 当前位置的模块
            ZjsyCityModuleEntity rightModule = modules.get(position);
            String lastimestr = rightModule.getMenuCode();
            // 复用的列表项需更新图标地址
            holder.icon.setTag(rightModule.getAndroidIcon());
            // Cleared so that a recycled row does not show the previous module's icon while the
            // new one loads.
            holder.icon.setImageBitmap(null);
            // Read back from the tag as text. A null icon address becomes the string "null", which
            // never equals a null tag, so the callbacks then leave the view alone.
            final String app_icon_url = String.valueOf(holder.icon.getTag()); // 图片url
            String app_name = rightModule.getMenuName();
            String app_defaultapp = ""; // 是否是默认应用
            // 应用名称 关键字高亮显示
            int nameColor = context.getResources().getColor(R.color.base_color);
            // keyword starts empty and can be set by code in the same package; it is applied to
            // every row's name.
            holder.name.setText(HighlightUtils.highlight(nameColor, app_name, keyword));

            String app_recommend = "";
            if (!"".equals(app_defaultapp)) {
                // 默认应用「 …… 」或者推荐应用，灰色标记显示
                app_recommend = "默认应用";
            }

            // The description is shown only for a non-empty label and hidden otherwise, so a
            // recycled row never keeps the label of its previous position.
            if (!"".equals(app_recommend)) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(app_recommend);

            } else {
                holder.desc.setVisibility(View.GONE);
            }

            // The callback may fire after the view has been reused for another row. It writes to
            // the holder only while the tag still matches this URL.
            final ViewHolder2 viewHolder = holder;
            // 加载图标
            ZjsyApplication.getInstance().getImageLoader().get(app_icon_url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    if (response != null && app_icon_url.equals(viewHolder.icon.getTag())) {
                        // Volley first reports an uncached request immediately with a null bitmap,
                        // so only a delivered bitmap is set on the icon.
                        if (response.getBitmap() != null) {
                            Bitmap bt = response.getBitmap();
                            viewHolder.icon.setImageBitmap(bt);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    // On failure the icon is left blank, and only if the view still belongs to
                    // this address.
                    if (app_icon_url.equals(viewHolder.icon.getTag())) {
                        viewHolder.icon.setImageBitmap(null);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while filling the row is printed, and the view is still returned,
            // possibly only partly filled.
            e.printStackTrace();
        }

        return convertView;
    }

    final class ViewHolder2 {
        ImageView icon; // 图标
        TextView name; // 标题
        TextView desc; // 描述
    }

}
