/*
 * RecyclerView adapter for the more-settings menu; each BsGetMoreSetting row shows its name and,
 * when an icon URL is present, an icon loaded from it. Tapping a row first calls resetRefreshState
 * on the hosting BsCoalesceQrCodeActivity and then branches on the setting type. Type "1" opens
 * BsH5Activity with the item's bizUrl. Type "2" posts the item's code to menuJumpUrl and opens
 * BsH5Activity with the reqUrl returned by the server. Both paths pass the URL to BsH5Activity
 * under the extra key H5Url.
 */
package com.selrotra.bspaymentplaformsdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.activity.BsCoalesceQrCodeActivity;
import com.selrotra.bspaymentplaformsdk.activity.BsH5Activity;
import com.selrotra.bspaymentplaformsdk.entity.BsExternalMenuEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsGetMoreSetting;
import com.selrotra.bspaymentplaformsdk.http.ApiResponse;
import com.selrotra.bspaymentplaformsdk.http.HttpRequest;
import com.selrotra.bspaymentplaformsdk.http.ResponseCallback;
import com.selrotra.bspaymentplaformsdk.utils.ToastUtils;
import com.selrotra.bspaymentplaformsdk.view.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：更多-- 适配器
 *
 */
public final class GetMoreSettingAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list, but the constructor overwrites it with the caller's list. That list
     * may be null, in which case getItemCount returns 0.
     */
    public List<BsGetMoreSetting> settings = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;

    public GetMoreSettingAdapter(Context context, List<BsGetMoreSetting> moreSetting) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.settings = moreSetting;
    }

    @Override
    public int getItemCount() {
        return settings != null ? settings.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bs_item_setlist, parent, false);
        return new GetMoreSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GetMoreSettingViewHolder getMoreSettingViewHolder = (GetMoreSettingViewHolder) holder;

        final BsGetMoreSetting setting = settings.get(position);
        // A null entry returns before any text, image or listener is set, so the holder keeps
        // whatever it showed when it was last bound.
        if (setting == null)
            return;

        getMoreSettingViewHolder.titleView.setText(setting.getName());
        // A null or empty icon URL skips the image call entirely.
        if (!TextUtils.isEmpty(setting.getIconUrl())) {
            getMoreSettingViewHolder.iconView.setImageURI(Uri.parse(setting.getIconUrl()));
        }

        getMoreSettingViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BsCoalesceQrCodeActivity) context).resetRefreshState();
                // Type codes are compared with the literal on the left, so a null type falls
                // through both branches and the tap does nothing beyond the reset.
                if ("1".equals(setting.getType())) {
                    String url = settings.get(position).getBizUrl();
                    Intent intent = new Intent(context, BsH5Activity.class);
                    intent.putExtra("H5Url", url);
                    context.startActivity(intent);
                } else if ("2".equals(settings.get(position).getType())) {
                    String code = settings.get(position).getCode();
                    final Dialog dialog = DialogBuilder.createLoadingDialog(context, "");
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the menu code is sent. The server answers with a BsExternalMenuEntity
                    // whose reqUrl is the page to open.
                    params.put("code", code);
                    HttpRequest.postJson(context, ApiUrls.menuJumpUrl, params, BsExternalMenuEntity.class, new ResponseCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            dialog.dismiss();
                            BsExternalMenuEntity bsExternalMenuEntity = (BsExternalMenuEntity) response.parsedData;
                            // A null entity or an empty reqUrl ends quietly after the dialog
                            // closes, with no page opened.
                            if (bsExternalMenuEntity != null && !TextUtils.isEmpty(bsExternalMenuEntity.getReqUrl())) {
                                ((BsCoalesceQrCodeActivity) context).resetRefreshState();
                                Intent intent = new Intent(context, BsH5Activity.class);
                                intent.putExtra("H5Url", bsExternalMenuEntity.getReqUrl());
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            // The server message is shown before the dialog is dismissed. No page
                            // is opened on this path.
                            ToastUtils.show(context, message);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    final class GetMoreSettingViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView tagView;
        private RelativeLayout rootLayout;
        private ImageView iconView;

        public GetMoreSettingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.bs_tv_title);
            tagView = (TextView) itemView.findViewById(R.id.bs_tv_tag);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.bs_rl_root);
            iconView = (ImageView) itemView.findViewById(R.id.bs_img_set);

        }
    }
}
