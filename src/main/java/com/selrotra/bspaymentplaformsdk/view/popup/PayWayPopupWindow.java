/*
 * Full-screen chooser for payment channels. The upper list is filled asynchronously from
 * payWayQueryUrl. The lower list always holds one local entry of type "01" for adding a channel.
 * Picking a channel stores its channelShortNo, passes it to listener and closes the popup. The add
 * entry posts to payWayBindUrl and, when a reqUrl comes back, opens it in BsH5Activity and closes
 * the popup. A failed request shows its message as a toast and leaves the popup open.
 */
package com.selrotra.bspaymentplaformsdk.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.activity.BsH5Activity;
import com.selrotra.bspaymentplaformsdk.adapter.AddPayWayAdapter;
import com.selrotra.bspaymentplaformsdk.adapter.PayWayAdapter;
import com.selrotra.bspaymentplaformsdk.entity.BsAddPayWayBean;
import com.selrotra.bspaymentplaformsdk.entity.BsPayWayBean;
import com.selrotra.bspaymentplaformsdk.http.ApiResponse;
import com.selrotra.bspaymentplaformsdk.http.HttpRequest;
import com.selrotra.bspaymentplaformsdk.http.ResponseCallback;
import com.selrotra.bspaymentplaformsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayWayPopupWindow extends BasePopupWindow {

    private ImageView finishImage;
    private RecyclerView payWayList;
    private RecyclerView addPayWayList;

    private PayWayAdapter payWayAdapter;
    private AddPayWayAdapter addPayWayAdapter;
    /**
     * Callers set this after construction; it is read only at click time, and a null value just
     * skips the notification.
     */
    public OnPayWaySelectedListener listener;
    Activity activity3;

    private List<BsPayWayBean> payWays = new ArrayList<>();

    private String channelShortNo = "";

    public interface OnPayWaySelectedListener {
        void onSelected(String ChannelShortNo);
    }

    public PayWayPopupWindow(Activity activity, String channelShortNo) {
        super(activity);
        this.activity3 = activity;
        this.channelShortNo = channelShortNo;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        if (payWayAdapter == null) {
            // The adapter gets the channel number passed in at construction, not any later
            // selection.
            payWayAdapter = new PayWayAdapter(context, channelShortNo);
        }
        if (addPayWayAdapter == null) {
            addPayWayAdapter = new AddPayWayAdapter(activity3);
        }

        addPayWayAdapter.listener = new AddPayWayAdapter.OnAddPayWayClickListener() {
            @Override
            public void onItemClick() {
                // The bind request sends no form parameters.
                HttpRequest.postForm(activity3, ApiUrls.payWayBindUrl, null, BsPayWayBean.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        BsPayWayBean data = (BsPayWayBean) response.parsedData;
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getReqUrl())) {
                                String h5Url = data.getReqUrl();
                                // activity here is the constructor parameter, the same object as
                                // activity3.
                                Intent intent = new Intent(activity, BsH5Activity.class);
                                intent.putExtra("H5Url", h5Url);
                                activity.startActivity(intent);

                                // The popup closes only after a page has been launched; with no
                                // reqUrl it stays open.
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(activity3, message);
                    }
                });
            }
        };

        payWayAdapter.listener = new PayWayAdapter.OnPayWayClickListener() {
            @Override
            public void onItemClick(int pos, List<BsPayWayBean> data) {
                // The field is updated before notifying, so it always holds the latest choice.
                PayWayPopupWindow.this.channelShortNo = data.get(pos).getChannelShortNo();
                if (listener != null) {
                    listener.onSelected(PayWayPopupWindow.this.channelShortNo);
                }
                dismiss();
            }
        };

        finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Map<String, String> map = new HashMap<>();

        HttpRequest.postForm(activity3, ApiUrls.payWayQueryUrl, map, BsPayWayBean.class, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The cast relies on parsedData holding a list of BsPayWayBean for this request.
                payWays = (List<BsPayWayBean>) response.parsedData;
                // The layout manager and adapter are attached only here, so after a failure or a
                // null list the upper list has no adapter.
                if (payWays != null) {
                    payWayList.setLayoutManager(new LinearLayoutManager(context));
                    payWayAdapter.items = payWays;
                    payWayList.setAdapter(payWayAdapter);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity3, message);
            }
        });

        // Unlike the upper list, this list is filled at once, without waiting for the network.
        addPayWayList.setLayoutManager(new LinearLayoutManager(activity3));
        List<BsAddPayWayBean> addPayWays = new ArrayList<>();
        BsAddPayWayBean bean = new BsAddPayWayBean();
        bean.setPaywayType("01");
        bean.setName("");
        addPayWays.add(bean);

        addPayWayAdapter.items = addPayWays;
        addPayWayList.setAdapter(addPayWayAdapter);

    }


    @Override
    public int getLayoutId() {
        return R.layout.bs_pop_way_pay;
    }

    @Override
    public void initViews(View view) {
        finishImage = view.findViewById(R.id.img_finish);
        payWayList = view.findViewById(R.id.recy_pay_way);
        addPayWayList = view.findViewById(R.id.recy_add_pay_way);
    }
}
