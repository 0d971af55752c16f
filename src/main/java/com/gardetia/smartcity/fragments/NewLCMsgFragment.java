/*
 * Shows a paged list of push messages for the current user, fetched with ApiRequest and rendered
 * as inflated rows in msgContent. loadMsgs picks the all-messages or read-messages request from
 * the application's message type. onPostHandle routes each reply by request type to renderMsgPage,
 * which appends rows and moves pageNo to the next page the server reports. Pull-to-refresh resets
 * pageNo to 1 and clears the rows before reloading, while pulling the footer loads the page pageNo
 * already points to. loadMsgs does nothing while loading is set, and a reply to either paged
 * request clears it.
 */
package com.gardetia.smartcity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.jpush.PushContentActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.views.refresh.page.JPageRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLCMsgFragment extends BaseFragment {
    private ApiRequest httpRequester;
    private RelativeLayout statusBar;
    private LayoutInflater inflater;
    View rootView;
    LinearLayout msgContent;
    private JPageRefreshLayout refreshLayout;
    /**
     * Page number sent with the next request. renderMsgPage sets it from the server's page block,
     * and pull-to-refresh resets it to 1.
     */
    int pageNo = 1;
    /**
     * Sent with each request and replaced by the pageSize the server returns in its page block.
     */
    private int pageSize = 10;
    /**
     * Set once a paged request is dispatched and cleared in onPostHandle on success or failure, so
     * loadMsgs skips new requests in between.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in the field because the render methods inflate rows long after onCreateView
        // returns. The parameter of the same name shadows it only inside this method.
        this.inflater = LayoutInflater.from(getActivity());
        httpRequester = new ApiRequest(getActivity(), handler);
        rootView = inflater.inflate(R.layout.fragment_lc_msg, null);

        View root = rootView;

        statusBar = (RelativeLayout) root.findViewById(R.id.lc_city_statusbar);
        msgContent = (LinearLayout) root.findViewById(R.id.lc_msg_content);
        refreshLayout = (JPageRefreshLayout) root.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setJRefreshListener(new JPageRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh(final JPageRefreshLayout layout) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The reset runs 400 ms later through the UI thread.
                        // setFooterFinished(false) turns footer loading back on after an earlier
                        // final page turned it off, and clearing the rows lets page 1 replace
                        // rather than append.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                pageNo = 1;
                                layout.setFooterFinished(false);
                                msgContent.removeAllViews();
                                loadMsgs();
                            }
                        }, 400L);
                    }
                });
            }
        });
        refreshLayout.setJFootRefreshListener(new JPageRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh(final JPageRefreshLayout view) {
                // The footer load asks for pageNo as the previous reply already advanced it, after
                // a 100 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        loadMsgs();
                    }
                }, 100L);
            }
        });
        /* 调整高度,进行沉浸式设置 */
        int statusBarHeight2 = StatusBarUtils2.getStatusBarHeight(getActivity());
        // The placeholder is sized to the reported status bar height. A height of 0 or less hides
        // it instead. The cast requires the placeholder's parent to be a LinearLayout.
        if (statusBarHeight2 > 0) {
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = statusBarHeight2;
            statusBar.setLayoutParams(layoutParams);
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        // First page load. setUserVisibleHint skips its own load once rows exist or a request is
        // pending.
        loadMsgs();
        return rootView;
    }

    /**
     * Fills msgContent from one page reply, using the server's page block for paging. For example,
     * pageNo 2 with totlePage 5 sets this.pageNo to 3 for the next footer load, while pageNo 5 of
     * 5 keeps 5 and marks the footer finished. When the reply is page 1, existing rows are cleared
     * first. A missing block or a parse error is caught and only logged, and rows added before it
     * stay in place.
     */
    private void renderMsgPage(int requestType, JSONObject json) {
        if (json == null)
            return;
        try {
            JSONObject page = json.optJSONObject("page");
            int pageNO = page.optInt("pageNo");
            int pageSIZE = page.optInt("pageSize");
            int totlePage = page.optInt("totlePage");
            boolean hasNextPage = false;
            if (pageNO < totlePage) {
                hasNextPage = true;

            }
            if (pageNO == 1)
                msgContent.removeAllViews();
            if (hasNextPage) {
                this.pageNo = (pageNO + 1);
                this.pageSize = pageSIZE;
            } else {
                this.pageNo = pageNO;
                this.pageSize = pageSIZE;
            }
            JSONObject data = json.optJSONObject("data");
            JSONArray msgList = null;
            // The request type picks the array key: 100106 replies carry readMsgList and 100107
            // replies carry allMsgList.
            if (requestType == 100106) {
                msgList = data.optJSONArray("readMsgList");
            } else if (requestType == 100107) {

                msgList = data.optJSONArray("allMsgList");
            }

            for (int i = 0; i < msgList.length(); i++) {
                JSONObject item = msgList.optJSONObject(i);
                String ROWNO = item.optString("ROWNO");
                String msgType = item.optString("msgType");
                final String context = item.optString("context");
                String msgId = item.optString("msgId");
                String id = item.optString("id");
                final String title = item.optString("title");
                final String pushTime = item.optString("pushTime");
                String msgStatus = item.optString("msgStatus");
                final String url = item.optString("url");
                String moudleKey = item.optString("moudleKey");
                String iconUrl = item.optString("iconUrl");
                String topTitle = item.optString("topTitle");

                // Inflated with no parent, so the row's root layout params from XML are not
                // applied until addView gives it the container's defaults.
                View moduleView = inflater
                        .inflate(R.layout.lc_msg_item, null);

                TextView timeTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_time);
                TextView titleTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_title);
                TextView subTitleTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_subtitle);
                TextView descTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_desc);
                final ImageView icon = (ImageView) moduleView
                        .findViewById(R.id.lc_msg_item_icon);
                LinearLayout detail = (LinearLayout) moduleView
                        .findViewById(R.id.lc_msg_item_detail);

                timeTv.setText(pushTime);
                subTitleTv.setText(title);
                descTv.setText(context);
                // In this layout the message title goes into the subtitle view and topTitle into
                // the title view.
                titleTv.setText(String.valueOf(topTitle));
                if ("0".equals(msgType)) {// 0，为模块应用推送，点击列表需跳转到对应的模块
                    // The row becomes clickable only when moudleKey resolves to a known module
                    // entity; otherwise it does nothing when tapped.
                    final ZjsyCityModuleEntity entity = ZjsyApplication.getInstance()
                            .getModuleEntity(moudleKey);
                    if (entity != null) {

                        detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An isPassword value of "1" makes PasswordVerifyHelper verify the
                                // user before it opens the module's menu code.
                                boolean isPasswordNeeded = "1".equals(entity.getIsPassword());
                                PasswordVerifyHelper.getInstance().verify(
                                        isPasswordNeeded, entity.getMenuCode(),
                                        R.id.lc_msg_item_time, getActivity());
                            }
                        });
                    }
                } else if ("1".equals(msgType)) {// 1，为喜报等运营推送，点击列表展开喜报等文章详情

                    detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(),
                                    PushContentActivity.class);
                            // The extras t, ct and c carry the title, push time and body text to
                            // the detail screen.
                            intent.putExtra("t", title);
                            intent.putExtra("ct", pushTime);
                            intent.putExtra("c", context);
                            startActivity(intent);
                        }
                    });
                } else if ("2".equals(msgType)) {// 2，为跳转外部url

                    detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppNavigator.openWebPage(getActivity(), "", title,
                                    url);
                        }
                    });
                }

                // The icon loads asynchronously through the shared Volley ImageLoader. On error it
                // is set to the transparent drawable. A response with a null bitmap, such as the
                // immediate callback on a cache miss, leaves the icon unchanged until the real
                // image arrives.
                if (iconUrl != null && !iconUrl.equals("")) {
                    ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            icon.setImageResource(R.drawable.transparent);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                            if (container.getBitmap() != null) {
                                icon.setImageBitmap(container.getBitmap());
                                icon.setBackgroundResource(R.drawable.transparent);
                            }
                        }
                    };
                    ZjsyApplication.getInstance().getImageLoader()
                            .get(iconUrl, listener);
                }
                msgContent.addView(moduleView);

                // The refresh indicator is finished after each row. When the server reports no
                // next page, the footer is also marked finished so no further footer loads are
                // offered.
                if (hasNextPage) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.setFooterFinished(true);
                    refreshLayout.finishRefresh(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders rows from a body whose value field is itself a JSON array encoded as a string, and
     * each item's key names a module. Unlike renderMsgPage, it neither clears msgContent nor
     * changes the paging state. A malformed value string throws when it is parsed and is caught
     * there, so nothing from that body is shown.
     */
    private void renderLocalMsgs(JSONObject json) {

        if (json == null)
            return;
        try {
            String msgVersion = json.optString("msgVersion");
            String value = json.optString("value");

            JSONArray jsonArray = new JSONArray(value);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                String key = item.optString("key");

                String pushTime = item.optString("pushTime");
                String title = item.optString("title");
                String subtitle = item.optString("subtitle");
                String desc = item.optString("desc");
                String iconUrl = item.optString("iconUrl");

                View moduleView = inflater.inflate(R.layout.lc_msg_item, null);

                TextView timeTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_time);
                TextView titleTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_title);
                TextView subTitleTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_subtitle);
                TextView descTv = (TextView) moduleView
                        .findViewById(R.id.lc_msg_item_desc);
                final ImageView icon = (ImageView) moduleView
                        .findViewById(R.id.lc_msg_item_icon);

                LinearLayout detail = (LinearLayout) moduleView
                        .findViewById(R.id.lc_msg_item_detail);

                timeTv.setText(pushTime);
                titleTv.setText(title);
                subTitleTv.setText(subtitle);
                descTv.setText(desc);

                // As in renderMsgPage, only a key that resolves to a module entity makes the row
                // open that module, behind a password check when isPassword is "1".
                final ZjsyCityModuleEntity entity = ZjsyApplication.getInstance()
                        .getModuleEntity(key);
                if (entity != null) {

                    detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isPasswordNeeded = "1".equals(entity.getIsPassword());
                            PasswordVerifyHelper.getInstance().verify(
                                    isPasswordNeeded, entity.getMenuCode(),
                                    R.id.lc_msg_item_time, getActivity());
                        }
                    });
                }

                // The same asynchronous icon load as in renderMsgPage: transparent on error, and
                // unchanged until a non-null bitmap arrives.
                if (iconUrl != null && !iconUrl.equals("")) {
                    ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            icon.setImageResource(R.drawable.transparent);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                            if (container.getBitmap() != null) {
                                icon.setImageBitmap(container.getBitmap());
                                icon.setBackgroundResource(R.drawable.transparent);
                            }
                        }
                    };
                    ZjsyApplication.getInstance().getImageLoader()
                            .get(iconUrl, listener);
                }
                msgContent.addView(moduleView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible while still empty at page 1; called before
        // onCreateView, msgContent is null and onCreateView does the first load instead.
        if (isVisibleToUser && !loading && pageNo == 1 && msgContent != null
                && msgContent.getChildCount() == 0) {
            loadMsgs();
        }
    }

    final void loadMsgs() {
        if (loading)
            return;

        // A message type of "1" selects the all-messages request (100107). Any other value, null
        // included, selects read messages (100106). Both requests send userId, pageNo and
        // pageSize.
        if ("1".equals(ZjsyApplication.getInstance().getMessageType())) {
            requestAllMsgs();
        } else {
            requestReadMsgs();
        }
        // loading is set after the request is dispatched and is cleared only by onPostHandle for
        // request type 100106 or 100107.
        loading = true;
    }

    /**
     * Sends the current pageNo and pageSize as strings under request type 100106; renderMsgPage
     * reads the reply's readMsgList.
     */
    private void requestReadMsgs() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", IpApplication.getInstance().getAppUserId());
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        httpRequester.request(100106, map);
    }

    /**
     * Same parameters as requestReadMsgs, sent under request type 100107; renderMsgPage reads the
     * reply's allMsgList.
     */
    private void requestAllMsgs() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", IpApplication.getInstance().getAppUserId());
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        httpRequester.request(100107, map);
    }

    /**
     * A status of 0 counts as success. Replies to 100106 and 100107 clear loading and pass the
     * whole JSON to renderMsgPage. A 100105 reply passes only its body object to renderLocalMsgs
     * and leaves loading as it is.
     */
    @Override
    public final void onPostHandle(int requestType, Object data, int status, String errMsg) {
        super.onPostHandle(requestType, data, status, errMsg);
        if (status == 0) {
            switch (requestType) {
                case 100105:// 消息列表
                    refreshLayout.finishRefresh(true);
                    ApiResponse response = (ApiResponse) data;
                    renderLocalMsgs(response.json.optJSONObject("body"));
                    break;
                case 100106:// 消息列表
                case 100107:// 消息列表（全部消息）
                    loading = false;
                    refreshLayout.finishRefresh(true);
                    response = (ApiResponse) data;
                    // The top-level reply JSON holds both the page block and the data block that
                    // renderMsgPage reads.
                    renderMsgPage(requestType, response.json);
                    break;
            }
        } else {
            // On failure, only the paged request types stop the refresh and clear loading, so a
            // later pull can try again. A non-empty errMsg is shown as a toast for any request
            // type.
            switch (requestType) {
                case 100106:
                case 100107:
                    refreshLayout.finishRefresh(false);
                    loading = false;
                    break;
            }
            if (errMsg != null && !errMsg.equals("")) {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
