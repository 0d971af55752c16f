/*
 * RecyclerView adapter that lists BsAddPayWayBean entries by name, one bs_adapter_way_pay_add row
 * each, and forwards row taps to an optional OnAddPayWayClickListener. Callers fill the public
 * items list and set the public listener field directly.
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
import com.selrotra.bspaymentplaformsdk.entity.BsAddPayWayBean;

import java.util.ArrayList;
import java.util.List;

public final class AddPayWayAdapter extends RecyclerView.Adapter {

    /**
     * Public and replaceable. A null list makes getItemCount return 0 instead of throwing.
     */
    public List<BsAddPayWayBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    public OnAddPayWayClickListener listener;//item点击监听接口

    public AddPayWayAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {

        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.bs_adapter_way_pay_add, parent, false);
        return new AddPayWayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddPayWayViewHolder addPayWayViewHolder = (AddPayWayViewHolder) holder;
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        addPayWayViewHolder.textView.setText("" + items.get(position).getName());
        // A new click listener is attached on every bind, so a recycled row reports to the
        // adapter's current listener. A null listener makes taps do nothing.
        addPayWayViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    final class AddPayWayViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView textView;

        public AddPayWayViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ly_add_pay_way);
            textView = (TextView) itemView.findViewById(R.id.tv_add_pay_way);
        }


    }

    //接口
    public interface OnAddPayWayClickListener {
        /**
         * Carries no position or item, so every row reports the same event.
         */
        void onItemClick();
    }
}
