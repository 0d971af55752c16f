/*
 * Popup menu of extra settings for BsCoalesceQrCodeActivity, which the click handlers cast the
 * host to. The constructor first shows the menu cached as JSON under "MORE_SETTING". It then
 * requests the menu with showType "2" and replaces the list with the server's answer. Item clicks
 * close the popup and route by type. Type "1" opens the item's bizUrl in BsH5Activity, and type
 * "2" posts the item's code to menuJumpUrl and opens the returned reqUrl. A null result or a
 * failed request closes the popup if it is showing.
 */
package com.selrotra.bspaymentplaformsdk.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.activity.BsCoalesceQrCodeActivity;
import com.selrotra.bspaymentplaformsdk.activity.BsH5Activity;
import com.selrotra.bspaymentplaformsdk.adapter.SettingMoreAdapter;
import com.selrotra.bspaymentplaformsdk.entity.BsExternalMenuEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsGetMoreSetting;
import com.selrotra.bspaymentplaformsdk.http.ApiResponse;
import com.selrotra.bspaymentplaformsdk.http.HttpRequest;
import com.selrotra.bspaymentplaformsdk.http.ResponseCallback;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.ToastUtils;
import com.selrotra.bspaymentplaformsdk.view.dialog.DialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MorePopupWindow extends BasePopupWindow {

    private RecyclerView moreSettingList;
    private RelativeLayout moreSettingLayout;
    private List<BsGetMoreSetting> settingList = new ArrayList<>();
    private AppConfig spUtils;
    private SettingMoreAdapter adapter;
    /**
     * The same Activity as the base class's activity field, kept here for the callbacks.
     */
    Activity activity2;

    public MorePopupWindow(Activity activity) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity2 = activity;
        // This must run before loadSettings, which reads the cache through spUtils.
        spUtils = AppConfig.getInstance(activity2);
        // loadSettings creates the adapter, so it must run before the listener is assigned below.
        loadSettings();

        adapter.listener = new SettingMoreAdapter.OnSettingMoreClickListener() {
            @Override
            public void onItemClick(int pos, List<BsGetMoreSetting> data) {
                // Dismissing first restores the host window's brightness before any screen is
                // opened.
                dismiss();
                // Comparing from the literal side means a null type matches neither branch instead
                // of throwing.
                if ("1".equals(data.get(pos).getType())) {
                    ((BsCoalesceQrCodeActivity) activity2).resetRefreshState();

                    String url = data.get(pos).getBizUrl();
                    Intent intent = new Intent(activity2, BsH5Activity.class);
                    intent.putExtra("H5Url", url);
                    activity2.startActivity(intent);
                } else if ("2".equals(data.get(pos).getType())) {
                    // The loading dialog is closed in both onSuccess and onFailure.
                    final Dialog dialog = DialogBuilder.createLoadingDialog(activity2, "");
                    Map<String, String> map = new HashMap<>();
                    map.put("code", data.get(pos).getCode());
                    HttpRequest.postForm(activity2, ApiUrls.menuJumpUrl, map, BsExternalMenuEntity.class, new ResponseCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            dialog.dismiss();
                            BsExternalMenuEntity entity = (BsExternalMenuEntity) response.parsedData;
                            // A null entity or an empty reqUrl leaves the user on the current
                            // screen, with only the dialog closed.
                            if (entity != null && !TextUtils.isEmpty(entity.getReqUrl())) {
                                ((BsCoalesceQrCodeActivity) activity2).resetRefreshState();

                                String url = entity.getReqUrl();
                                Intent i = new Intent(activity2, BsH5Activity.class);
                                i.putExtra("H5Url", url);
                                activity2.startActivity(i);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtils.show(activity2, message);
                            dialog.dismiss();
                        }
                    });
                }
            }
        };

        // moreSettingLayout was bound in initViews during the super constructor, so it is non-null
        // here.
        moreSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bs_pop_setting_more;
    }

    @Override
    public void initViews(View view) {
        moreSettingLayout = view.findViewById(R.id.bs_rl_more_setting);
        moreSettingList = view.findViewById(R.id.bs_recy_more_setting);
    }


    /**
     * 加载更多设置菜单：先显示缓存，再从服务器刷新
     */
    private void loadSettings() {
        // On the single call from the constructor the adapter is always still null.
        if (adapter == null) {
            adapter = new SettingMoreAdapter(activity2);
        }

        // The RecyclerView was bound in initViews during the super constructor.
        moreSettingList.setLayoutManager(new LinearLayoutManager(context));
        moreSettingList.setAdapter(adapter);

        // Any read or parse error in the cached JSON is printed and ignored, and the server
        // request below still runs.
        try {
            String SESSION = spUtils.get("MORE_SETTING");
            if (!TextUtils.isEmpty(SESSION)) {
                JsonParser parser = new JsonParser();
                JsonArray Jarray = parser.parse(SESSION).getAsJsonArray();
                List<BsGetMoreSetting> z_list = new ArrayList<>();
                for (JsonElement obj : Jarray) {
                    BsGetMoreSetting cse = new Gson().fromJson(obj, BsGetMoreSetting.class);
                    z_list.add(cse);
                }
                // An empty cached array leaves the adapter's current settings in place.
                if (z_list.size() > 0) {
                    adapter.settings = z_list;
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("showType", "2");

        HttpRequest.postForm(activity2, ApiUrls.menuQueryUrl, map, BsGetMoreSetting.class, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The cast relies on parsedData holding a list of BsGetMoreSetting for this
                // request.
                settingList = (List<BsGetMoreSetting>) response.parsedData;
                if (settingList != null) {
                    // Only a non-empty list is cached, so an empty answer does not overwrite a
                    // useful cache, although it still empties the displayed list.
                    if (settingList.size() > 0) {
                        spUtils.put("MORE_SETTING", response.rawData);
                    }

                    adapter.settings = settingList;
                    adapter.notifyDataSetChanged();
                } else {
                    // A popup that is not yet shown is left alone, so it can still be shown later
                    // with any cached items.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }
}
