/*
 * Renders a list of AdapterItem rows in a RecyclerView. getItemViewType returns each item's
 * viewType, which is either a layout resource id or 0. onCreateViewHolder inflates that layout for
 * a non-zero type, or makes an empty RelativeLayout container for 0. onBindViewHolder then passes
 * the resulting view to the item's onBindData, so rows that share a layout reuse each other's
 * holders.
 */
package com.gardetia.smartcity.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ItemAdapter extends RecyclerView.Adapter {

    /**
     * Keeps contentView for layout-backed types and container for type 0; only the field matching
     * the holder's type is set.
     */
    final static class ItemHolder extends RecyclerView.ViewHolder {

        private int viewType;
        View contentView;
        RelativeLayout container;
        public ItemHolder(int viewType, View itemView) {
            super(itemView);
            this.viewType = viewType;
        }
    }

    private Context context;
    public List<AdapterItem> items;
    private Map<Integer, Object> viewData = new HashMap<>();

    public ItemAdapter(Context context, List<AdapterItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PrintStream out = System.out;

        // A non-zero type is treated as a layout resource id and inflated without a parent.
        if (viewType != 0) {
            View contentView = LayoutInflater.from(context).inflate(viewType, null);

            ItemHolder holder = new ItemHolder(viewType, contentView);
            holder.contentView = contentView;
            return holder;
        } else {
            RelativeLayout container = new RelativeLayout(context);

            ItemHolder holder = new ItemHolder(viewType, container);
            holder.container = container;
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrintStream out = System.out;
        new StringBuilder("-----RecyclerView.Adapter()---onBindViewHolder------").append(position).append("||").append(holder);

        ItemHolder itemHolder = (ItemHolder) holder;

        int t = itemHolder.getItemViewType();
        // The item is looked up by position, while the view comes from a holder that may have last
        // shown another item of the same type.
        AdapterItem item = items.get(position);

        Object data = viewData.get(t);
        PrintStream out1 = System.out;
        new StringBuilder("---onBindViewHolder---------type:").append(t).append(" data:").append(data);
        if(t != 0) {
            item.onBindData(t, itemHolder.contentView, data);
        } else { // 自定义View
            RelativeLayout container = itemHolder.container;
            // Type 0: the reused container is emptied before the item's freshly created view is
            // added, so views from an earlier binding do not pile up.
            View view = item.createView();
            container.removeAllViews();
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item.onBindData(t, view, data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's layout id, or 0, becomes the type that onCreateViewHolder receives.
        return items.get(position).viewType;
    }

}
