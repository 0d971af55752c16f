/*
 * Shows a user's personal page: a profile header, balance and points tiles, and a grouped menu
 * list built from cached menu and template data. Each network call is a signed parameter map sent
 * through one ApiRequest under a numeric request code. Every reply comes back through
 * onPostHandle, which saves data, updates homeInfo and calls updateInfoViews to redraw.
 * updateInfoViews then rebuilds the menu list through updateTemplateList and loadMenuList, which
 * read cached JSON from PreferenceStore. A pull-to-refresh fires four requests and finishes only
 * when updateRefreshState has seen all four codes return, or it ends early on the first failure.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.CircleImageUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.SettingActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.gardetia.smartcity.activities.user.UserInfoActivity;
import com.gardetia.smartcity.adapters.main.HomeTempAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.ShareHelper;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.TextHighlightUtils;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.view.MyListView;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: every clickable view registers this fragment, and onClick dispatches on
 * the view id.
 */
public class NewIndexMyFragment extends BaseFragment implements View.OnClickListener {
    private TextView pointsTitleText;
    private LinearLayout loggedInUserLayout;
    private JRefreshLayout refreshLayout;
    private TextView nameText;
    private TextView balanceDecimalText;
    private TextView loginButton;
    private RelativeLayout pointsLayout;
    // requests that must all succeed before a pull-to-refresh is finished
    private int[] requestCodes = new int[]{100009, 100031, 100032, 100010};
    private ApiRequest requestClient;
    private ImageView pmIcon;
    private TextView balanceSymbolText;
    private MyListView templateList;
    private TextView balanceTitleText;
    private RelativeLayout privacyAgreementLayout;
    private RelativeLayout balanceLayout;
    private RelativeLayout usageAgreementLayout;
    private TextView balanceText;
    private HomeTempAdapter adapter;
    private RelativeLayout headLayout;
    private RelativeLayout settingsLayout;
    private TextView pointsText;
    private RelativeLayout topLayout;
    private RelativeLayout realNameLayout;
    private View rootView;
    private LinearLayout shareLayout;
    private LinearLayout shareLoginLayout;
    private ImageView shareIcon;
    private ImageView shareLoginIcon;
    ImageView headIcon;
    /**
     * Last parsed home-info payload; null until a 100010 reply succeeds. updateInfoViews reads its
     * wallet and point objects, and updateTemplateList reads it for each row's summary text, keyed
     * by menu key.
     */
    private JSONObject homeInfo;

    private LinearLayout loggedOutLayout;
    private LinearLayout loggedOutPanel;
    private TextView loggedInNameText;
    private TextView registButton;
    private LinearLayout loggedInLayout;
    private ImageView avatarImage;
    private LinearLayout unloginContainer;

    public static NewIndexMyFragment newInstance() {
        return new NewIndexMyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not applied here; the
        // returned view is attached by the fragment manager.
        rootView = inflater.inflate(R.layout.lc_newindex_my, null);
        // The handler field is already set at this point, because field initializers run when the
        // fragment is constructed, before onCreateView.
        requestClient = new ApiRequest(getActivity(), handler);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.lin_share);
        shareIcon = (ImageView) rootView.findViewById(R.id.img_share);

        shareLoginLayout = (LinearLayout) rootView.findViewById(R.id.lin_share_login);
        shareLoginIcon = (ImageView) rootView.findViewById(R.id.img_share_login);

        templateList = (MyListView) rootView.findViewById(R.id.lc_newindex_template);
        settingsLayout = (RelativeLayout) rootView.findViewById(R.id.lc_newindex_my_settings);
        nameText = (TextView) rootView.findViewById(R.id.lc_newindex_my_name);
        headIcon = (ImageView) rootView.findViewById(R.id.lc_newindex_my_headicon);
        realNameLayout = (RelativeLayout) rootView.findViewById(R.id.lc_newindex_my_realname);
        balanceSymbolText = (TextView) rootView.findViewById(R.id.lc_my_info_mark);
        balanceText = (TextView) rootView.findViewById(R.id.lc_my_info_yuetext);
        balanceTitleText = (TextView) rootView.findViewById(R.id.lc_my_info_yuetext_title);
        balanceDecimalText = (TextView) rootView.findViewById(R.id.lc_my_info_yuetext_decimal);
        pointsText = (TextView) rootView.findViewById(R.id.lc_my_info_jifentext);
        pointsTitleText = (TextView) rootView.findViewById(R.id.lc_my_info_jifentext_title);

        pointsLayout = (RelativeLayout) rootView.findViewById(R.id.lc_my_info_jifen_layout);
        balanceLayout = (RelativeLayout) rootView.findViewById(R.id.lc_my_info_yue_layout);

        usageAgreementLayout = (RelativeLayout) rootView.findViewById(R.id.rel_syxx);
        privacyAgreementLayout = (RelativeLayout) rootView.findViewById(R.id.rel_ysxx);

        usageAgreementLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);

        pointsLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shareLoginLayout.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        // Draws the menu list from cached preferences right away, before any network reply
        // arrives; it uses only templateList, which is already looked up, and none of the views
        // found below.
        updateTemplateList();

        refreshLayout = (JRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        loggedInLayout = (LinearLayout)rootView.findViewById(R.id.lc_newindex_my_login);
        topLayout = (RelativeLayout)rootView.findViewById(R.id.rel_top);
        loggedOutLayout = (LinearLayout)rootView.findViewById(R.id.lc_newindex_my_unlogin);
        loggedOutPanel = (LinearLayout)rootView.findViewById(R.id.my_unloginlayout);
        headLayout = (RelativeLayout)rootView.findViewById(R.id.relateHead);
        avatarImage = (ImageView)rootView.findViewById(R.id.zjsy_my_headicon);
        pmIcon = (ImageView)rootView.findViewById(R.id.img_pm);
        loggedInUserLayout = (LinearLayout) rootView.findViewById(R.id.zjsy_my_loginuser);
        loggedInNameText = (TextView)rootView.findViewById(R.id.zjsy_my_name);
        unloginContainer = (LinearLayout)rootView.findViewById(R.id.lin_unlogin);
        registButton = (TextView)rootView.findViewById(R.id.zjsy_my_regist);
        loginButton = (TextView)rootView.findViewById(R.id.zjsy_my_login);
        registButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Login mode "1" shows the logged-out panel with refresh disabled; any other value shows
        // the logged-in page and wires pull-to-refresh.
        if ("1".equals(ZjsyApplication.getInstance().getLoginMode())) {
            loggedOutLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);

            refreshLayout.setRefreshEnable(false);
            unloginContainer.setVisibility(View.VISIBLE);
            loggedOutPanel.setVisibility(View.VISIBLE);
            // The top spacer is sized to exactly the status bar height; the cast requires
            // topLayout's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.height = StatusBarUtils2.getStatusBarHeight(getActivity());
            topLayout.setLayoutParams(layoutParams);
        }else{
            loggedOutLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);

            refreshLayout.setRefreshEnable(true);
            refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Posting through runOnUiThread means the inner Handler is created on the main
                    // thread, so the delayed reload runs on the main looper.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // reload every section after a short delay
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // These four calls send exactly the codes in requestCodes,
                                    // which updateRefreshState waits for; updateInfoViews redraws
                                    // from the cached data at once, without waiting for the
                                    // replies.
                                    requestHomeInfo();
                                    requestUserInfo();
                                    requestTemplateList();
                                    requestMenuList();
                                    updateInfoViews();
                                }
                            }, 400);
                        }
                    });
                }
            });
        }

        // The first fetch covers only home info and user info; menus and templates are requested
        // from setUserVisibleHint when the cache is not ready.
        if (!"1".equals(ZjsyApplication.getInstance().getLoginMode())) {
            requestHomeInfo();
            requestUserInfo();
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The balance and points tiles act only when updateInfoViews has
        // set a String tag on them.
        if (v.getId() == R.id.lc_newindex_my_settings) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            String title = "设置";
            intent.putExtra("title", title);
            startActivity(intent);
        }else if(v.getId() == R.id.zjsy_my_regist){
            Intent intent = new Intent(getActivity(), RegisterTypeNewActivity.class);
            startActivity(intent);
        }else if(v.getId() ==R.id.zjsy_my_login){
            ZjsyApplication.getInstance().startLogin(getActivity());
        }else if (v.getId() == R.id.lin_share || v.getId() == R.id.lin_share_login) {
            // Share content comes from the server: the reply to request 100014 is handled in
            // onPostHandle, which opens the share UI.
            Map<String, String> params = new HashMap<String, String>();
            params.put("share_key", "cs");
            params.put("t", TimeUtil.getTimestamp());
            params.put("sign_type", "md5");
            // The signature covers only the entries put so far, so "sign" must be added last;
            // anything put after it is not signed.
            params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
            requestClient.request(100014, params);
        }else if(v.getId() == R.id.lc_newindex_my_headicon){
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.lc_my_info_jifen_layout) {
            // The tag is the module key from the "points" preference, set in updateInfoViews; a
            // tile that was never tagged does nothing when clicked.
            if (v.getTag() != null && v.getTag() instanceof String) {
                AppNavigator.openModule(getActivity(), (String) v.getTag());
            }
        } else if (v.getId() == R.id.lc_my_info_yue_layout) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                AppNavigator.openModule(getActivity(), (String) v.getTag());
            }
        }else if(v.getId() == R.id.rel_syxx){
            AppNavigator.openWebPage(getActivity(), "privacy", "我的聊城软件使用协议", "https://api.app.example/fwyx.html");
        }else if(v.getId() == R.id.rel_ysxx){
            AppNavigator.openWebPage(getActivity(),"privacy","我的聊城隐私协议","https://api.app.example/ysxy.html");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !updateInfoViews()) {
            requestMenuList();
            requestTemplateList();
            requestHomeInfo();
        }
    }

    /**
     * Returns the grouped home menu as a JSON array of arrays, each inner array holding {key,
     * name} objects. As a side effect it refills ZjsyApplication.moduleMap from the cached "menu"
     * JSON, keyed by menu code.
     */
    private JSONArray loadMenuList() {
        JSONArray menuArray = null;
        Gson gson = new Gson();
        String homeList = "";
        String menuList = "";
        try {
            homeList = PreferenceStore.getInstance(getActivity()).getString(
                    "homelist");
            menuList = PreferenceStore.getInstance(getActivity()).getString("menu");
            // With no cached "homelist" a built-in layout is used: three groups holding two, two
            // and one entries.
            if (homeList == null || homeList.equals("")) {
                homeList = "[[" + "{\"key\": \"ha_home_wdbj\"," + "\"name\": \""
                        + "我的办件" + "\"}," + "{\"key\": \"ha_home_xxzx\","
                        + "\"name\": \"" + "消息中心" + "\"}" + "]," + "["
                        + "{\"key\": \"ha_home_tjghy\"," + "\"name\": \""
                        + "推荐给好友" + "\"}," + "{\"key\": \"ha_home_yjfk\","
                        + "\"name\": \"" + "意见反馈" + "\"}" + "]," + "["
                        + "{\"key\": \"ha_home_sz\"," + "\"name\": \"" + "设置"
                        + "\"}" + "]]";
            }
            if (menuList != null && !menuList.equals("")) {
                MenuBean bean = gson.fromJson(menuList.toString(), MenuBean.class);
                List<ZjsyCityModuleEntity> alldatas = bean
                        .getZjsyCityModuleEntities();
                int size = alldatas.size();

                // The map is cleared and refilled only when the cached menu has entries, so an
                // empty module list leaves the previous map untouched.
                if (size > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < size; i++) {
                        ZjsyApplication.moduleMap
                                .put(alldatas.get(i).getMenuCode(),
                                        alldatas.get(i));
                    }
                }
            }
            // If parsing fails, the exception is caught and null is returned.
            menuArray = new JSONArray(homeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menuArray;
    }

    /**
     * Flattens the groups from loadMenuList into one row list. Each row prefers the module entity
     * found for its key; otherwise it falls back to the cached name with empty URL, icon, type,
     * class id and password fields.
     */
    private void updateTemplateList() {
        try {
            final List<ZjsyCityMainName> menuItems = new ArrayList<ZjsyCityMainName>();
            JSONArray menuArray = loadMenuList();
            // A null array from loadMenuList throws here, and the outer catch leaves the current
            // list as it is.
            int size = menuArray.length();
            for (int i = 0; i < size; i++) {
                JSONArray groupArray = new JSONArray(menuArray.get(i)
                        .toString());
                int groupSize = groupArray.length();
                for (int j = 0; j < groupSize; j++) {
                    String key = groupArray.optJSONObject(j).optString("key");
                    ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance()
                            .getModuleEntity(key);
                    if (moduleEntity == null) {
                        ZjsyCityMainName name = new ZjsyCityMainName(
                                key,
                                R.drawable.city_webdefault,
                                groupArray.optJSONObject(j).optString("name"));
                        name.setMoudleUrl("");
                        name.setMoudlePicUrl("");
                        name.setMoudleType("");
                        name.setCityClassid("");
                        name.setIsPassword("");
                        if (homeInfo != null) {
                            name.setHomeInfo(TextHighlightUtils.highlightText(getActivity(),
                                    homeInfo.optString(key)));
                        }
                        menuItems.add(name);
                        // Flags the last row of each group; with the default layout these are the
                        // second, fourth and fifth rows.
                        if (j == groupSize - 1) {
                            name.setLine(true);
                        }
                    } else {
                        ZjsyCityMainName name = new ZjsyCityMainName(
                                moduleEntity.getMenuCode(),
                                R.drawable.city_webdefault,
                                moduleEntity.getMenuName());
                        name.setMoudleUrl(moduleEntity.getMenuHref());
                        name.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                        name.setMoudleType(moduleEntity.getMenuType());
                        name.setCityClassid(moduleEntity.getId());
                        name.setIsPassword(moduleEntity.getIsPassword());
                        if (homeInfo != null) {
                            name.setHomeInfo(TextHighlightUtils.highlightText(getActivity(),
                                    homeInfo.optString(key)));
                        }
                        menuItems.add(name);
                        if (j == groupSize - 1) {
                            name.setLine(true);
                        }
                    }
                }
            }

            // An existing adapter is reused and given the new list, so the ListView keeps its
            // adapter and only redraws.
            if (adapter != null) {
                adapter.items = menuItems;
                adapter.notifyDataSetChanged();
            } else {
                adapter = new HomeTempAdapter(getActivity(), menuItems);
                templateList.setAdapter(adapter);
            }

            // The listener is set again on every rebuild so that it captures this call's
            // menuItems; positions then index the list now shown.
            templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ZjsyCityMainName name = menuItems.get(position);
                    ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance()
                            .getModuleEntity(menuItems.get(position).getKey());
                    // Only rows backed by a module entity react to a click, and a password check
                    // is required when that entity's isPassword is "1".
                    if (moduleEntity != null) {
                        PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity.getIsPassword()), name.getKey(), R.id.lc_newindex_template, getActivity());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the module menu as request 100031, sending the stored menuVersion; onPostHandle
     * clears that version if syncing the reply fails.
     */
    final void requestMenuList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", TimeUtil.getTimestamp());
        map.put("openid", UserPrefs.getInstance(
                ZjsyApplication.getInstance()).load(
                "user_openid"));
        map.put("menuVersion", PreferenceStore.getInstance(getActivity())
                .getString("menuVersion"));
        map.put("sign_type", "md5");
        map.put("sign",
                Md5Util.md5(SignatureUtils
                        .buildSignedQuery(map)));
        requestClient.request(100031,
                map);
    }

    /**
     * Fetches templates as request 100032, sending the stored templateVersion along with the user
     * id and openid.
     */
    final void requestTemplateList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", TimeUtil.getTimestamp());
        map.put("sign_type", "md5");
        map.put("userId",
                UserPrefs.getInstance(getActivity()).load(
                        "user_id"));
        map.put("openid", UserPrefs.getInstance(
                ZjsyApplication.getInstance()).load(
                "user_openid"));
        map.put("templateVersion", PreferenceStore.getInstance(getActivity())
                .getString("templateVersion"));
        map.put("sign",
                Md5Util.md5(SignatureUtils
                        .buildSignedQuery(map)));
        requestClient.request(100032,
                map);
    }

    /**
     * Fetches the home-info payload as request 100010; its data becomes homeInfo.
     */
    final void requestHomeInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid",
                UserPrefs.getInstance(getActivity()).load(
                        "user_openid"));
        map.put("t", TimeUtil.getTimestamp());
        map.put("sign_type", "md5");
        map.put("sign",
                Md5Util.md5(SignatureUtils
                        .buildSignedQuery(map)));
        requestClient.request(100010,
                map);
    }

    /**
     * Fills the balance and points tiles from homeInfo and the cached "points" layout, then
     * rebuilds the menu list. It returns whether CityMenuLoader reports the cache as ready, or
     * false if anything throws.
     */
    final boolean updateInfoViews() {
        boolean isReady = false;
        try {
            if (homeInfo != null) {
                try {
                    String s = PreferenceStore.getInstance(getActivity())
                            .getString("points");
                    if (s != null && !s.equals("")) {
                        // Element 0 of "points" describes the balance tile and element 1 the
                        // points tile; each gives the tile's title and, through its key, its tag
                        // and visibility.
                        JSONArray jsonArray = new JSONArray(s);
                        JSONObject balanceObject = jsonArray.optJSONObject(0);
                        String balanceKey = balanceObject.optString("key");
                        String balanceName = balanceObject.optString("name");
                        balanceTitleText.setText(balanceName);
                        if (balanceKey != null && !balanceKey.equals("")) {
                            balanceLayout.setVisibility(View.VISIBLE);
                            balanceLayout.setTag(balanceKey);
                        } else {
                            // INVISIBLE keeps the tile's space in the layout, while its click does
                            // nothing because no tag is set.
                            balanceLayout.setVisibility(View.INVISIBLE);
                        }
                        JSONObject pointsObject = jsonArray.optJSONObject(1);
                        String pointsKey = pointsObject.optString("key");
                        String pointsName = pointsObject.optString("name");
                        pointsTitleText.setText(pointsName);
                        if (pointsKey != null && !pointsKey.equals("")) {
                            pointsLayout.setVisibility(View.VISIBLE);
                            pointsLayout.setTag(pointsKey);
                        } else {
                            pointsLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    // A missing "wallet" object makes optJSONObject return null; the call below
                    // then throws, and the catch shows "--".
                    JSONObject balanceObject = homeInfo.optJSONObject("wallet");
                    String ammount = balanceObject.optString("ammount");
                    if (ammount != null && !ammount.equals("")) {
                        // The amount is split at its first character and first dot: "¥12.50" gives
                        // mark "¥", yuan "12" and decimal ".50". A value with no dot makes
                        // substring throw, and the catch shows "--".
                        String mark = ammount.substring(0, 1);
                        String yuan = ammount.substring(1, ammount.indexOf("."));
                        String decimal = ammount.substring(ammount.indexOf("."),
                                ammount.length());
                        balanceSymbolText.setText(mark);
                        balanceText.setText(yuan);
                        balanceDecimalText.setText(decimal);
                    } else {
                        balanceSymbolText.setText("");
                        balanceText.setText("--");
                        balanceDecimalText.setText("");
                    }
                } catch (Exception e) {
                    balanceSymbolText.setText("");
                    balanceText.setText("--");
                    balanceDecimalText.setText("");
                    e.printStackTrace();
                }
                try {
                    // Points come from homeInfo.point.jf; a missing object or empty value shows
                    // "--".
                    JSONObject pointObject = homeInfo.optJSONObject("point");
                    String jifen = pointObject.optString("jf");
                    if (jifen != null && !jifen.equals("")) {
                        pointsText.setText(jifen);
                    } else {
                        pointsText.setText("--");
                    }
                } catch (Exception e) {
                    pointsText.setText("--");
                    e.printStackTrace();
                }
            }
            // Runs even while homeInfo is still null, so the menu list always reflects the latest
            // cached menu and template data.
            updateTemplateList();

            isReady = CityMenuLoader.isCacheReady(getActivity());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return isReady;
    }

    @Override
    public final void onPostHandle(int what, Object result, int code,
                                   String error) {
        super.onPostHandle(what, result, code, error);
        if (AppNavigator.isSuccessCode(code)) {
            Gson gson = new Gson();
            switch (what) {
                case 100009:
                    // Closes the dialog that requestUserInfo opens on a first load with no stored
                    // name.
                    dismissWaitDialog2();
                    updateRefreshState(what, true);
                    ApiResponse obj = (ApiResponse) result;
                    // Each profile field is saved to UserPrefs under a "user_"-prefixed key;
                    // optString stores an empty string for a missing field.
                    JSONObject userResult = obj.json.optJSONObject("body");
                    UserPrefs.getInstance(getActivity()).save(
                                    "user_name",
                            userResult.optString("name"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save(
                                    "user_idcard",
                                    userResult.optString("idcard"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save(
                                    "user_phone",
                                    userResult.optString("phone"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_avatorurl",
                                            userResult
                                                    .optString("avatar"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_roleId",
                                            userResult
                                                    .optString("roleId"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_id",
                                    userResult
                                            .optString("id"));

                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_isPm",
                                            userResult
                                                    .optString("isPm"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_politicsStatus",
                                            userResult
                                                    .optString("politicsStatus"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_workUnit",
                                            userResult
                                                    .optString("workUnit"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_joinDateTime",
                                            userResult
                                                    .optString("joinDateTime"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_partyOrganizationName",
                                            userResult
                                                    .optString("partyOrganizationName"));
                    UserPrefs
                            .getInstance(getActivity())
                            .save("user_partyAge",
                                            userResult
                                                    .optString("partyAge"));

                    String nameStr = userResult
                            .optString("name");
                    String headurl = userResult
                            .optString("avatar");
                    nameText.setText(nameStr);
                    realNameLayout.setVisibility(View.VISIBLE);

                    // The avatar is loaded only when a URL is present; load errors are ignored,
                    // leaving the current image.
                    if (headurl != null && !headurl.equals("")) {
                        ZjsyApplication.getInstance().getImageLoader().get(headurl,
                                new ImageLoader.ImageListener() {

                                    @Override
                                    public void onErrorResponse(
                                            VolleyError error) {
                                    }

                                    @Override
                                    public void onResponse(
                                            ImageLoader.ImageContainer container,
                                            boolean isImmediate) {
                                        // Volley's ImageLoader may call onResponse immediately
                                        // with a null bitmap before the image is loaded, so only a
                                        // real bitmap is cropped to a circle and shown.
                                        if (container.getBitmap() != null) {
                                            headIcon.setImageBitmap(CircleImageUtil
                                                    .toCircle(container
                                                            .getBitmap()));
                                        }
                                    }
                                });
                    }
                    // Copies identity fields into IpApplication from the prefs saved just above,
                    // so both stores hold the same values.
                    IpApplication.getInstance().setIdNumber(UserPrefs.getInstance(getActivity()).load("user_idcard"));
                    IpApplication.getInstance().setUserName(UserPrefs.getInstance(getActivity()).load("user_name"));
                    IpApplication.getInstance().setUserId(UserPrefs.getInstance(getActivity()).load("user_id"));
                    break;
                case 100031:
                    try {
                        updateRefreshState(what, true);
                        ApiResponse menuResponse = (ApiResponse) result;
                        CityMenuLoader.syncMenuList(getActivity(), menuResponse);
                        updateInfoViews();

                    } catch (Exception e) {
                        // On a sync error the stored version is cleared, so the next
                        // requestMenuList sends an empty menuVersion.
                        PreferenceStore.getInstance(getActivity())
                                .putString("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100014:
                    ApiResponse shareResponse = (ApiResponse) result;

                    // Reads the share title, URL, message and icon from the "data" object and
                    // hands them to ShareHelper together with this fragment's handler.
                    JSONObject shareData = shareResponse.json.optJSONObject("data");
                    String title = shareData.optString("share_title");
                    String url = shareData.optString("share_url");
                    String msg = shareData.optString("share_msg");
                    String key = shareData.optString("share_key");
                    String icon = shareData.optString("share_icon");
                    ShareHelper.share(getActivity(), title, url, msg, icon, handler);
                    break;
                case 100032:
                    try {
                        updateRefreshState(what, true);
                        ApiResponse templateResponse = (ApiResponse) result;

                        CityMenuLoader.syncTemplateList(getActivity(),
                                templateResponse);
                        updateInfoViews();
                    } catch (Exception e) {
                        PreferenceStore.getInstance(getActivity()).putString(
                                "templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100010:
                    updateRefreshState(what, true);
                    ApiResponse homeResponse = (ApiResponse) result;

                    try {
                        // Replaces homeInfo with the reply's data, then redraws the tiles and menu
                        // summaries.
                        homeInfo = new JSONObject(homeResponse.data.toString());
                        updateInfoViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // Every failed request is reported to the refresh logic; updateRefreshState ignores
            // codes outside requestCodes, such as 100014.
            updateRefreshState(what, false);
            switch (what) {
                case 100009:
                    dismissWaitDialog2();
                    break;
                case 100014:
                    AppNavigator.showLoginError(getActivity(), what, code, error);
                    break;

            }
        }
    }

    /**
     * Tracks one pull-to-refresh across the four codes in requestCodes. For example, successes for
     * 100010, 100009 and 100031 leave three keys, so refreshing continues; a success for 100032
     * adds the fourth key and finishes with true. A failure for any of the four instead clears the
     * results and finishes with false.
     */
    private void updateRefreshState(int requestType, boolean result) {
        if (!isRefreshRequest(requestType)) {
            return;
        }
        // Replies that arrive while no refresh is running clear any recorded results, so loads
        // outside a refresh are not counted toward one.
        if (!refreshLayout.isRefreshing) {
            requestResults.clear();
            return;
        }
        int[] codes = requestCodes;
        requestResults.put(requestType, result);
        // A request that has failed ends the refresh as unsuccessful at once, without waiting for
        // the other replies.
        if (!result) {

            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == requestType) {
                    requestResults.clear();
                    refreshLayout.finishRefresh(false);
                    return;
                }
            }
        }
        // Success is declared only once every code has a recorded result; at that point all of
        // them are true, since any false result would have ended the refresh above.
        if (allRequestsFinished()) {
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Linear scan that is true when requestType is one of requestCodes.
     */
    private boolean isRefreshRequest(int requestType) {
        boolean is = false;
        for (int i = 0; i < requestCodes.length; i++) {
            if (requestCodes[i] == requestType) {
                is = true;
            }
        }
        return is;
    }

    /**
     * Result per request code for the refresh in progress; a key exists only after that code's
     * reply has arrived.
     */
    private HashMap<Integer, Boolean> requestResults = new HashMap<Integer, Boolean>();

    /**
     * True only when every code in requestCodes has a recorded result, whatever its value.
     */
    private boolean allRequestsFinished() {
        int[] pc = requestCodes;
        for (int j = 0; j < pc.length; j++) {
            if (!requestResults.containsKey(pc[j])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the user profile as request 100009, signed over only the timestamp and sign type.
     */
    final void requestUserInfo() {
        String name = UserPrefs.getInstance(getActivity()).load("user_name");
        // Shows a wait dialog only when the stored name is exactly empty; a null load does not
        // show it. onPostHandle closes it on success or failure.
        if ("".equals(name)) {
            showWaitDialog2();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("t", TimeUtil.getTimestamp());
        map.put("sign_type", "md5");
        map.put("sign", Md5Util.md5(SignatureUtils
                .buildSignedQuery(map)));
        requestClient.request(100009, map);
    }

    /**
     * Adds no message handling of its own; it is the Handler given to ApiRequest and ShareHelper,
     * created on the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
