/*
 * Builds a personal-center screen: it turns cached menu JSON into a grouped list and a one-row
 * grid, shows the signed-in user's name, avatar, labels and points, and keeps them current through
 * signed API requests. Each request goes through ApiRequest with a numeric type, and every reply
 * returns to onPostHandle, which stores the data, rebuilds the views through loadHomeList and
 * reports to onRefreshResult. The pull-to-refresh spinner ends only once all four tracked replies
 * have arrived, or as soon as one of them fails. Both list builders resolve item keys through the
 * shared ZjsyApplication.moduleMap, which getHomeListArray and getPersonalCenterArray rebuild from
 * the cached menu. A header bar fades in as the page scrolls, and an optional hotline footer dials
 * the number after a phone permission request.
 */
package com.gardetia.smartcity.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.CircleImageUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.newpark.DensityUtil;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.gardetia.smartcity.activities.user.UserInfoActivity;
import com.gardetia.smartcity.activities.weather.SizeUtil;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.adapters.main.HomeTempAdapter;
import com.gardetia.smartcity.adapters.main.MyGridAdapter;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.ShareHelper;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.StoragePaths;
import com.gardetia.smartcity.utils.TextHighlightUtils;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.view.MyGridView;
import com.gardetia.smartcity.utils.view.MyListView;
import com.gardetia.smartcity.views.city.MyScrollView;
import com.gardetia.smartcity.views.city.ScrollViewListener;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the item listener for both the home list
 * and the grid, so onClick and onItemClick tell the sources apart by view id.
 */
public class MyFragment extends com.gardetia.smartcity.framework.BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout loginLayout;
    ImageView lcHeadIcon;
    private TextView lcNameText;
    private ImageView lcRealNameIcon;
    private ImageView lcPartyIcon;
    private LinearLayout unloginLayout;
    private LinearLayout topBgLayout;
    private LinearLayout signInTipsLayout;
    private TextView signInText;
    private LinearLayout scoreTipsLayout;
    private TextView scoreText;
    private LinearLayout labelsLayout;
    private LinearLayout unloginGridLayout;
    private JRefreshLayout refreshLayout;
    private MyScrollView scrollView;
    private TextView registText;
    private HomeTempAdapter homeAdapter;
    /**
     * Parsed data of the last successful 100010 reply. It stays null until that reply arrives, and
     * while it is null loadHomeList builds rows without any extra info text.
     */
    private JSONObject homeInfoJson;
    private MyGridView gridView;
    private MyGridAdapter gridAdapter;
    /**
     * Flat rows of every home list group, in order. Positions from onItemClick index straight into
     * it because the only footer is added as non-selectable.
     */
    List<ZjsyCityMainName> homeItems;
    List<ZjsyCityMainName> gridItems;
    private View rootView;
    /**
     * Created in onCreateView, so every request* method depends on onCreateView having run first.
     * Replies come back through onPostHandle.
     */
    private ApiRequest apiRequest;
    private RelativeLayout topBar;
    private TextView nameText;
    private ImageView headIcon;
    private LinearLayout loginUserLayout;
    private LinearLayout shareLayout;
    private LinearLayout unloginTopLayout;
    private TextView loginText;
    private ImageView realNameIcon;
    private ImageView partyIcon;
    private ImageView shareIcon;
    private ImageView pmIcon;
    private TextView titleText;
    private ListView homeListView;
    private View lineView;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.zjsy_main_my, (ViewGroup) null);
        homeListView = (MyListView) rootView.findViewById(R.id.lv_home);
        homeListView.setFocusable(false);
        // Fallback hotline. A stored service_tel value replaces it, and the footer is only added
        // when the final value is non-empty.
        String callTel = "0000-1234567";


        if (AddressPrefs.hasValue(getActivity(), "service_tel")) {
            callTel = AddressPrefs.getValue(getActivity(), "service_tel");
        }


        if (callTel != null && !callTel.equals("")) {
            View footer = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_callphone, null);
            TextView textView = (TextView) footer.findViewById(R.id.text_callphone);
            textView.setText("客服热线：" + callTel);
            // The footer is added as non-selectable, so taps on it reach only its own click
            // listener and never onItemClick.
            homeListView.addFooterView(footer, null, false);
            final String telUrl = "tel:" + callTel;
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for CALL_PHONE before dialing. The a(boolean) override opens the tel:
                    // URI, and the a(List, boolean) override explains the denial instead.
                    e_2.a(MyFragment.this.getActivity()).a("android.permission.CALL_PHONE")
                            .a(new b_2() {
                                @Override
                                public void a(boolean all) {
                                    try {
                                        // Kept inside try because starting ACTION_VIEW with no
                                        // activity able to handle the tel: URI throws. That
                                        // failure is only logged.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void a(List<String> permissions, boolean never) {
                                    // When never is true the user is told to grant the permission
                                    // by hand; otherwise the denied permissions are passed to the
                                    // generic tips helper.
                                    if (never) {
                                        Toast.makeText(MyFragment.this.getActivity(), "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                    } else {
                                        PermissionToastUtils.showDeniedTips(MyFragment.this.getActivity(), permissions);
                                    }
                                }
                            });
                }
            });
        }


        // Both lists are created before any loadHomeList call, because that method clears and
        // refills them in place and the adapters are built on these same lists.
        homeItems = new ArrayList();
        gridItems = new ArrayList();
        refreshLayout = (JRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        nameText = (TextView) rootView.findViewById(R.id.zjsy_my_name);
        headIcon = (ImageView) rootView.findViewById(R.id.zjsy_my_headicon);
        topBar = (RelativeLayout) rootView.findViewById(R.id.rel_top);
        loginText = (TextView) rootView.findViewById(R.id.zjsy_my_login);
        registText = (TextView) rootView.findViewById(R.id.zjsy_my_regist);
        loginUserLayout = (LinearLayout) rootView.findViewById(R.id.zjsy_my_loginuser);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.lin_share);
        shareIcon = (ImageView) rootView.findViewById(R.id.img_share);
        pmIcon = (ImageView) rootView.findViewById(R.id.img_pm);
        realNameIcon = (ImageView) rootView.findViewById(R.id.img_smrz);
        partyIcon = (ImageView) rootView.findViewById(R.id.img_dy);
        unloginTopLayout = (LinearLayout) rootView.findViewById(R.id.lin_unlogin);
        lineView = rootView.findViewById(R.id.v_line);
        scrollView = (MyScrollView) rootView.findViewById(R.id.scrollview);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        gridView = (MyGridView) rootView.findViewById(R.id.my_gridview);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.my_loginlayout);
        lcHeadIcon = (ImageView) rootView.findViewById(R.id.zjsy_lc_my_headicon);
        lcNameText = (TextView) rootView.findViewById(R.id.zjsy_lc_my_name);
        lcRealNameIcon = (ImageView) rootView.findViewById(R.id.lc_img_smrz);
        lcPartyIcon = (ImageView) rootView.findViewById(R.id.lc_img_dy);
        unloginLayout = (LinearLayout) rootView.findViewById(R.id.my_unloginlayout);
        topBgLayout = (LinearLayout) rootView.findViewById(R.id.lin_lc_topbg);
        signInTipsLayout = (LinearLayout) rootView.findViewById(R.id.lin_tips_signin);
        signInText = (TextView) rootView.findViewById(R.id.text_signin);
        scoreTipsLayout = (LinearLayout) rootView.findViewById(R.id.lin_tips_score);
        scoreText = (TextView) rootView.findViewById(R.id.text_score);
        labelsLayout = (LinearLayout) rootView.findViewById(R.id.lin_lc_lables);
        unloginGridLayout = (LinearLayout) rootView.findViewById(R.id.lc_my_unlogingrid);
        // Pushes the title down by the status bar height so it sits below the translucent status
        // bar. The new params copy the title's current size first.
        android.widget.RelativeLayout.LayoutParams layoutParams_title = new android.widget.RelativeLayout.LayoutParams(titleText.getLayoutParams());
        layoutParams_title.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);
        titleText.setLayoutParams(layoutParams_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        // The bar gets 50dp plus the status bar height. For example, at density 2 with a 48px
        // status bar, the height is 100 + 48 = 148px.
        layoutParams.height = DensityUtil.dip2px(getActivity(), 50.0f) + StatusBarUtils2.getStatusBarHeight(getActivity());
        topBar.setLayoutParams(layoutParams);
        android.widget.LinearLayout.LayoutParams linLayoutParams = new android.widget.LinearLayout.LayoutParams(shareIcon.getLayoutParams());
        linLayoutParams.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);//4个参数按顺序分别是左上右下
        shareIcon.setLayoutParams(linLayoutParams);

        refreshLayout.setRefreshEnable(true);
        refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Waits 400 ms and then fires five calls. Four of them are the request types that
                // onRefreshResult tracks, so the spinner stops only when their replies arrive;
                // loadHomeList just rebuilds the views from the cache straight away.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {


                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                requestUserInfo();
                                requestLoginInfo();
                                requestTemplateList();
                                requestMenuList();
                                loadHomeList();
                            }
                        }, 400);


                    }
                });

            }
        });


        apiRequest = new ApiRequest(this.getActivity(), handler);
        loginText.setOnClickListener(this);
        registText.setOnClickListener(this);
        homeListView.setOnItemClickListener(this);
        shareLayout.setOnClickListener(this);
        realNameIcon.setOnClickListener(this);
        partyIcon.setOnClickListener(this);
        lcHeadIcon.setOnClickListener(this);
        gridView.setOnItemClickListener(this);


        // Login mode "1" disables pull-to-refresh, shows the signed-out layouts and, further down,
        // skips the login info request. Any other mode shows the signed-in layout and makes the
        // head icon clickable.
        if ("1".equals(ZjsyApplication.getInstance().getLoginMode())) {
            refreshLayout.setRefreshEnable(false);

            nameText.setVisibility(View.GONE);
            headIcon.setOnClickListener(null);

            unloginTopLayout.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.VISIBLE);
            unloginGridLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);

            // The background is 118dp plus the status bar height, so its colour also fills the
            // area behind the status bar. The same height is used in both login modes.
            int bgHeidht = SizeUtil.dpToPx(getActivity(), 118.0f) + StatusBarUtils2.getStatusBarHeight(getActivity());
            topBgLayout.setBackgroundColor(Color.parseColor("#4D7BF4"));
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) topBgLayout.getLayoutParams();
            layoutParams2.height = bgHeidht;
            topBgLayout.setLayoutParams(layoutParams2);
        } else {
            refreshLayout.setRefreshEnable(true);
            nameText.setVisibility(View.GONE);
            headIcon.setClickable(true);
            unloginTopLayout.setVisibility(View.VISIBLE);
            headIcon.setOnClickListener(this);
            unloginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            unloginGridLayout.setVisibility(View.GONE);
            int bgHeidht = SizeUtil.dpToPx(getActivity(), 118.0f) + StatusBarUtils2.getStatusBarHeight(getActivity());
            topBgLayout.setBackgroundColor(Color.parseColor("#4D7BF4"));
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) topBgLayout.getLayoutParams();
            layoutParams2.height = bgHeidht;
            topBgLayout.setLayoutParams(layoutParams2);
        }

        if (!"1".equals(ZjsyApplication.getInstance().getLoginMode())) {

            this.requestLoginInfo();
        }

        // Registers the handler so the application can ask this fragment to reload login info.
        // onDestroyView clears it so no message reaches views that no longer exist.
        ZjsyApplication.getInstance().userInfoHandler = this.userInfoHandler;
        this.requestUserInfo();


        // Renders whatever is cached first. Only if the cache is not ready and the fragment is
        // visible are the menu and template lists fetched; setUserVisibleHint covers the case
        // where the fragment becomes visible later.
        if (!this.loadHomeList() && getUserVisibleHint()) {
            requestMenuList();
            requestTemplateList();
        }


        ScrollViewListener scrollViewListener = new ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // Before layout the bar height is 0 and the ratio below would divide by zero, so
                // scroll events are ignored until then.
                if (topBar.getHeight() == 0) {
                    return;
                }


                // 处理一下scrollY的值，防止回弹带来额滚动差值
                if (scrollY < 0)
                    scrollY = 0;


                // 滚动距离超过顶栏高度时完全不透明，否则按比例渐显
                float alpha = scrollY;
                // Alpha is the scrolled fraction of the bar height, capped at 1. With a 148px bar,
                // scrolling 37px gives 0.25, and scrolling 200px gives 1. Overscroll below zero
                // was clamped to 0 above, which keeps the bar transparent.
                if (topBar.getHeight() - scrollY < 0) {
                    alpha = 1f;
                } else {
                    alpha = (float) scrollY / topBar.getHeight();
                }


                topBar.setAlpha(alpha);
                titleText.setAlpha(alpha);


            }
        };
        // The bar and title start fully transparent and are only revealed by the scroll listener.
        topBar.setAlpha(0);
        titleText.setAlpha(0);
        scrollView.setScrollViewListener(scrollViewListener);


        return rootView;
    }

    /**
     * Returns the flat array of grid entries from the cached personalcenter value, or three
     * built-in entries when none is cached. It also stores the cached menu's version and rebuilds
     * moduleMap from it. Any exception, including a malformed cached menu, skips the parse and
     * returns null, which renderGridMenu's own catch absorbs.
     */
    private JSONArray getPersonalCenterArray() {
        Gson mGson = new Gson();
        JSONArray jsonObject = null;
        try {
            String personalCenterStr = PreferenceStore.getInstance(getActivity()).get("personalcenter");
            String menuStr = PreferenceStore.getInstance(getActivity()).get("menu");
            if (personalCenterStr == null || personalCenterStr.equals("")) {
                personalCenterStr = "[" +
                        "{\"key\":\"ha_home_wdkb\",\"name\":\"我的卡包\"}," +
                        "{\"key\":\"ha_home_mybj\",\"name\":\"我的办件\"}," +
                        "{\"key\":\"ha_home_wddd\",\"name\":\"我的订单\"}" +
                        "]";
            }


            // moduleMap is cleared and refilled only when the cached menu has at least one module,
            // so an empty menu keeps the previous mapping. Entries with the same menu code
            // overwrite each other, and the last one wins.
            if (menuStr != null && !menuStr.equals("")) {
                MenuBean mBean = mGson.fromJson(menuStr.toString(), MenuBean.class);
                PreferenceStore.getInstance(getActivity()).put("menuVersion", mBean.getMenuVersion());

                List<ZjsyCityModuleEntity> mList = mBean.getZjsyCityModuleEntities();
                if (mList.size() > 0) {
                    com.gardetia.smartcity.ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        com.gardetia.smartcity.ZjsyApplication.moduleMap.put(mList.get(i)
                                .getMenuCode(), mList.get(i));
                    }
                }
            }
            jsonObject = new JSONArray(personalCenterStr);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return jsonObject;

    }

    /**
     * Returns the cached homelist as an array of groups, where each group is an array of {key,
     * name} items. With nothing cached it falls back to three built-in groups of two, two and one
     * items. It rebuilds moduleMap the same way as getPersonalCenterArray but does not store
     * menuVersion. On any exception it returns null.
     */
    private JSONArray getHomeListArray() {
        Gson mGson = new Gson();
        JSONArray jsonObject = null;
        try {
            String homelistStr = PreferenceStore.getInstance(getActivity()).get("homelist");
            String menuStr = PreferenceStore.getInstance(getActivity()).get("menu");
            if (homelistStr == null || homelistStr.equals("")) {
                homelistStr = "[" +
                        "[{" +
                        "\"key\": \"ha_home_wdbj\"," +
                        "\"name\": \"我的办件\"" +
                        "}," +
                        "{" +
                        "\"key\": \"ha_home_xxzx\"," +
                        "\"name\": \"消息中心\"" +
                        "}]," +
                        "[{" +
                        "\"key\": \"ha_home_tjghy\"," +
                        "\"name\": \"推荐给好友\"" +
                        "}," +
                        "{" +
                        "\"key\": \"ha_home_yjfk\"," +
                        "\"name\": \"意见反馈\"" +
                        "}]," +
                        "[{" +
                        "\"key\": \"ha_home_sz\"," +
                        "\"name\": \"设置\"" +
                        "}]" +
                        "]";
            }
            if (menuStr != null && !menuStr.equals("")) {
                MenuBean mBean = mGson.fromJson(menuStr.toString(), MenuBean.class);
                List<ZjsyCityModuleEntity> mList = mBean.getZjsyCityModuleEntities();
                if (mList.size() > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        ZjsyApplication.moduleMap.put(mList.get(i).getMenuCode(),
                                mList.get(i));
                    }
                }
            }
            jsonObject = new JSONArray(homelistStr);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return jsonObject;

    }

    /**
     * Rebuilds gridItems from a flat {key, name} array. A key found in moduleMap takes its name,
     * link, icon, type, id and password flag from the module. A key not found there becomes a
     * placeholder that uses the JSON name and empty fields. The column count equals the item
     * count, so three entries give one row of three cells.
     */
    private void renderGridMenu(JSONArray gJsonObject) {
        gridItems.clear();
        try {
            int menuSize = gJsonObject.length();
            for (int i = 0; i < menuSize; i++) {
                String key = gJsonObject.getJSONObject(i).optString("key");
                ZjsyCityModuleEntity zjsyCityModuleEntity = com.gardetia.smartcity.ZjsyApplication.getModuleEntity(key);
                if (zjsyCityModuleEntity == null) {


                    ZjsyCityMainName info = new ZjsyCityMainName(key, R.drawable.city_webdefault, gJsonObject.getJSONObject(i).optString("name"));
                    info.setMoudleUrl("");
                    info.setMoudlePicUrl("");
                    info.setMoudleType("");
                    info.setCityClassid("");
                    info.setIsPassword("");
                    gridItems.add(info);
                    // Only the last cell is flagged for a line.
                    if (i == menuSize - 1) {
                        info.setLine(true);
                    }


                } else {
                    ZjsyCityMainName info = new ZjsyCityMainName(zjsyCityModuleEntity.getMenuCode(), R.drawable.city_webdefault, zjsyCityModuleEntity.getMenuName());
                    info.setMoudleUrl(zjsyCityModuleEntity.getMenuHref());
                    info.setMoudlePicUrl(zjsyCityModuleEntity.getAndroidIcon());
                    info.setMoudleType(zjsyCityModuleEntity.getMenuType());
                    info.setCityClassid(zjsyCityModuleEntity.getId());
                    info.setIsPassword(zjsyCityModuleEntity.getIsPassword());
                    gridItems.add(info);
                    if (i == menuSize - 1) {
                        info.setLine(true);
                    }


                }


            }

            // A new adapter is built on every call. A null or malformed array throws inside the
            // try, so the adapter is not replaced.
            gridAdapter = new MyGridAdapter(getActivity(), gridItems);
            gridView.setNumColumns(gridItems.size());
            gridView.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The four request types whose replies a pull-to-refresh waits for: login info, menu list,
     * template list and user info.
     */
    private int[] refreshRequestTypes = {100009, 100031, 100032, 100010};
    /**
     * Maps each tracked request type to whether its reply succeeded. It is filled only while a
     * refresh is running.
     */
    private HashMap<Integer, Boolean> refreshResults = new HashMap<>();

    /**
     * Checks only that every tracked type has a recorded reply, not the recorded value. Failures
     * never stay in the map, because onRefreshResult clears it on the first one.
     */
    private boolean isAllRefreshed() {
        boolean isSuccess = false;
        for (int i = 0; i < refreshRequestTypes.length; i++) {
            if (!refreshResults.containsKey(refreshRequestTypes[i])) {
                return isSuccess;
            }
        }
        isSuccess = true;
        return isSuccess;
    }

    /**
     * Records one reply for the running refresh. Untracked types such as the share request 100014
     * are ignored. A reply that arrives while no refresh is running empties the map, and any
     * failure ends the refresh at once with false. For example, successes for 100009, 100031,
     * 100032 and then 100010 finish it with true only on the fourth reply, while a failed 100031
     * at any point clears the map and finishes with false.
     */
    private void onRefreshResult(int type, boolean result) {
        if (!(type == 100009 || type == 100031
                || type == 100032 || type == 100010)) {
            return;
        }
        if (!refreshLayout.isRefreshing) {
            refreshResults.clear();
            return;
        }


        int[] requestTypes = refreshRequestTypes;
        refreshResults.put(type, result);


        if (!result) {
            // The type was already checked to be one of the tracked four, so this loop always
            // finds it when result is false.
            for (int i = 0; i < requestTypes.length; i++) {
                if (requestTypes[i] == type) {
                    refreshResults.clear();
                    refreshLayout.finishRefresh(false);
                    return;
                }
            }
        }
        if (isAllRefreshed()) {
            refreshLayout.finishRefresh(true);
        }


    }

    private final String headerImageUrl =
            StoragePaths.imageFilePath + "/header/user.jpg";

    /**
     * Requests user info (100010) for the stored openid. The reply carries the labels, points and
     * per-key home info.
     */
    private void requestUserInfo() {

        Map params = new HashMap();

        params.put("openid", UserPrefs.getInstance(getActivity()).load("user_openid"));
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        // The sign is added last, after the fields it is computed from.
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        apiRequest.request(100010, params);
    }

    /**
     * Requests the signed-in user's profile (100009). It sends only the timestamp and signature.
     */
    private void requestLoginInfo() {

        Map params = new HashMap();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));


        apiRequest.request(100009, params);
    }

    /**
     * Any message, whatever its content, triggers a fresh login info request. Exceptions are
     * logged so that a failing request does not escape the handler.
     */
    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                requestLoginInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests the menu list (100031) and sends the cached menuVersion. If handling a reply fails,
     * onPostHandle resets that version to an empty string before the next request.
     */
    private void requestMenuList() {
        Map params = new HashMap();

        params.put("t", TimeUtil.getTimestamp());
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("menuVersion", PreferenceStore.getInstance(getActivity()).get("menuVersion"));
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));

        apiRequest.request(100031, params);
    }

    /**
     * Requests the template list (100032) with the cached templateVersion and the stored user id
     * and openid. A failure while handling the reply resets templateVersion to an empty string.
     */
    private void requestTemplateList() {
        Map params = new HashMap();

        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("userId", UserPrefs.getInstance(getActivity()).load("user_id"));
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("templateVersion", PreferenceStore.getInstance(getActivity()).get("templateVersion"));
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        apiRequest.request(100032, params);
    }


    /**
     * Shows the labels array as white text chips and the points object as a sign-in or score tip.
     * A missing key leaves the matching views as they were.
     */
    private void showLabelsAndPoints(JSONObject labelsJson) {


        try {
            JSONArray flags = null;
            JSONObject points = null;
            flags = labelsJson.optJSONArray("labels");
            points = labelsJson.optJSONObject("points");
            if (flags != null) {
                labelsLayout.removeAllViews();
                // Old chips are removed before adding new ones. An entry that is not an object
                // throws, and the catch stops adding further chips, keeping those already added.
                for (int i = 0; i < flags.length(); i++) {
                    String flagName = flags.optJSONObject(i).optString("name");
                    TextView textView = new TextView(getActivity());
                    textView.setText(String.valueOf(flagName));
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    textView.setBackgroundColor(Color.parseColor("#33FFFFFF"));
                    textView.setPadding(SizeUtil.dpToPixelSize(getContext(), 3), 0, SizeUtil.dpToPixelSize(getContext(), 3), 0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setGravity(Gravity.CENTER);
                    android.widget.LinearLayout.LayoutParams drawParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                    drawParams.setMargins(0, 0, SizeUtil.dpToPixelSize(getContext(), 4), 0);
                    labelsLayout.addView(textView, drawParams);
                }
            }
            if (points != null) {
                String isCheck = points.optString("isCheck");
                String totalScore = "" + points.optString("point");
                // isCheck "0" shows the score tip and hides the sign-in tip; any other value,
                // including a missing one, does the reverse. For example, isCheck "0" with point
                // "120" shows 积分120.
                if ("0".equals(isCheck)) {
                    signInTipsLayout.setVisibility(View.INVISIBLE);
                    scoreTipsLayout.setVisibility(View.VISIBLE);
                    scoreText.setText("积分" + totalScore);
                } else {
                    signInTipsLayout.setVisibility(View.VISIBLE);
                    scoreTipsLayout.setVisibility(View.INVISIBLE);//积分
                    scoreText.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the home list from getHomeListArray and then the grid from getPersonalCenterArray,
     * each from the cache and moduleMap. It returns true only when CityMenuLoader reports the
     * cache ready, which callers use to decide whether to fetch the menu and template lists. A
     * failure in the list part is caught on its own, so the grid is still rendered.
     */
    private boolean loadHomeList() {
        boolean isCreateList = false;
        try {
            JSONArray homeListArray = getHomeListArray();
            homeItems.clear();
            try {
                int menuSize = homeListArray.length();
                for (int i = 0; i < menuSize; i++) {


                    // Each group is re-parsed from its string form into its own array. Its items
                    // are appended to the one flat homeItems list, so group boundaries survive
                    // only through the line flag.
                    JSONArray jsonArray = new JSONArray(homeListArray.get(i).toString());
                    int listSize = jsonArray.length();
                    for (int j = 0; j < listSize; j++) {
                        String key = jsonArray.optJSONObject(j).optString("key");
                        ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getModuleEntity(key);
                        if (zjsyCityModuleEntity == null) {


                            ZjsyCityMainName info = new ZjsyCityMainName(key, R.drawable.city_webdefault, jsonArray.optJSONObject(j).optString("name"));
                            info.setMoudleUrl("");
                            info.setMoudlePicUrl("");
                            info.setMoudleType("");
                            info.setCityClassid("");
                            info.setIsPassword("");
                            // optString returns an empty string for a key missing from the user
                            // info, so the highlighted info text is then built from an empty
                            // string.
                            if (homeInfoJson != null) {
                                info.setHomeInfo(TextHighlightUtils.highlightText(getActivity(), homeInfoJson.optString(key)));
                            }


                            homeItems.add(info);
                            // The last item of each group is flagged for a line, which marks where
                            // one group ends and the next begins in the flat list.
                            if (j == listSize - 1) {
                                info.setLine(true);
                            }


                        } else {
                            ZjsyCityMainName info = new ZjsyCityMainName(zjsyCityModuleEntity.getMenuCode(), R.drawable.city_webdefault, zjsyCityModuleEntity.getMenuName());
                            info.setMoudleUrl(zjsyCityModuleEntity.getMenuHref());
                            info.setMoudlePicUrl(zjsyCityModuleEntity.getAndroidIcon());
                            info.setMoudleType(zjsyCityModuleEntity.getMenuType());
                            info.setCityClassid(zjsyCityModuleEntity.getId());
                            info.setIsPassword(zjsyCityModuleEntity.getIsPassword());
                            if (homeInfoJson != null) {
                                info.setHomeInfo(TextHighlightUtils.highlightText(getActivity(), homeInfoJson.optString(key)));
                            }
                            homeItems.add(info);
                            if (j == listSize - 1) {
                                info.setLine(true);
                            }


                        }


                    }
                }
                homeAdapter = new HomeTempAdapter(getActivity(), homeItems);
                homeListView.setAdapter(homeAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONArray gJsonObject = getPersonalCenterArray();
            renderGridMenu(gJsonObject);


            // This is evaluated after both builders, so rendering happens whether or not the cache
            // is ready.
            if (CityMenuLoader.isCacheReady(getActivity())) {
                isCreateList = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return isCreateList;
    }


    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Dispatches successful replies by request type. Each tracked type reports success to
     * onRefreshResult before its data is processed. A failed result code reports failure for
     * tracked types, and only the share request also shows an error.
     */
    @Override
    public void onPostHandle(int requestType, Object response, int resultCode, String stringResult) {
        super.onPostHandle(requestType, response, resultCode, stringResult);
        if (AppNavigator.isSuccessCode(resultCode)) {
            Gson mGson = new Gson();
            switch (requestType) {
                case 100032: {
                    // The sync writes the new templates through CityMenuLoader and the views are
                    // rebuilt from them. If that throws, the stored templateVersion is emptied.
                    try {
                        onRefreshResult(requestType, true);
                        ApiResponse apiResponse = (ApiResponse) response;
                        CityMenuLoader.syncTemplateList(getActivity(), apiResponse);
                        loadHomeList();
                    } catch (Exception e) {
                        PreferenceStore.getInstance(getActivity()).put("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                }
                case 100031: {
                    // Same flow as the template case, but for the menu, and a failure empties
                    // menuVersion. The refresh has already been counted as a success before the
                    // sync runs.
                    try {
                        onRefreshResult(requestType, true);
                        ApiResponse apiResponse = (ApiResponse) response;
                        CityMenuLoader.syncMenuList(getActivity(), apiResponse);
                        loadHomeList();
                    } catch (Exception e) {
                        PreferenceStore.getInstance(getActivity()).put("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                }
                case 100009: {
                    // Saves each profile field of the reply body under a user_ key, shows the
                    // name, and copies the id card, name and user id into IpApplication. A reply
                    // without a body object throws here, because this case has no try.
                    onRefreshResult(requestType, true);
                    ApiResponse apiResponse = (ApiResponse) response;
                    JSONObject bodyjsonObject = apiResponse.json.optJSONObject("body");
                    UserPrefs.getInstance(getActivity()).save("user_name",
                            bodyjsonObject.optString("name"));
                    UserPrefs.getInstance(getActivity()).save("user_idcard",
                            bodyjsonObject.optString("idcard"));
                    UserPrefs.getInstance(getActivity()).save("user_phone",
                            bodyjsonObject.optString("phone"));
                    UserPrefs.getInstance(getActivity()).save("user_avatorurl",
                            bodyjsonObject.optString("avatar"));
                    UserPrefs.getInstance(getActivity()).save("user_roleId",
                            bodyjsonObject.optString("roleId"));
                    UserPrefs.getInstance(getActivity()).save("user_id",
                            bodyjsonObject.optString("id"));
                    UserPrefs.getInstance(getActivity()).save("user_isPm",
                            bodyjsonObject.optString("isPm"));
                    UserPrefs.getInstance(getActivity()).save("user_politicsStatus",
                            bodyjsonObject.optString("politicsStatus"));
                    UserPrefs.getInstance(getActivity()).save("user_workUnit",
                            bodyjsonObject.optString("workUnit"));
                    UserPrefs.getInstance(getActivity()).save("user_joinDateTime",
                            bodyjsonObject.optString("joinDateTime"));
                    UserPrefs.getInstance(getActivity()).save("user_partyOrganizationName",
                            bodyjsonObject.optString("partyOrganizationName"));
                    UserPrefs.getInstance(getActivity()).save("user_partyAge",
                            bodyjsonObject.optString("partyAge"));


                    String suserName = bodyjsonObject.optString("name");
                    String user_avatorurl = bodyjsonObject.optString("avatar");
                    nameText.setText(suserName);
                    lcNameText.setText(suserName);
                    realNameIcon.setVisibility(View.VISIBLE);
                    "1".equals(UserPrefs.getInstance(getActivity())
                            .load("user_isPm"));
                    // The avatar is fetched through the application's Volley ImageLoader and is
                    // only applied when a bitmap comes back. Errors are ignored, and the current
                    // head icon stays.
                    if (user_avatorurl != null && !user_avatorurl.equals("")) {
                        ZjsyApplication.getInstance().getImageLoader().get(user_avatorurl,
                                new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }


                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer container,
                                                           boolean isImmediate) {
                                        if (container.getBitmap() != null) {


                                            Bitmap mBitmap = container
                                                    .getBitmap();
                                            lcHeadIcon.setImageBitmap(CircleImageUtil.toCircle(mBitmap));

                                        }
                                    }
                                });
                    }


                    IpApplication.getInstance()
                            .setIdNumber(UserPrefs.getInstance(getActivity())
                                    .load("user_idcard"));
                    IpApplication.getInstance()
                            .setUserName(UserPrefs.getInstance(getActivity())
                                    .load("user_name"));
                    IpApplication.getInstance()
                            .setUserId(UserPrefs.getInstance(getActivity())
                                    .load("user_id"));
                    break;
                }
                case 100010: {
                    onRefreshResult(requestType, true);
                    ApiResponse apiResponse = (ApiResponse) response;
                    try {
                        // The reply's data is re-parsed as one JSON object. It is stored in
                        // homeInfoJson before loadHomeList runs, so the rebuilt rows pick up the
                        // new info text.
                        JSONObject labelsJson = new JSONObject(apiResponse.data.toString());
                        showLabelsAndPoints(labelsJson);
                        homeInfoJson = labelsJson;
                        loadHomeList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Reads the title, URL, message and icon from the share reply's data and passes
                // them to ShareHelper with shareHandler.
                case 100014: {
                    ApiResponse apiResponse = (ApiResponse) response;
                    JSONObject mjsonObject = apiResponse.json.optJSONObject("data");
                    String shareTitle = mjsonObject.optString("share_title");
                    String shareUrl = mjsonObject.optString("share_url");
                    String shareContent = mjsonObject.optString("share_msg");
                    mjsonObject.optString("share_key");
                    String shareIcon = mjsonObject.optString("share_icon");
                    ShareHelper.share(getActivity(), shareTitle, shareUrl, shareContent, shareIcon, shareHandler);
                }
                break;
                default:
                    break;
            }
        } else {
            // Failures are reported for every type. onRefreshResult ignores types it does not
            // track.
            onRefreshResult(requestType, false);
            if (requestType == 100014) {
                AppNavigator.showLoginError(getActivity(), requestType, resultCode, stringResult);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the application's login flow.
            case R.id.zjsy_my_login:
                ZjsyApplication.getInstance().startLogin(getActivity());
                break;
            case R.id.zjsy_my_regist:
                Intent intent = new Intent(this.getActivity(), RegisterTypeNewActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_share:
                // Builds a signed share request (100014) with a fixed share key. Its reply is
                // handled in onPostHandle.
                Map params = new HashMap();
                params.put("share_key", "cs");
                params.put("t", TimeUtil.getTimestamp());
                params.put("sign_type", "md5");
                params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                apiRequest.request(100014, params);
                break;
            // Both badge icons open the same user info screen.
            case R.id.img_dy:
            case R.id.img_smrz:
                Intent intent2 = new Intent(this.getActivity(), UserInfoActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }

    }


    @Override
    public void onDestroyView() {
        // The handler is cleared before the view goes away, so the application can no longer
        // trigger requests that would update destroyed views.
        ZjsyApplication.getInstance().userInfoHandler = null;


        super.onDestroyView();
    }

    /**
     * The source is chosen by the id of the list or grid that was tapped, and the matching item
     * list is passed with the tapped view's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_home:
                onItemSelected(homeItems, position, view.getId());
                break;
            case R.id.my_gridview:
                onItemSelected(gridItems, position, view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on items whose key has a module in moduleMap, so placeholder entries do nothing.
     * PasswordVerifyHelper receives whether the module's isPassword is "1", together with the key,
     * the view id and the activity.
     */
    private void onItemSelected(List<ZjsyCityMainName> items, int position, int viewId) {
        ZjsyCityMainName item = items.get(position);
        ZjsyCityModuleEntity entity = ZjsyApplication.getModuleEntity(items.get(position).getKey());
        if (entity != null) {
            PasswordVerifyHelper.getInstance().verify("1".equals(entity.getIsPassword()), item.getKey(), viewId, getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Can be called before onCreateView, so the rootView check avoids touching views that do not
     * exist yet. Each time the fragment becomes visible it re-renders from the cache, and it
     * fetches the menu and template lists when the cache is not ready.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            if (!loadHomeList()) {
                requestMenuList();
                requestTemplateList();
            }
        }
    }
}
