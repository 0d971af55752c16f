/*
 * RecyclerView adapter for the payment-method list. Each BsPayWayBean row shows its channel
 * display name and an icon loaded into a SimpleDraweeView from its URL. A row also shows a check
 * mark when its channel short number matches the code given at construction. Taps go to an
 * optional OnPayWayClickListener together with the row position and the whole list.
 */
package com.selrotra.bspaymentplaformsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.entity.BsPayWayBean;
import com.selrotra.bspaymentplaformsdk.utils.DataUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：      支付方式适配器
 */
public final class PayWayAdapter extends RecyclerView.Adapter {

    public List<BsPayWayBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    public OnPayWayClickListener listener;//item点击监听接口
    /**
     * Set once in the constructor. Nothing in this class changes it afterwards, so the check mark
     * cannot move to another row without a new adapter.
     */
    private String selectedCode;

    public PayWayAdapter(Context context, String selectedCode) {
        this.context = context;
        this.selectedCode = selectedCode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {

        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.bs_adapter_way_pay, parent, false);
        return new PayWayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PayWayViewHolder payWayViewHolder = (PayWayViewHolder) holder;
        payWayViewHolder.nameView.setText(items.get(position).getChannelShowName());
        // An empty icon URL skips setImageURI, so no image call is made for that row.
        if (DataUtils.isNotEmpty(items.get(position).getIconUrl())) {
            payWayViewHolder.iconView.setImageURI(Uri.parse(items.get(position).getIconUrl()));
        }
        // With an empty selectedCode, the check mark's visibility is never set here, so every row
        // keeps the visibility it had from the layout or from its last bind.
        if (!TextUtils.isEmpty(selectedCode)) {
            // Example: a selectedCode of "02" shows the mark only on rows whose
            // getChannelShortNo() is "02" and hides it on all other rows.
            if (selectedCode.equals(items.get(position).getChannelShortNo())) {
                payWayViewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                payWayViewHolder.selectedIcon.setVisibility(View.GONE);
            }
        }
        payWayViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the position captured at bind time plus the live items
                    // list, so it can read items.get(position) itself.
                    listener.onItemClick(position, items);
                }
            }
        });
    }

    final class PayWayViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private SimpleDraweeView iconView;
        private TextView nameView;
        private ImageView selectedIcon;

        public PayWayViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.ly_pay_way);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.img_pay_way);
            nameView = (TextView) itemView.findViewById(R.id.tv_pay_way);
            selectedIcon = (ImageView) itemView.findViewById(R.id.bs_img_select);
        }
    }

    //接口
    public interface OnPayWayClickListener {
        void onItemClick(int position, List<BsPayWayBean> items);
    }
}
