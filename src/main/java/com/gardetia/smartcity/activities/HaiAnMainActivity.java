/*
 * Drives the city home screen. It shows a banner pager, a scrolling news marquee, a navigation
 * grid and a grid of up to fifteen services, and it also handles a side drawer, avatar upload and
 * QR-code scan login. Each remote call goes through one ApiRequest with a numeric request id, and
 * every response comes back to onPostHandle, which switches on that id. Grid contents come from
 * JSON cached in PreferenceStore under "navigationgrid", "citygrid" and "menu". The template
 * (100032) and menu (100031) responses overwrite that cache and then re-render both grids from it.
 * Pull-to-refresh ends only after both the banner (100003) and news (100004) responses have been
 * seen.
 */
package com.gardetia.smartcity.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.step.a.StepDao;
import com.ixlavik.intelligenceportal.utils.CircleImageUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.jpush.PushContentActivity;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog$1;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog$2;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog$3;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.gardetia.smartcity.adapters.main.AllGridAdapter;
import com.gardetia.smartcity.adapters.main.MainCityGridAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CityBanner;
import com.gardetia.smartcity.model.main.city.CityInformation;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.TempBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.ModuleNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.StoragePaths;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.view.MyGridView;
import com.gardetia.smartcity.views.AdViewPager;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;
import com.gardetia.smartcity.views.city.BannerIndicator;
import com.gardetia.smartcity.views.city.MyScrollView;
import com.gardetia.smartcity.views.marqueen.MarqueeFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeInformationFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeView;
import com.gardetia.smartcity.views.marqueen.callback.ItemCallback;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the drawer, scan, login and avatar views, and
 * AdViewPager.BannerItemClickListener for banner taps, so both kinds of event arrive in this one
 * object.
 */
public class HaiAnMainActivity extends BaseActivity implements
        View.OnClickListener, AdViewPager.BannerItemClickListener {
    /**
     * Static handle to the live activity. It is set in onCreate and set back to null in onDestroy,
     * so it is only non-null while an instance exists.
     */
    private static HaiAnMainActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        // The requester is bound to mHandler, which comes from BaseActivity. Each request id
        // passed to it later comes back through onPostHandle with the same id.
        requester = new ApiRequest(this,mHandler);
        stepCounter = new StepDao(this);
        // Kept so that onPostHandle can dismiss the wait dialog through the BaseActivity
        // reference. That dialog is shown after an avatar upload is sent.
        baseActivity = this;
        setContentView(R.layout.zjsy_main_city);



        // Both cached versions are blanked on every launch, so the first template and menu
        // requests sent from onCreate carry an empty version value.
        PreferenceStore.getInstance(this).putString(
                "templateVersion", "");
        // menuVersion does not stay blank for long. getNavigationItems and getCityItems write the
        // cached menu's version back as soon as the grids are first rendered.
        PreferenceStore.getInstance(this).putString("menuVersion",
                "");
        gson = new Gson();
        refreshLayout = (JRefreshLayout) this.findViewById(R.id.refreshLayout);
        bannerPager = (AdViewPager) findViewById(R.id.zjsy_city_bannervierpager);
        //数据源
        allItems = new ArrayList<ZjsyCityMainName>();
        navItems =new ArrayList<ZjsyCityMainName>();
        bannerItems = new ArrayList<CityBanner.CityBannerItem>();

        //控件
        titleText = (TextView) this.findViewById(R.id.tv_title);
        navGrid = (MyGridView) findViewById(R.id.zjsy_city_gridview);
        allGrid = (MyGridView)this.findViewById(R.id.gv_all);
        weatherText  = (TextView) this.findViewById(R.id.zjsy_city_weather);
        airText= (TextView) this.findViewById(R.id.zjsy_city_air);
        bannerIndicator = (BannerIndicator) findViewById(R.id.zjsy_city_bannerindicator);
        scrollView = (MyScrollView) this.findViewById(R.id.scrollview);

        scanText = (TextView) this.findViewById(R.id.tv_scan);

        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        rightImage = (ImageView) this.findViewById(R.id.image_right);
        rightButton = (RelativeLayout) this.findViewById(R.id.btn_right);
        avatarImage = (ImageView) this.findViewById(R.id.imgPhoto);
        nameText = (TextView) this.findViewById(R.id.textName);
        recommendRow = (RelativeLayout) this.findViewById(R.id.rel_recommended);
        feedbackRow = (RelativeLayout) this.findViewById(R.id.rel_feedback);
        aboutRow = (RelativeLayout) this.findViewById(R.id.rel_about);
        settingRow = (RelativeLayout) this.findViewById(R.id.rel_setting);
        loginLayout = (LinearLayout) this.findViewById(R.id.lin_login);
        loginText = (TextView) this.findViewById(R.id.tv_login);
        registerText = (TextView) this.findViewById(R.id.tv_register);
        informationMarquee = (MarqueeView<RelativeLayout, CityInformation.CityInfomationItem>) this
                .findViewById(R.id.marqueeView);

        //事件
        scanText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        recommendRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        aboutRow.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        settingRow.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        navGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        allGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bannerPager.setOnBannerItemClickListener(this);
        // The pager gets the empty list first, so it has a data source before the banner response
        // replaces the list.
        bannerPager.setImagesUrl(bannerItems);

        refreshLayout.setRefreshEnable(true);

        // On a pull, the listener waits 500 ms on the main thread and then reissues every request.
        // It re-renders both grids from the cache and stops the marquee, which is restarted only
        // when a new news response (100004) succeeds.
        refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The Handler is created inside runOnUiThread, so it binds to the main
                        // looper and the delayed block can touch views directly.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                requestBanners();
                                requestInformation();
                                requestMenu();
                                requestTemplate();
                                checkLoginState();
                                showNavigation(getNavigationItems());
                                showCityGrid(getCityItems());
                                informationMarquee.stopFlipping();
                            }
                        }, 500);
                    }
                });
            }
        });

        // Login mode "1" shows the login and register links instead of the name and makes the
        // avatar unclickable. Any other mode shows the name, lets the avatar open the photo picker
        // and, through checkLoginState, loads the user profile.
        if ("1".equals(ZjsyApplication.getInstance().getLoginMode())) {
            nameText.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            avatarImage.setClickable(false);
        } else {
            nameText.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            avatarImage.setClickable(true);
        }
        // A tap only opens something when the tapped key has an entry in the application's module
        // map. The password flag ("1" means required), the key and the tapped view's id all go to
        // PasswordVerifyHelper.
        navGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, final View view,
                                    int position, long arg3) {
                // navItems is rebuilt by showNavigation in the same order as the adapter, so the
                // position indexes the entry that was drawn.
                final ZjsyCityMainName item = navItems.get(position);
                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance()
                        .getModuleEntity(navItems.get(position).getKey());
                if (moduleEntity != null) {
                    PasswordVerifyHelper.getInstance().verify(
                            "1".equals(moduleEntity.getIsPassword()),
                            item.getKey(), view.getId(), HaiAnMainActivity.this);
                }
            }
        });
        // The city grid also holds the trailing "ha_city_all" item and empty-key padding items.
        // The padding items have no module entry and no special key, so tapping them does nothing.
        allGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, final View view,
                                    int position, long arg3) {
                final ZjsyCityMainName item = allItems.get(position);
                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance()
                        .getModuleEntity(allItems.get(position).getKey());
                if (moduleEntity != null) {
                    PasswordVerifyHelper.getInstance().verify(
                            "1".equals(moduleEntity.getIsPassword()),
                            item.getKey(), view.getId(), HaiAnMainActivity.this);
                }else if ("ha_city_all".equals(item.getKey())) {
                    ModuleNavigator.getInstance().openModule(HaiAnMainActivity.this,
                            "ha_city_all","全部");
                }
            }
        });

        // The profile request is sent before the handler is published, so the application can
        // later trigger fresh reloads through reloadHandler.
        checkLoginState();
        // Hands the application a Handler whose every message re-requests the user profile. Any
        // message sent to userInfoHandler refreshes the name and avatar shown here.
        ZjsyApplication.getInstance().userInfoHandler = this.reloadHandler;
        requestBanners();
        requestInformation();
        requestTemplate();
        requestMenu();
        // Grids are first drawn from cached or default JSON, without waiting for the template or
        // menu responses, which redraw them again if they succeed.
        showNavigation(getNavigationItems());
        showCityGrid(getCityItems());

        // Launches from a notification carry "push_type" and a JSON "jsonContent" extra. The type
        // decides between opening a module, showing push content or opening a web page.
        if (this.getIntent().getBooleanExtra("notification", false)) {
            String pushType = getIntent().getStringExtra("push_type");
            String jsonContent = getIntent().getStringExtra("jsonContent");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonContent);
            } catch (JSONException e) {
                e.printStackTrace();
                // On unparsable JSON the type is nulled, so none of the branches below runs and
                // jsonObject, still null, is never read.
                pushType = null;
            }
            if ("0".equals(pushType)) {
                String key = jsonObject.optString("k");
                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance()
                        .getModuleEntity(key);
                if (moduleEntity != null) {
                    // 10000 is passed where the grid handlers pass a view id, because there is no
                    // tapped view for a notification launch.
                    PasswordVerifyHelper.getInstance().verify(
                            "1".equals(moduleEntity.getIsPassword()), key, 10000,
                            this);
                }
            } else if ("1".equals(pushType)) {
                String a = jsonObject.optString("a");
                String t = jsonObject.optString("t");
                String c = jsonObject.optString("c");
                // Keys are remapped on the way in: JSON "a" goes out as extra "t", JSON "t" as
                // extra "ct", and "c" keeps its name.
                Intent intent = new Intent(this, PushContentActivity.class);
                intent.putExtra("t", a);
                intent.putExtra("ct", t);
                intent.putExtra("c", c);
                startActivity(intent);
            } else if ("2".equals(pushType)) {
                AppNavigator.openWebPage(this, "",
                        jsonObject.optString("a"),
                        jsonObject.optString("h"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Menu and template are re-requested on every return to the screen. Because the cached
        // menuVersion has been restored by then, these calls send the stored versions rather than
        // the blank ones from onCreate.
        requestMenu();
        requestTemplate();
        showNavigation(getNavigationItems());
        showCityGrid(getCityItems());
        super.onResume();
    }
        /**
         * Returns the navigation grid as a JSONArray and refreshes the module map as a side
         * effect. It falls back to a built-in default list when nothing is cached, and any parse
         * or cache failure is caught and returns null, which makes showNavigation hide the grid.
         */
        public final JSONArray getNavigationItems() {
            Gson gson = new Gson();
            try {

            String navigationgridString = PreferenceStore.getInstance(this).getString(
                    "navigationgrid");
            String menuString = PreferenceStore.getInstance(this).getString(
                    "menu");

            // The built-in list is used both when the key is absent (null) and when it is an empty
            // string.
            if (null == navigationgridString || navigationgridString.equals("")) {
                navigationgridString = "[{\"key\": \"ha_city_bdtq\",\"name\": \"\u672c\u5730\u5929\u6c14\"},{\"key\": \"ha_city_bmsj\",\"name\": \"\u4fbf\u6c11\u5546\u5bb6\"},{\"key\": \"ha_city_flfw\",\"name\": \"\u6cd5\u5f8b\u670d\u52a1\"},{\"key\": \"ha_city_fyjk\",\"name\": \"\u5987\u5e7c\u5065\u5eb7\"}, { \"key\": \"ha_city_tcc\", \"name\": \"\u505c\u8f66\u573a\" }, { \"key\": \"ha_city_wygl\", \"name\": \"\u5c0f\u533a\u7269\u4e1a\u7ba1\u7406\" }, { \"key\": \"ha_city_xxxx\", \"name\": \"\u5b66\u6821\u4fe1\u606f\" }, { \"key\": \"ha_city_yjbg\", \"name\": \"\u533b\u68c0\u62a5\u544a\" }]";
            }
            // When a menu is cached, the module map is rebuilt from it before the grid is built.
            // The caller then looks up each key's name, link, icon and type in that map.
            if (null != menuString && !menuString.equals("")) {
                MenuBean menuBean = gson.fromJson(menuString.toString(),
                        MenuBean.class);
                PreferenceStore.getInstance(this).putString(
                        "menuVersion", menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> moduleEntityList = menuBean
                        .getZjsyCityModuleEntities();
                int size = moduleEntityList.size();

                // An empty module list leaves the existing map untouched instead of clearing it.
                if (size > 0) {
                    ZjsyApplication.moduleEntityMap.clear();
                    for (int i = 0; i < size; i++) {
                        ZjsyApplication.moduleEntityMap.put(moduleEntityList.get(i).getMenuCode(),
                                moduleEntityList.get(i));
                    }
                }
            }
            // Writing the string back persists the built-in default on first use. From then on the
            // cache key is never empty unless something else blanks it.
            PreferenceStore.getInstance(this).putString(
                    "navigationgrid",
                    navigationgridString.toString());


            JSONArray array = new JSONArray(navigationgridString);
            return array;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

    /**
     * Same flow as getNavigationItems, but for the city grid. It uses the "citygrid" cache key and
     * a longer built-in default list, returns null on any failure, and rebuilds the module map
     * from the cached menu in the same way.
     */
    public final JSONArray getCityItems() {
        Gson gson = new Gson();
        try {

            String citygridString = PreferenceStore.getInstance(this).getString(
                    "citygrid");
            String menuString = PreferenceStore.getInstance(this).getString(
                    "menu");

            if (null == citygridString || citygridString.equals("")) {
                citygridString = "[{\"key\": \"ha_city_12139\",\"name\": \"12319\u70ed\u7ebf-\u968f\u624b\u62cd\"}, { \"key\": \"ha_city_12345\", \"name\": \"12345\u70ed\u7ebf\" }, { \"key\": \"ha_city_bsdt\", \"name\": \"\u529e\u7a0e\u5730\u56fe\" }, { \"key\": \"ha_city_bdtq\", \"name\": \"\u672c\u5730\u5929\u6c14\" }, { \"key\": \"ha_city_bmsj\", \"name\": \"\u4fbf\u6c11\u5546\u5bb6\" }, { \"key\": \"ha_city_flfw\", \"name\": \"\u6cd5\u5f8b\u670d\u52a1\" }, { \"key\": \"ha_city_fyjk\", \"name\": \"\u5987\u5e7c\u5065\u5eb7\" }, { \"key\": \"ha_city_fccx\", \"name\": \"\u4e2a\u4eba\u623f\u4ea7\u67e5\u8be2\" }, { \"key\": \"ha_city_gjcx\", \"name\": \"\u516c\u4ea4\u51fa\u884c\" }, { \"key\": \"ha_city_hafc\", \"name\": \"\u804a\u57ce\u623f\u4ea7\" }, { \"key\": \"ha_city_365\", \"name\": \"\u597d\u4eba365\" }, { \"key\": \"ha_city_jkda\", \"name\": \"\u5065\u5eb7\u6863\u6848\" }, { \"key\": \"ha_city_lkdsj\", \"name\": \"\u8def\u51b5\u5927\u6570\u636e\" }, { \"key\": \"ha_city_mszx\", \"name\": \"\u6c11\u751f\u8d44\u8baf\" }, { \"key\": \"ha_city_sfjn\", \"name\": \"\u6c34\u8d39\u67e5\u8be2\u4e0e\u7f34\u7eb3\" }, { \"key\": \"ha_city_tycg\", \"name\": \"\u4f53\u80b2\u573a\u9986\" }, { \"key\": \"ha_city_tcc\", \"name\": \"\u505c\u8f66\u573a\" }, { \"key\": \"ha_city_wygl\", \"name\": \"\u5c0f\u533a\u7269\u4e1a\u7ba1\u7406\" }, { \"key\": \"ha_city_xxxx\", \"name\": \"\u5b66\u6821\u4fe1\u606f\" }, { \"key\": \"ha_city_yjbg\", \"name\": \"\u533b\u68c0\u62a5\u544a\" }, { \"key\": \"ha_city_yygh\", \"name\": \"\u9884\u7ea6\u6302\u53f7\" }, { \"key\": \"ha_city_zgc\", \"name\": \"\u627e\u516c\u5395\" }, { \"key\": \"ha_city_zwfw\", \"name\": \"\u653f\u52a1\u670d\u52a1\" }, { \"key\": \"ha_city_zyz\", \"name\": \"\u5fd7\u613f\u8005\" }, { \"key\": \"ha_city_zhhb\", \"name\": \"\u667a\u6167\u73af\u4fdd\" }, { \"key\": \"ha_city_zxczj\", \"name\": \"\u81ea\u884c\u8f66\u79df\u501f\" }, { \"key\": \"ha_city_zzyc\", \"name\": \"\u81ea\u52a9\u79fb\u8f66\" }, { \"key\": \"ha_city_jjsc\", \"name\": \"\u6025\u6551\u624b\u518c\" }, { \"key\": \"ha_city_cjjsq\", \"name\": \"\u8f66\u68c0\u8ba1\u7b97\u5668\" }, { \"key\": \"ha_city_120jj\", \"name\": \"120\u6025\u6551\" }, { \"key\": \"ha_city_clwzcl\", \"name\": \"\u8f66\u8f86\u8fdd\u7ae0\u5904\u7406\" }, { \"key\": \"ha_city_dcfw\", \"name\": \"\u6253\u8f66\u670d\u52a1\" }, { \"key\": \"ha_city_dfcxyjn\", \"name\": \"\u7535\u8d39\u67e5\u8be2\u4e0e\u7f34\u7eb3\" }, { \"key\": \"ha_city_dyxzgp\", \"name\": \"\u7535\u5f71\u9009\u5ea7\u8d2d\u7968\" }, { \"key\": \"ha_city_grns\", \"name\": \"\u4e2a\u4eba\u7eb3\u7a0e\" }, { \"key\": \"ha_city_gjjcx\", \"name\": \"\u516c\u79ef\u91d1\u67e5\u8be2\" }, { \"key\": \"ha_city_jz\", \"name\": \"\u9a7e\u7167\" }, { \"key\": \"ha_city_rqfcxyjn\", \"name\": \"\u71c3\u6c14\u8d39\u67e5\u8be2\u4e0e\u7f34\u7eb3\" }, { \"key\": \"ha_city_wbj\", \"name\": \"\u5fae\u62a5\u8b66\" }, { \"key\": \"ha_city_ybzxjs\", \"name\": \"\u533b\u4fdd\u5728\u7ebf\u7ed3\u7b97\" }, { \"key\": \"ha_city_yyfw\", \"name\": \"\u533b\u9662\u670d\u52a1\" }, { \"key\": \"ha_city_yxdsfjn\", \"name\": \"\u6709\u7ebf\u7535\u89c6\u8d39\u7f34\u7eb3\" }, { \"key\": \"ha_city_ymt\", \"name\": \"\u80b2\u82d7\u901a\" }, { \"key\": \"ha_city_zhrs\", \"name\": \"\u667a\u6167\u4eba\u793e\" }, { \"key\": \"ha_city_ggwhy\", \"name\": \"\u516c\u5171\u6587\u5316\u4e91\" }, { \"key\": \"ha_city_hbcx\", \"name\": \"\u822a\u73ed\u67e5\u8be2\" }, { \"key\": \"ha_city_hfcxyjn\", \"name\": \"\u8bdd\u8d39\u67e5\u8be2\u4e0e\u7f34\u7eb3\" }, { \"key\": \"ha_city_jkmnks\", \"name\": \"\u9a7e\u8003\u6a21\u62df\u8003\u8bd5\" }, { \"key\": \"ha_city_sbcx\", \"name\": \"\u793e\u4fdd\u67e5\u8be2\" }, { \"key\": \"ha_city_spd\", \"name\": \"\u552e\u7968\u70b9\" }, { \"key\": \"ha_city_xx\",\"name\": \"\u732e\u8840\"},{\"key\": \"ha_city_ybyp\",\"name\": \"\u533b\u4fdd\u836f\u54c1\"},{\"key\": \"ha_city_zhly\",\"name\": \"\u667a\u6167\u65c5\u6e38\"},{\"key\": \"ha_city_ybddcx\",\"name\": \"\u533b\u4fdd\u5b9a\u70b9\u67e5\u8be2\"},{\"key\": \"ha_city_ylfw\",\"name\": \"\u517b\u8001\u670d\u52a1\"},{\"key\": \"ha_city_nykp\",\"name\": \"\u519c\u4e1a\u79d1\u666e\"}]";
            }
            if (null != menuString && !menuString.equals("")) {
                MenuBean menuBean = gson.fromJson(menuString.toString(),
                        MenuBean.class);
                PreferenceStore.getInstance(this).putString(
                        "menuVersion", menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> moduleEntityList = menuBean
                        .getZjsyCityModuleEntities();
                int size = moduleEntityList.size();

                if (size > 0) {
                    ZjsyApplication.moduleEntityMap.clear();
                    for (int i = 0; i < size; i++) {
                        ZjsyApplication.moduleEntityMap.put(moduleEntityList.get(i).getMenuCode(),
                                moduleEntityList.get(i));
                    }
                }
            }
            PreferenceStore.getInstance(this).putString(
                    "citygrid",
                    citygridString.toString());


            JSONArray array = new JSONArray(citygridString);
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Rebuilds allItems from the array and rebinds the adapter. At most the first 15 entries are
     * shown, then a "more" item, then empty padding items until the count is a multiple of four.
     */
    final void showCityGrid(JSONArray only15){
        allItems.clear();
        try {
            // A null array means getCityItems hit an exception, so the grid is hidden rather than
            // showing stale items.
            if (only15==null){
                allGrid.setVisibility(View.GONE);
            }else {
                // The ternary caps the loop at 15. With 20 entries the condition becomes i < 15;
                // with 6 entries it becomes i < 6.
                for (int i = 0; only15.length()>15?i < 15:i<only15.length(); i++) {
                    String key = only15.optJSONObject(i).optString("key");
                    ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(
                            key);
                    // Keys without a module entry still get a tile, with the name from the JSON,
                    // the default icon and empty URL, icon and type fields.
                    if (moduleEntity == null) {
                        ZjsyCityMainName info = new ZjsyCityMainName(key,R.drawable.all_icon_default,only15.optJSONObject(i).optString("name"));
                        info.setMoudleUrl("");
                        info.setMoudlePicUrl("");
                        info.setMoudleType("");
                        info.setCityClassid("");
                        allItems.add(info);
                    } else {
                        // Known modules take their code, name, link, Android icon, type and id
                        // from the menu entry instead of the cached JSON name.
                        ZjsyCityMainName info = new ZjsyCityMainName(moduleEntity.getMenuCode(),R.drawable.all_icon_default,moduleEntity.getMenuName());
                        info.setMoudleUrl(moduleEntity.getMenuHref());
                        info.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                        info.setMoudleType(moduleEntity.getMenuType());
                        info.setCityClassid(moduleEntity.getId());
                        allItems.add(info);
                    }
                }
                // The trailing "ha_city_all" item is what the allGrid click handler recognises by
                // key to open the full module list.
                ZjsyCityMainName info = (new ZjsyCityMainName("ha_city_all",R.drawable.icon_more,"更多功能"));
                info.setMoudleUrl("");
                info.setMoudlePicUrl("");
                info.setMoudleType("");
                info.setCityClassid("");
                allItems.add(info);
                if(allItems.size()%4!=0){
                    // The bound is re-evaluated after each add, so this pads up to the next
                    // multiple of four. With 6 items: 6%4=2, one add gives 7; 7%4=3 and l=1,
                    // another add gives 8; 8%4=0 stops the loop, leaving two blanks.
                    for(int l=0;l<allItems.size()%4;l++){
                        ZjsyCityMainName kong = (new ZjsyCityMainName("",R.drawable.all_icon_default,""));
                        kong.setMoudleUrl("");
                        kong.setMoudlePicUrl("");
                        kong.setMoudleType("");
                        kong.setCityClassid("");
                        allItems.add(kong);
                    }
                }
                gridAdapter =new AllGridAdapter(this,allItems);
                allGrid.setAdapter(gridAdapter);
                allGrid.setVisibility(View.VISIBLE);

                // Passing the adapter's count includes the "more" item and the padding, so every
                // row is counted when the height is set.
                setGridHeight(allGrid,gridAdapter,gridAdapter.getCount());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds navItems from the array with the same module-entry lookup as showCityGrid. It does
     * not cap the count or add padding, and a null array hides the grid.
     */
    private void showNavigation(JSONArray navigationItems) {
        navItems.clear();
        try {
            if (navigationItems == null) {
                navGrid.setVisibility(View.GONE);
            } else {

                for (int i = 0; i < navigationItems.length(); i++) {
                    String key = navigationItems.optJSONObject(i).optString(
                            "key");
                    ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(
                            key);
                    if (moduleEntity == null) {
                        ZjsyCityMainName info = new ZjsyCityMainName(key,R.drawable.all_icon_default,navigationItems.optJSONObject(i).optString("name"));
                        info.setMoudleUrl("");
                        info.setMoudlePicUrl("");
                        info.setMoudleType("");
                        info.setCityClassid("");
                        navItems.add(info);
                    } else {
                        ZjsyCityMainName info = new ZjsyCityMainName(moduleEntity.getMenuCode(),R.drawable.all_icon_default,moduleEntity.getMenuName());
                        info.setMoudleUrl(moduleEntity.getMenuHref());
                        info.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                        info.setMoudleType(moduleEntity.getMenuType());
                        info.setCityClassid(moduleEntity.getId());
                        navItems.add(info);
                    }
                }
                menuAdapter = new MainCityGridAdapter(this,navItems);
                navGrid.setAdapter(menuAdapter);
                navGrid.setVisibility(View.VISIBLE);
                // The height here is based on the JSON length, not the adapter count. The two
                // match because nothing is added beyond the JSON entries.
                setGridHeight(navGrid, menuAdapter,navigationItems.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // requests whose results end the pull-to-refresh
    private int[] REQUIRED_REQUESTS = {
            100003,
            100004};

    /**
     * Records which tracked requests have answered during the current pull-to-refresh. The mere
     * presence of a key counts as answered, whether or not the call succeeded.
     */
    private HashMap<Integer, Boolean> requestStatus = new HashMap<Integer, Boolean>();

    /**
     * Ends pull-to-refresh from response outcomes. Ids outside REQUIRED_REQUESTS are ignored, and
     * outside an active refresh the map is just cleared. A failed tracked request ends the refresh
     * as failed; it ends as successful once both ids have answered.
     */
    private void updateRequestStatus(int which, boolean success) {
        boolean included = false;
        for (int i = 0; i < REQUIRED_REQUESTS.length; i++) {
            if (REQUIRED_REQUESTS[i] == which)
                included = true;
        }
        if (!included)
            return;
        // Responses that arrive when no refresh is running, such as those from onCreate or
        // onResume, must not leave entries behind that would later complete a refresh early.
        if (!refreshLayout.isRefreshing) {
            this.requestStatus.clear();
            return;
        }
        requestStatus.put(which, success);
        // which is already known to be tracked here, so the inner loop always matches on its first
        // pass over the ids it contains. It clears the map and reports failure.
        if (!success) {
            for (int rid : REQUIRED_REQUESTS) {
                if (rid == which) {
                    requestStatus.clear();
                    this.refreshLayout.finishRefresh(false);

                    return;
                }
            }
        }
        // For example, if the banner (100003) has answered but the news (100004) has not, this
        // returns and waits. When 100004 arrives, both keys are present and the refresh finishes
        // successfully.
        for (int rid : REQUIRED_REQUESTS) {
            if (!requestStatus.containsKey(rid))
                return;
        }

        this.refreshLayout.finishRefresh(true);
        return;
    }

    /**
     * The profile is only fetched outside login mode "1", matching the visibility rules that
     * onCreate applies.
     */
    final void checkLoginState() {
        if (!"1".equals(ZjsyApplication.getInstance().getLoginMode())) {
            requestUserInfo();
        }
    }

    /**
     * Requests the news list for the marquee (100004). Like the other requests here, it signs the
     * parameters before adding "sign", so the signature covers only "t" and "sign_type".
     */
    final void requestInformation() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        String sign = SignatureUtils.buildSignedQuery(params);
        sign = Md5Util.md5(sign);
        params.put("sign", sign);
        this.requester.request(100004,params);
    }

    /**
     * Requests the banner list (100003), which is one of the two responses that end a
     * pull-to-refresh.
     */
    final void requestBanners() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        String sign = SignatureUtils.buildSignedQuery(params);
        sign = Md5Util.md5(sign);
        params.put("sign", sign);
        requester.request(100003,params);
    }

    /**
     * Requests the home template (100032) with the user id, openid and cached templateVersion. The
     * response replaces the cached grid JSON and the stored templateVersion.
     */
    final void requestTemplate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("userId", UserPrefs
                .getInstance(this)
                .load("user_id"));
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance())
                .load("user_openid"));
        params.put("templateVersion", PreferenceStore.getInstance(this)
                .getString("templateVersion"));
        String sign = SignatureUtils.buildSignedQuery(params);
        sign = Md5Util.md5(sign);
        params.put("sign", sign);
        requester.request(100032, params);
    }

    /**
     * Requests the menu (100031) with the openid and cached menuVersion. The response rebuilds the
     * module map and the cached "menu" JSON.
     */
    final void requestMenu() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance())
                .load("user_openid"));
        params.put("menuVersion", PreferenceStore.getInstance(this)
                .getString("menuVersion"));
        params.put("sign_type", "md5");
        String sign = SignatureUtils.buildSignedQuery(params);
        sign = Md5Util.md5(sign);
        params.put("sign", sign);
        requester.request(100031, params);
    }

    // user info process
    private void requestUserInfo() {
        // Requests the signed-in user's profile (100009). The response stores the name, id card,
        // phone, avatar, role and id in UserPrefs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        String sign = SignatureUtils.buildSignedQuery(params);
        sign = Md5Util.md5(sign);
        params.put("sign", sign);
        requester.request(100009,params);
    }


    /**
     * Every response passes through here. The wait dialog is dismissed first, failures are fed
     * into the refresh tracking and handled by id, and successes are cast from data (an
     * ApiResponse) and routed by request id.
     */
    @Override
    public void onPostHandle(int which, Object data, int responseCode,
                             String message) {
        super.onPostHandle(which, data, responseCode, message);
        baseActivity.dismissWaitDialog();
        // On failure the refresh bookkeeping is updated before the switch, so a failed banner or
        // news request ends pull-to-refresh even when nothing else is done for that id.
        if (!AppNavigator.isSuccessCode(responseCode)) {
            updateRequestStatus(which, false);
            switch (which) {
                case 100034:
                case 100035:
                case 100036:
                    // This object is built but nothing in this method reads it. Only the toast
                    // below reaches the user.
                    JSONObject ljsonOb = new JSONObject();
                    try {
                        ljsonOb.put("result", false);
                        ljsonOb.put("message", "连接失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The literal 0 matches Toast.LENGTH_SHORT.
                    Toast.makeText(HaiAnMainActivity.this, "连接失败", 0)
                            .show();
                    break;
                case 100003:
                    // A failed banner load rebinds the current bannerItems so the pager still has
                    // a list to show.
                    bannerPager.setImagesUrl(bannerItems);
                default:
                    break;
            }
            return;
        }

        ApiResponse response;
        Gson gson = new Gson();
        switch (which) {
            case 100003:
                response = (ApiResponse) data;
                updateRequestStatus(which, true);
                // Casting assumes the requester has already turned the banner payload into a
                // CityBanner in response.data.
                CityBanner banner = (CityBanner) response.data;
                bannerItems = banner
                        .getBannerItemList();

                // This local list of drawable ids is not passed on; the pager is bound to
                // bannerItems.
                List<Object> bannerImages = new ArrayList<Object>();
                bannerImages.add(R.drawable.banner_default);
                bannerImages.add(R.drawable.logo_douban);
                bannerImages.add(R.drawable.scan_social_6);
                bannerImages.add(R.drawable.scan_social_4);
                bannerPager.setImagesUrl(bannerItems);
                break;
            case 100004:
                response = (ApiResponse) data;
                updateRequestStatus(which, true);
                // Casting assumes the news payload was already turned into CityInformation in
                // response.data.
                List<CityInformation.CityInfomationItem> informationItemList = ((CityInformation) response.data)
                        .getInformationList();

                //初始化轮播
                MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> marqueeFactory =
                        new MarqueeInformationFactory(HaiAnMainActivity.this);
                marqueeFactory.setData(informationItemList);
                // A tap opens the item's URL in MoudleWebActivity under the "ha_city_news" key.
                // Concatenating url with "" turns a null URL into the text "null" instead of a
                // null extra.
                informationMarquee.setOnItemClickListener(new ItemCallback<CityInformation.CityInfomationItem>() {
                    @Override
                    public void onItem(CityInformation.CityInfomationItem msg) {
                        String url=msg.getUrl();
                        Intent it = new Intent(HaiAnMainActivity.this, MoudleWebActivity.class);
                        it.putExtra("key", "ha_city_news");
                        it.putExtra("url", url + "");
                        String title=msg.getSourceLabel();
                        // Titles longer than 8 characters are cut, and "..." is always appended.
                        // "ABCDEFGHIJ" becomes "ABCDEFGH...", and "Today" becomes "Today...".
                        if (title.length()>8){
                            title=title.substring(0,8);
                        }
                        title=title+"...";
                        it.putExtra("title",title);
                        startActivity(it);
                    }
                });

                // The marquee is reset before the new factory is set, so the old items are dropped
                // before the new list starts flipping.
                informationMarquee.reset();
                informationMarquee.setMarqueeFactory(marqueeFactory);
                informationMarquee.startFlipping();
                break;
            case 100009:
                response = (ApiResponse) data;
                updateRequestStatus(which, true);
                // Profile fields come from the raw JSON "body" object, not the parsed data.
                // optString yields an empty string for absent keys, so missing fields are saved as
                // empty rather than skipped.
                JSONObject ljsonOb = response.json.optJSONObject("body");
                UserPrefs.getInstance(this).save(
                        "user_name",
                        ljsonOb.optString("name"));
                UserPrefs.getInstance(this).save(
                        "user_idcard",
                        ljsonOb.optString("idcard"));
                UserPrefs.getInstance(this).save(
                        "user_phone",
                        ljsonOb.optString("phone"));
                UserPrefs.getInstance(this).save(
                        "user_avatorurl",
                        ljsonOb.optString("avatar"));
                UserPrefs.getInstance(this).save("user_roleId",
                        ljsonOb.optString("roleId"));
                UserPrefs.getInstance(this).save("user_id",
                        ljsonOb.optString("id"));
                String name = ljsonOb.optString("name");
                String imageUrl = ljsonOb
                        .optString("avatar");
                nameText.setText(name);
                // An empty avatar URL skips loading and keeps whatever image the views already
                // show.
                if (imageUrl != null && !imageUrl.equals("")) {
                    // Volley's ImageLoader may call onResponse first with a null bitmap while the
                    // download is pending, so the null check defers drawing until a real bitmap
                    // arrives.
                    ZjsyApplication.getInstance().getImageLoader().get(imageUrl,
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }

                                @Override
                                public void onResponse(
                                        ImageLoader.ImageContainer imageContainer,
                                        boolean isCache) {
                                    if (imageContainer.getBitmap() != null) {
                                        rightImage
                                                .setImageBitmap(CircleImageUtil
                                                        .toCircle(imageContainer.getBitmap()));
                                        avatarImage
                                                .setImageBitmap(CircleImageUtil
                                                        .toCircle(imageContainer.getBitmap()));
                                    }
                                }
                            });
                }
                // The values are read back from UserPrefs just after they were saved, so
                // IpApplication receives the same id card, name and id that are stored here.
                IpApplication.getInstance().setIdNumber(
                        UserPrefs.getInstance(this).load(
                                "user_idcard"));
                IpApplication.getInstance().setUserName(
                        UserPrefs.getInstance(this).load(
                                "user_name"));
                IpApplication.getInstance().setUserId(
                        UserPrefs.getInstance(this).load(
                                "user_id"));
                break;
            case 100026:
                // An avatar upload (100026) returns the new image URL as "body". Saving it and
                // asking the application to refresh user info is how the new avatar reaches the
                // screen.
                String url = ((ApiResponse) data).json.optString("body");
                UserPrefs.getInstance(this).save(
                        "user_avatorurl", url);
                ZjsyApplication.getInstance().refreshUserInfo();
                break;
            case 100028:
                // Weather responses are counted for refresh tracking, but 100028 is not in
                // REQUIRED_REQUESTS, so updateRequestStatus ignores it.
                updateRequestStatus(which, true);
                response = (ApiResponse) data;
                JSONObject weatherObject = null;
                JSONObject jsonObject = null;
                try {
                    // A payload without a "temperature" object throws, and the break leaves both
                    // weather labels unchanged.
                    weatherObject = new JSONObject(response.data.toString());
                    jsonObject = weatherObject.getJSONObject("temperature");
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                // The label is built from the night temperature and then the day temperature. For
                // example, nightTemper 5 and dayTemper 12 gives the fixed prefix followed by
                // "5~12℃".
                String temperature = "温度"
                        + jsonObject.optString("nightTemper") + "~"
                        + jsonObject.optString("dayTemper") + "℃";
                String weatherQuality = "空气质量 " + weatherObject.optString("aqi");
                weatherText.setText(temperature);
                airText.setText(weatherQuality);
                break;
            case 100032:
                response = (ApiResponse) data;
                // data is assumed here to be a JSONObject holding the template JSON string under
                // "value" and a new "templateVersion".
                jsonObject = (JSONObject) response.data;
                String valueString = jsonObject.optString("value");
                String templateVersion = jsonObject
                        .optString("templateVersion");

                // An empty "value" returns at once, so neither the cached grids nor the stored
                // templateVersion change and the grids are not redrawn.
                if (!"".equals(valueString)) {

                    TempBean tempBean = gson.fromJson(valueString
                                    .toString(),
                            TempBean.class);

                    Gson toGsonnav = new Gson();
                    // The navigation, more and home lists are serialised back to JSON arrays with
                    // their generic types through TypeToken, because a bare List would lose its
                    // element type for Gson.
                    List<TempBean.City.LT> navigation = tempBean.getNavigation();
                    JsonArray asJsonArray_nav = toGsonnav
                            .toJsonTree(
                                    navigation,
                                    new TypeToken<List<TempBean.City.LT>>() {
                                    }.getType())
                            .getAsJsonArray();
                    Gson toGsonmore = new Gson();
                    List<TempBean.City.LT> moretemp = tempBean.getMoretemp();
                    JsonArray asJsonArray_more = toGsonmore
                            .toJsonTree(
                                    moretemp,
                                    new TypeToken<List<TempBean.City.LT>>() {
                                    }.getType())
                            .getAsJsonArray();

                    Gson toGsonmyhome = new Gson();
                    List<List<TempBean.Myhome>> myhome = tempBean.getMyhome();
                    JsonArray asJsonArray_myhome = toGsonmyhome
                            .toJsonTree(
                                    myhome,
                                    new TypeToken<List<List<TempBean.Myhome>>>() {
                                    }.getType())
                            .getAsJsonArray();

                    // The three lists are cached under the same keys that getNavigationItems and
                    // getCityItems read. The next render therefore picks up the template instead
                    // of the built-in defaults.
                    PreferenceStore
                            .getInstance(this).putString(
                            "navigationgrid",
                            asJsonArray_nav.toString());
                    PreferenceStore
                            .getInstance(this).putString(
                            "citygrid",
                            asJsonArray_more.toString());
                    PreferenceStore
                            .getInstance(this).putString(
                            "homelist",
                            asJsonArray_myhome.toString());

                } else {
                    return;
                }
                // The version is stored only after the grids are cached, so an empty response
                // never advances it.
                PreferenceStore.getInstance(this).putString(
                        "templateVersion", templateVersion);

                showNavigation(getNavigationItems());
                showCityGrid(getCityItems());

                break;
            case 100031:
                // The menu payload is re-parsed from its string form. The whole MenuBean is then
                // serialised to a JsonObject so it can be cached under "menu" and read back by the
                // grid getters.
                MenuBean getMenu = gson.fromJson(((ApiResponse) data).data
                                .toString(),
                        MenuBean.class);
                // menuVersion is stored even when the module list is empty. The cached "menu" and
                // the module map only change when the list has at least one entry.
                PreferenceStore.getInstance(this).putString(
                        "menuVersion", getMenu.getMenuVersion());
                List<ZjsyCityModuleEntity> list_module = getMenu
                        .getZjsyCityModuleEntities();

                JsonObject asJsonArray = new Gson()
                        .toJsonTree(
                                getMenu,
                                new TypeToken<MenuBean>() {
                                }.getType()).getAsJsonObject();

                int size_module = list_module.size();
                if (size_module > 0) {
                    PreferenceStore
                            .getInstance(this).putString(
                            "menu",
                            asJsonArray.toString());
                    ZjsyApplication.moduleEntityMap.clear();
                    for (int i = 0; i < size_module; i++) {
                        ZjsyApplication.moduleEntityMap.put(list_module.get(i)
                                        .getMenuCode(),
                                list_module.get(i));

                    }

                    // The grids are redrawn so that names, links and icons from the new menu
                    // replace fallback tiles for keys that now have a module entry.
                    showNavigation(getNavigationItems());
                    showCityGrid(getCityItems());
                }
                break;

            case 100034:
                response = (ApiResponse) data;
                JSONObject ljsonOii;
                try {
                    // A scan-login check (100034) answers with a "result" flag. Only true opens
                    // the confirmation popup; false just drops a "data_type_cache" key from the
                    // parsed copy.
                    ljsonOii = new JSONObject(
                            response.data.toString());
                    final boolean isrun = ljsonOii
                            .optBoolean("result");
                    if (isrun) {
                        View popupView = LayoutInflater.from(
                                HaiAnMainActivity.this).inflate(
                                R.layout.scan_login, null);
                        // The popup covers the whole window and is focusable. Its close, cancel
                        // and confirm views each send a request with the scanned uuid and then
                        // dismiss it.
                        final PopupWindow window = new PopupWindow(
                                popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true);
                        window.setContentView(popupView);
                        Button confirmButton = (Button) popupView
                                .findViewById(R.id.btn_login);
                        Button cancellButton = (Button) popupView
                                .findViewById(R.id.btn_cancel);
                        TextView closeTextView = (TextView) popupView
                                .findViewById(R.id.tv_close);
                        closeTextView
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closing sends 100036 with just the uuid, the same call
                                        // the cancel button makes.
                                        Map<String, String> uuidParams = new HashMap<String, String>();
                                        uuidParams.put("uuid", uuid);
                                        requester.request(
                                                100036,
                                                uuidParams);
                                        window.dismiss();
                                    }
                                });
                        confirmButton
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Confirming sends 100035 with the scanned uuid and the
                                        // user's id, name, id card and phone as stored by the
                                        // profile response.
                                        Map<String, String> confirmParams = new HashMap<String, String>();
                                        confirmParams.put("uuid", uuid);
                                        confirmParams.put(
                                                "userId",
                                                IpApplication.getInstance()
                                                        .getAppUserId());
                                        confirmParams
                                                .put("userName",
                                                        UserPrefs
                                                                .getInstance(HaiAnMainActivity.this)
                                                                .load(
                                                                        "user_name"));
                                        confirmParams
                                                .put("idCard",
                                                        UserPrefs
                                                                .getInstance(HaiAnMainActivity.this)
                                                                .load(
                                                                        "user_idcard"));
                                        confirmParams
                                                .put("mobile",
                                                        UserPrefs
                                                                .getInstance(HaiAnMainActivity.this)
                                                                .load(
                                                                        "user_phone"));
                                        requester.request(
                                                100035,
                                                confirmParams);
                                        window.dismiss();
                                    }
                                });
                        cancellButton
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Map<String, String> uuidParams = new HashMap<String, String>();
                                        uuidParams.put("uuid", uuid);
                                        requester
                                                .request(
                                                        100036,
                                                        uuidParams);
                                        window.dismiss();
                                    }
                                });
                        // A background drawable is needed for PopupWindow to honour outside
                        // touches on older platform versions, so setOutsideTouchable below relies
                        // on this line.
                        window.setBackgroundDrawable(new BitmapDrawable());
                        window.setOutsideTouchable(true);// 点击popupWindow以外是否消失
                        window.setAnimationStyle(R.style.popu_updown);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // The popup is anchored to the first child of the content frame, which is
                        // the root of this activity's layout, and slides in from the bottom.
                        window.showAtLocation(
                                ((ViewGroup) findViewById(android.R.id.content))
                                        .getChildAt(0),
                                Gravity.BOTTOM, 0, 0);
                    } else {
                        if (ljsonOii
                                .has("data_type_cache")) {
                            ljsonOii.remove("data_type_cache");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100035:
                // Confirm (100035) and cancel (100036) responses only have "data_type_cache"
                // removed from their parsed object. Nothing on screen changes.
                JSONObject resultObject = (JSONObject) ((ApiResponse) data).data;
                if (resultObject.has("data_type_cache")) {
                    resultObject.remove("data_type_cache");
                }
                break;
            case 100036:
                resultObject = (JSONObject) ((ApiResponse) data).data;
                if (resultObject.has("data_type_cache")) {
                    resultObject.remove("data_type_cache");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets an explicit height so a grid inside the scroll view shows every row. It measures the
     * first item of each row and sums those heights; with 9 items and 4 columns it measures items
     * 0, 4 and 8, which gives three rows.
     */
    private static void setGridHeight(GridView listView, BaseAdapter listAdapter,int size) {
        int totalHeight = 0;
        // Before the first layout the grid reports no column count; both grids have 4 columns.
        int columns = listView.getNumColumns();
        if (columns < 1) {
            columns = 4;
        }
        for (int i = 0; i < size; i += columns) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both axes, so each item reports its natural
            // size regardless of the grid's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    private MyGridView navGrid;
    private MyGridView allGrid;
    private AdViewPager bannerPager;
    private BannerIndicator bannerIndicator;
    /**
     * Marquee of news items. Its factory and click listener are replaced on each successful news
     * response.
     */
    MarqueeView<RelativeLayout, CityInformation.CityInfomationItem> informationMarquee;
    private TextView titleText;
    /**
     * Labels for the temperature range and air quality, both filled from the weather response
     * (100028).
     */
    private TextView weatherText, airText;
    private MyScrollView scrollView;
    private TextView scanText;
    private DrawerLayout drawerLayout;
    private RelativeLayout rightButton;
    /**
     * The avatar shown on the right button; it receives the same circular bitmap as avatarImage.
     */
    ImageView rightImage;
    /**
     * The avatar in the drawer. Clicking it opens the photo picker dialog, but only when the login
     * mode is not "1".
     */
    ImageView avatarImage;
    private TextView nameText;
    private RelativeLayout recommendRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout aboutRow;
    private RelativeLayout settingRow;

    private LinearLayout loginLayout;
    private TextView loginText, registerText;


    private MainCityGridAdapter menuAdapter;
    private AllGridAdapter gridAdapter;

    ApiRequest requester;
    private BaseActivity baseActivity;
    /**
     * Tiles for the navigation grid. They are rebuilt by showNavigation and indexed by position in
     * its click handler.
     */
    List<ZjsyCityMainName> navItems;
    /**
     * Tiles for the city grid, including the "more" and padding tiles. They are rebuilt by
     * showCityGrid and indexed by position in its click handler.
     */
    List<ZjsyCityMainName> allItems;
    /**
     * Banner entries from the latest successful banner response; onBannerItemClick indexes them by
     * pager position.
     */
    private List<CityBanner.CityBannerItem> bannerItems;

    /**
     * uuid from the last scanned login QR code. It is set before 100034 is sent and reused by the
     * popup's confirm, cancel and close requests.
     */
    String uuid;

    private Gson gson;
    /**
     * Step store. The timer handler reads today's step count from it.
     */
    StepDao stepCounter;
    private JRefreshLayout refreshLayout;


    /**
     * Published to ZjsyApplication as userInfoHandler. Every message, whatever its what,
     * re-requests the profile, and exceptions are caught so a failed request cannot crash the main
     * looper.
     */
    private Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                requestUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Updates the title text with a step count. Message 0 shows the Integer carried in obj.
     * Message 1 reads today's steps from the store, shows them, and schedules itself again every
     * 10000 ms.
     */
    public Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    int newValue = (Integer) msg.obj;
                    if (titleText != null) {
                        titleText.setText(String.valueOf(newValue));
                    }
                    break;
                case 1: {
                    try {
                        if (titleText != null) {
                            int newReading = stepCounter.getTodaySafeSteps();
                            // Negative readings are shown as 0, so the title never displays a
                            // minus sign.
                            if (newReading < 0) {
                                newReading = 0;
                            }
                            titleText.setText(String.valueOf(newReading));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Pending 1 messages are removed before the next one is queued, so repeated
                    // sends still leave just one ten-second loop running.
                    timerHandler.removeMessages(1);
                    timerHandler.sendEmptyMessageDelayed(1, 10000);
                    break;
                }
            }

        }
    };

    /**
     * A banner with no menu key opens its redirect URL as a web page. A banner with a key goes
     * through the password check when that module is known, and falls back to the web page
     * otherwise.
     */
    @Override
    public final void onBannerItemClick(int position) {
        // The guard covers a click before any banner has loaded, when the list is still empty.
        if (bannerItems != null && bannerItems.size() > 0) {

            CityBanner.CityBannerItem bannerItem = bannerItems.get(position);
            String url = bannerItem.getRedirect_url();
            String title = bannerItem.getTitle();
            if (bannerItem.getMenu_key()==null||"".equals(bannerItem.getMenu_key())){
                AppNavigator.openWebPage(this,
                        "ha_city_banner", title, url);
            }else {
                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(bannerItem.getMenu_key());
                if (moduleEntity != null) {
                    // The pager's id stands in for a tapped view id in the password check, just as
                    // the grids pass the tapped view's id.
                    PasswordVerifyHelper.getInstance().verify(
                            "1".equals(moduleEntity.getIsPassword()),
                            bannerItem.getMenu_key(), bannerPager.getId(), this);
                } else {
                    AppNavigator.openWebPage(this,
                            "ha_city_banner", title, url);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right button toggles the left drawer: it closes the drawer when it is open and
            // opens it otherwise.
            case R.id.btn_right:
                if (drawerLayout.isDrawerOpen(Gravity.LEFT))
                    drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.tv_scan:
                Intent scanIntent = new Intent(this,
                        CaptureActivity.class);
                // Request code 200 brings the scan result back to onActivityResult, which parses
                // it as login JSON, a link or plain text.
                startActivityForResult(scanIntent, 200);
                break;
            case R.id.rel_recommended:
                // The share page URL is read from AddressPrefs at click time, so an updated
                // address applies without a restart.
                AppNavigator
                        .openWebPage(
                                this,
                                "",
                                "推荐给好友",
                                AddressPrefs
                                        .getValue(this, "share_friend_url"));
                break;
            case R.id.rel_feedback:
                AppNavigator
                        .openWebPage(
                                this,
                                "about",
                                "意见反馈",
                                AddressPrefs
                                        .getValue(this, "introduction_page_url"));
                break;
            case R.id.rel_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rel_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.imgPhoto:
                // The same file URI from StoragePaths is handed to the dialog's photo and album
                // handlers. Request code 6 in onActivityResult reads back from this same path.
                Uri imageUri = Uri.parse("file:///"
                        + StoragePaths.imageFilePath);
                PhotoPickerDialog dialog = new PhotoPickerDialog(this,
                        R.style.MyDialogStyle, R.layout.popuwindow_pic);
                dialog.animationRes = R.style.BottomToTopAnim;
                // A theme of 0 means the dialog is built without a theme argument, so it gets the
                // context's default dialog style.
                if (dialog.theme == 0) {
                    dialog.dialog = new Dialog(dialog.context);
                } else {
                    dialog.dialog = new Dialog(dialog.context, dialog.theme);
                }
                dialog.dialog.setCanceledOnTouchOutside(false);
                // requestFeature must run before setContentView, or the window throws.
                dialog.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.dialog.setContentView(dialog.contentView);
                // dialog takes 80% of the screen width, at the top or bottom
                Window dialogWindow = dialog.dialog.getWindow();
                Display display = dialogWindow.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                double screenWidth = display.getWidth();
                // Width is 80% of the display, truncated to int. A 1080 px wide display gives
                // (int)(1080 * 0.8) = 864 px.
                attributes.width = (int) (screenWidth * 0.8);
                if (dialog.gravityTop) {
                    attributes.gravity = Gravity.TOP;
                } else {
                    attributes.gravity = Gravity.BOTTOM;
                }
                // animationRes was just set to BottomToTopAnim, so this branch applies it unless
                // that style resolves to 0.
                if (dialog.animationRes != 0) {
                    dialogWindow.setWindowAnimations(dialog.animationRes);
                }
                dialogWindow.setAttributes(attributes);
                View closeImg = dialog.contentView
                        .findViewById(R.id.img_close);
                LinearLayout photographLayout = (LinearLayout) dialog.contentView
                        .findViewById(R.id.linear_photograph);
                LinearLayout albumLayout = (LinearLayout) dialog.contentView
                        .findViewById(R.id.linear_album);

                // The close, camera and album views get their handlers from PhotoPickerDialog's
                // numbered listener classes, which receive the dialog and, for the two pickers,
                // this activity and the image URI.
                closeImg.setOnClickListener(new PhotoPickerDialog$1(dialog));
                photographLayout
                        .setOnClickListener(new PhotoPickerDialog$2(dialog, this, imageUri));
                albumLayout
                        .setOnClickListener(new PhotoPickerDialog$3(dialog, this, imageUri));
                dialog.dialog.show();
                break;
            case R.id.tv_login:
                ZjsyApplication.getInstance().startLogin((Context) this);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterTypeNewActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is dropped before the switch, so none of the branches
        // below sees a non-OK result.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 6 crops the image saved at StoragePaths.imageFilePath. The crop result
            // returns as code 7.
            case 6:
                Intent i = new Intent(this, CropImageActivity.class);
                String path = Uri.parse(StoragePaths.imageFilePath)
                        .getPath();
                i.putExtra("path", path);
                startActivityForResult(i,
                        7);
                break;
            case 1:
                if (data != null) {
                    String imagePath = null;

                    // 有authority时从媒体库查询图片的真实路径
                    Uri uri = data.getData();
                    // Content URIs with an authority are resolved to a file path through the
                    // MediaStore DATA column, while URIs without an authority use their path
                    // directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {

                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        if (null == cursor) {
                            Toast.makeText(this, "图片没找到",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // An empty cursor or a missing DATA column (index -1) closes the cursor
                        // and shows a not-found toast instead of opening the crop screen.
                        if (!cursor.moveToFirst() || columnIndex < 0) {
                            cursor.close();
                            Toast.makeText(this, "图片没找到",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        imagePath = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        imagePath = uri.getPath();
                    }
                    i = new Intent(this, CropImageActivity.class);
                    i.putExtra("path", imagePath);
                    startActivityForResult(i,
                            7);
                }
                break;
            case 7:
                if (data != null) {
                    // The cropped image path comes back as the "path" extra and is uploaded as
                    // 100026 under a random "regist"-prefixed file name.
                    String imgPath = data.getStringExtra("path");

                    Map<String, String> reParams = new HashMap<String, String>();
                    reParams.put("fileName",
                            "regist" + UUID.randomUUID().toString());
                    reParams.put("filePath", imgPath);
                    reParams.put("t", TimeUtil.getTimestamp());
                    reParams.put("sign_type", "md5");
                    String sign = SignatureUtils.buildSignedQuery(reParams);
                    sign = Md5Util.md5(sign);
                    reParams.put("sign", sign);

                    requester.request(100026,
                            reParams);
                    // The wait dialog stays up until the upload response arrives, because
                    // onPostHandle dismisses it first for every response.
                    showWaitDialog(false);
                    break;
                }
                break;
            case 200:
                // Scan results are tried in order: JSON that mentions both "qrcodeType" and
                // "scanType", then any text containing "http", then anything else, which is shown
                // as a toast.
                String urlString = data.getStringExtra("scanResult");
                if (urlString.contains("qrcodeType")
                        && urlString.contains("scanType")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(urlString.toString());
                        String scanType = jsonObject.optString("scanType");
                        // Only scanType "0" starts a login check. The uuid is kept in a field so
                        // the popup's buttons can send it with 100035 or 100036.
                        if ("0".equals(scanType)) {
                            uuid = jsonObject.optString("uuid");
                            String qrcodeType = jsonObject
                                    .optString("qrcodeType");
                            Map<String, String> uuidParams = new HashMap<String, String>();
                            uuidParams.put("uuid", uuid);
                            uuidParams.put("qrcodeType", qrcodeType);
                            requester.request(100034,uuidParams);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (urlString.contains("http")) {
                    // Linked content opens in MoudleWebActivity under the app name, with an empty
                    // module key.
                    Intent intent = new Intent(HaiAnMainActivity.this, MoudleWebActivity.class);
                    intent.putExtra("key", "");
                    intent.putExtra("url", urlString + "");
                    intent.putExtra("title", getResources().getString(R.string.app_name));
                    startActivity(intent);
                } else {
                    Toast.makeText(HaiAnMainActivity.this,
                            data.getStringExtra("scanResult"),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its loaded state stay alive.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        // The static handle is cleared before the superclass teardown, so it no longer points at a
        // destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
