/*
 * RecyclerView adapter that lists BsGetMoreSetting entries by name in bs_adapter_setting_more rows
 * and reports taps to an optional OnSettingMoreClickListener. Unlike GetMoreSettingAdapter, it
 * makes no requests and opens no pages itself; every action is left to the listener.
 */
package com.selrotra.bspaymentplaformsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.entity.BsGetMoreSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：      更多设置适配器
 */
public final class SettingMoreAdapter extends RecyclerView.Adapter {


    /**
     * Public and filled by the caller after construction. A null list makes getItemCount return 0.
     */
    public List<BsGetMoreSetting> settings = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    public OnSettingMoreClickListener listener;//item点击监听接口

    public SettingMoreAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {

        return settings != null ? settings.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.bs_adapter_setting_more, parent, false);
        return new SettingMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SettingMoreViewHolder settingMoreViewHolder = (SettingMoreViewHolder) holder;

        // A null entry in the list throws here, because getName() is called on it directly rather
        // than being skipped.
        settingMoreViewHolder.nameView.setText(settings.get(position).getName());
        // The listener is re-attached on each bind and checked for null only at tap time, so it
        // can be set or replaced after the list is shown.
        settingMoreViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, settings);
                }
            }
        });
    }

    final class SettingMoreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView nameView;

        public SettingMoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_more_setting_adapter_menu_name);
            container = (LinearLayout) itemView.findViewById(R.id.bs_ly_more_setting);
        }
    }

    //接口
    public interface OnSettingMoreClickListener {
        /**
         * Receives the bound position and the adapter's current settings list, from which the
         * tapped entry can be read.
         */
        void onItemClick(int position, List<BsGetMoreSetting> items);
    }
}
