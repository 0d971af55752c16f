/*
 * Shows the full grid of city service modules, grouped by category, and lets a non-guest user
 * switch the grid's adapter in and out of edit mode. On creation it draws the grid from preference
 * caches, or from a built-in default grid when no grid cache exists. It then sends signed menu
 * (100031) and template (100032) requests. Each successful reply is synced through CityMenuLoader,
 * after which the grid is reloaded from the caches, so the grid can be rebuilt up to three times.
 * The edit toggle changes only the adapter's flag; cancel rereads the cache and rebuilds the grid.
 */
package com.gardetia.smartcity.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.ALLMoudleInfo;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.views.drag.MoreChannelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LCAllActivity extends BaseActivity implements View.OnClickListener, MoreChannelAdapter.RefreshListener {
    /**
     * Held in static fields so the static show/hide helpers can reach them; each onCreate
     * overwrites them with the new instance's views.
     */
    public static ImageView editImage;
    public static TextView managerText;
    public static TextView cancelText;
    private static RelativeLayout managerLayout;
    private static RelativeLayout editLayout;
    private static RelativeLayout cancelLayout;
    /**
     * No code in this class assigns this field, so showGrid and refresh always see false; the edit
     * toggle in onClick changes adapter.editMode instead.
     */
    private static boolean editMode = false;
    private MoreChannelAdapter adapter;
    private JSONArray gridCache = null;
    private JSONArray menuCache = null;
    /**
     * One inner list per category; each AllInfo inside is one titled sub-group of module entries,
     * and this is the same list the adapter displays.
     */
    private List<List<AllInfo>> gridData;
    private TextView titleText;
    private ListView listView;
    private RelativeLayout topLayout;
    private ApiRequest requestHelper;
    private View rootView;
    private RelativeLayout backLayout;
    private Gson gson;

    /**
     * Category name passed in by the caller; once the grid is first shown it is cleared so it only
     * drives a single scroll.
     */
    private String classify = "";
    /**
     * Stays at -1 when no category matches, which means no scroll on first display.
     */
    private int classifySelectedIndex = -1;

    /**
     * Category titles, kept index-aligned with gridData and handed to the adapter as its titles.
     */
    private List<String> classifyNames;

    /**
     * Builds the views, shows the cached grid at once, and then fires the two server requests
     * whose replies refresh it in onPostHandle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classify = getIntent().getStringExtra("classify");
        rootView = LayoutInflater.from(this).inflate(R.layout.fragment_all, null);
        requestHelper = new ApiRequest(this, this.mHandler);
        gson = new Gson();

        titleText = (TextView) rootView.findViewById(R.id.zjsy_itemtop_title);
        listView = (ListView) rootView.findViewById(R.id.lv_all);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.rel_top);
        managerText = (TextView) rootView.findViewById(R.id.textManger);
        cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);
        editImage = (ImageView) rootView.findViewById(R.id.img_all_edit);

        managerLayout = (RelativeLayout) rootView.findViewById(R.id.rel_textManger);
        editLayout = (RelativeLayout) rootView.findViewById(R.id.rel_img_all_edit);
        cancelLayout = (RelativeLayout) rootView.findViewById(R.id.rel_tv_cancel);
        backLayout = (RelativeLayout)rootView.findViewById(R.id.zjsy_itemtop_back);

        managerText.setOnClickListener(this);
        editImage.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);

        gridData = new ArrayList<List<AllInfo>>();
        classifyNames = new ArrayList<String>();

        titleText.setText("全部");

        // Drawn before the requests go out, so the screen has content even if both requests fail.
        loadGridData();
        Map<String, String> menuParams = new HashMap<String, String>();
        menuParams.put("t", TimeUtil.getTimestamp());
        menuParams.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        menuParams.put("menuVersion", PreferenceStore.getInstance(this).getString("menuVersion"));
        menuParams.put("sign_type", "md5");
        // The signed query is built from every parameter added so far, and its MD5 is then stored
        // as "sign", so the signature never covers itself and must be added last.
        final String signMenu = SignatureUtils.buildSignedQuery(menuParams);
        menuParams.put("sign", Md5Util.md5(signMenu));
        requestHelper.request(100031, menuParams);


        // Same signing scheme as above, here with userId and the stored templateVersion.
        Map<String, String> templateParams = new HashMap<String, String>();
        templateParams.put("t", TimeUtil.getTimestamp());
        templateParams.put("sign_type", "md5");
        templateParams.put("userId", UserPrefs.getInstance(this).load("user_id"));
        templateParams.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        templateParams.put("templateVersion", PreferenceStore.getInstance(this).getString("templateVersion"));
        final String signTemplate = SignatureUtils.buildSignedQuery(templateParams);
        templateParams.put("sign", Md5Util.md5(signTemplate));
        requestHelper.request(100032, templateParams);

        // 游客控制编辑隐藏
        if (!"0".equals(ZjsyApplication.getInstance().getUserType())) {
            editLayout.setVisibility(View.GONE);
            managerLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        } else {
            // Both branches end with all three edit controls hidden.
            hideEditControls();
        }

        // Content is set only after the grid and adapter are built on the detached root view.
        setContentView(rootView);
    }

    /**
     * Returns the grid JSON stored under "citygrid", or the built-in default when that key is
     * empty. As a side effect it rebuilds the shared module-entity map from the cached "menu"
     * JSON. Any exception is printed and null is returned, which showGrid treats as "hide the
     * list".
     */
    private JSONArray readCachedGrid() {
        Gson gson = new Gson();
        JSONArray array = null;
        try {
            String arrayStr = PreferenceStore.getInstance(this).getString("citygrid");
            String homeMenuCacheStr = PreferenceStore.getInstance(this).getString("menu");
            if (arrayStr == null || arrayStr.equals("")) {
                arrayStr = "[{\"classify\":\"政务\",\"moduleList\":[{\"classify\":\"政务\",\"moduleList\":[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\"}]}]},{\"classify\":\"便民\",\"moduleList\":[{\"classify\":\"便民\",\"moduleList\":[{\"key\":\"ha_city_zhly\",\"name\":\"畅游聊城\"},{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\"},{\"key\":\"ha_city_snwwifi\",\"name\":\"免费WIFI\"},{\"key\":\"ha_city_bdtq\",\"name\":\"本地天气\"},{\"key\":\"ha_city_zhhb\",\"name\":\"空气质量\"}]}]},{\"classify\":\"交通\",\"moduleList\":[{\"classify\":\"交通\",\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\"},{\"key\":\"ha_city_hbcx\",\"name\":\"航班查询\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\"},{\"key\":\"ha_city_spd\",\"name\":\"票务服务\"}]}]},{\"classify\":\"健康\",\"moduleList\":[{\"classify\":\"健康\",\"moduleList\":[{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点机构\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\"},{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\"}]}]},{\"classify\":\"其他\",\"moduleList\":[{\"classify\":\"其他\",\"moduleList\":[{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"},{\"key\":\"ha_culture_service\",\"name\":\"文化服务站\"}]}]}]";
            }
            // Parsed before the grid array is built, so a malformed menu cache makes the method
            // return null even when the grid string is valid.
            if (homeMenuCacheStr != null && !homeMenuCacheStr.equals("")) {
                MenuBean mb = gson.fromJson(homeMenuCacheStr.toString(), MenuBean.class);

                PreferenceStore.getInstance(this).putString("menuVersion", mb.getMenuVersion());
                List<ZjsyCityModuleEntity> l = mb.getZjsyCityModuleEntities();
                int len = l.size();
                // A menu with an empty entity list leaves the existing map untouched instead of
                // clearing it.
                if (len > 0) {
                    ZjsyApplication.moduleEntityMap.clear();
                    for (int i = 0; i < len; i++) {
                        ZjsyApplication.moduleEntityMap.put(l.get(i).getMenuCode(), l.get(i));
                    }
                }
            }
            // Each element is a category holding sub-groups, and each sub-group holds key/name
            // items; in the default grid, for example, the first category has one sub-group of
            // seven items.
            array = new JSONArray(arrayStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Rebuilds gridData and classifyNames from a grid array and then creates or refreshes the
     * adapter. A null array hides the list. An empty array throws at data.get(0); the exception is
     * printed, leaving both lists cleared while the adapter is not refreshed.
     */
    private void showGrid(JSONArray gridCacheArray) {
        gridData.clear();
        classifyNames.clear();
        try {
            if (gridCacheArray == null) {
                listView.setVisibility(View.GONE);
                return;
            }
            List<ALLMoudleInfo.ModuleListBeanX> list = new ArrayList<ALLMoudleInfo.ModuleListBeanX>();
            // Gson turns the JSON back into typed beans so the nested sub-group lists can be
            // walked directly.
            List<ALLMoudleInfo> data = gson.fromJson(gridCacheArray.toString(), new TypeToken<List<ALLMoudleInfo>>() {
            }.getType());

            int j = 0;

            // The home-module section sits at index 0: in edit mode an empty placeholder is
            // inserted there if it is missing, and otherwise an existing one is skipped by
            // starting at j = 1.
            if (editMode) {
                if (!"首页模块".equals(data.get(0).getClassify())) {
                    List<AllInfo> list_mod = new ArrayList<AllInfo>();
                    AllInfo item = new AllInfo();
                    List<ZjsyCityMainName> iteList = new ArrayList<ZjsyCityMainName>();
                    item.setGridModuleList(iteList);
                    item.setTitle("首页模块");
                    list_mod.add(item);
                    gridData.add(list_mod);
                    classifyNames.add("首页模块");
                }
            } else if ("首页模块".equals(data.get(0).getClassify())) {
                j++; // 非编辑状态下跳过已有的首页模块
            }

            // 分类
            for (int i = j; i < gridCacheArray.length(); i++) {
                // The loop bound is the raw array length, which equals data.size() because both
                // come from the same JSON.
                list = data.get(i).getModuleList();
                classifyNames.add(data.get(i).getClassify());

                // Records the parsed-array index i of the matching category; with the home section
                // skipped, gridData holds one fewer entry before it.
                if (classify != null && !classify.equals("") && classify.equals(data.get(i).getClassify())) {
                    classifySelectedIndex = i;
                }

                List<AllInfo> list_mod = new ArrayList<AllInfo>();
                // 模块
                for (int m = 0; m < list.size(); m++) {
                    List<ZjsyCityMainName> iteList = new ArrayList<ZjsyCityMainName>();
                    iteList.clear();
                    AllInfo item = new AllInfo();

                    List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> data2 = new ArrayList<ALLMoudleInfo.ModuleListBeanX.ModuleListBean>();
                    data2 = data.get(i).getModuleList().get(m).getModuleList();
                    String title = data.get(i).getModuleList().get(m).getClassify();
                    // 模块项
                    for (int p = 0; p < data2.size(); p++) {
                        // Each key is looked up in the module-entity map filled by readCachedGrid
                        // and the menu sync.
                        String menuName = data2.get(p).getKey();
                        ZjsyApplication.getInstance();
                        ZjsyCityModuleEntity info = ZjsyApplication.getModuleEntity(menuName);
                        // Unknown keys still appear, using the key and the name from the grid
                        // JSON, with empty URL, icon URL, type and id.
                        if (info == null) {
                            ZjsyCityMainName entity = new ZjsyCityMainName(menuName, R.drawable.all_icon_default, data2.get(p).getName());
                            entity.setMoudleUrl("");
                            entity.setMoudlePicUrl("");
                            entity.setMoudleType("");
                            entity.setCityClassid("");
                            iteList.add(entity);
                        } else {
                            // Known keys take their code, name, link, icon, type and id from the
                            // server menu entity; the local drawable is only the default icon.
                            ZjsyCityMainName entity = new ZjsyCityMainName(info.getMenuCode(), R.drawable.all_icon_default, info.getMenuName());
                            entity.setMoudleUrl(info.getMenuHref());
                            entity.setMoudlePicUrl(info.getAndroidIcon());
                            entity.setMoudleType(info.getMenuType());
                            entity.setCityClassid(info.getId());
                            iteList.add(entity);
                        }
                    }
                    item.setTitle(title);
                    item.setGridModuleList(iteList);
                    list_mod.add(item);
                }
                // Appended even when the category has no sub-groups, so gridData stays
                // index-aligned with classifyNames.
                gridData.add(list_mod);
            }
            // First display creates the adapter and binds it; later reloads reuse it and only swap
            // the data and titles.
            if (adapter == null) {
                if (editMode) {
                    showEditControls();
                } else {
                    hideEditControls();
                }
                adapter = new MoreChannelAdapter(sInstance, LCAllActivity.this, gridData, mHandler);
                adapter.titles = classifyNames;
                adapter.editMode = editMode;
                adapter.resetAdapters(gridData);
                listView.setAdapter(adapter);
                // The scroll to the requested category happens only on first binding; classify is
                // then cleared so later reloads do not jump.
                if(classifySelectedIndex != -1){
                    listView.setSelection(classifySelectedIndex);
                    classifySelectedIndex = -1;
                    classify = "";
                }

            } else {
                // Reload path: flags and titles are pushed into the existing adapter before
                // notifyDataSetChanged so the rows redraw with the new sections.
                if (editMode) {
                    showEditControls();
                } else {
                    hideEditControls();
                }
                adapter.editMode = editMode;
                adapter.titles = classifyNames;
                adapter.resetAdapters(gridData);
                adapter.notifyDataSetChanged();
            }

            // The adapter is re-registered as the app-wide drag controller, and this activity as
            // its refresh callback, after every successful build.
            listView.setVisibility(View.VISIBLE);
            IpApplication ipApplication = IpApplication.getInstance();
            ipApplication.dragController = adapter;
            adapter.refreshListener = this;

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the caches and draws them; used at start-up and after each successful menu or template
     * sync.
     */
    private void loadGridData() {
        try {
            JSONArray arr = readCachedGrid();
            showGrid(arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed requests of every type go to AppNavigator.showLoginError; successful ones are
     * dispatched by request code.
     */
    @Override
    public void onPostHandle(int reqType, Object result, int errCode, String hint) {
        super.onPostHandle(reqType, result, errCode, hint);
        boolean success = AppNavigator.isSuccessCode(errCode);
        if (success) {
            Gson gson = new Gson();
            switch (reqType) {
                case 100101:
                    JSONObject jsonObject = (JSONObject) ((ApiResponse) result).data;
                    String flag = jsonObject.optInt("flag") + "";
                    // The grid is saved only when the server returns flag 1 and menuCache holds a
                    // grid; otherwise the stored grid is left as it was.
                    if (flag.equals("1") && menuCache != null) {
                        PreferenceStore.getInstance(this).putString("citygrid", menuCache.toString());
                    }
                    break;
                // 请求首页菜单
                case 100031:
                    try {
                        // The sync updates the cached menu, and the reload then uses it to rebuild
                        // the entity map and the grid.
                        CityMenuLoader.syncMenuList(this, (ApiResponse) result);
                        loadGridData();
                    } catch (Exception e) {
                        // Clearing the stored version means the next menu request sends an empty
                        // menuVersion instead of the one that failed to sync.
                        PreferenceStore.getInstance(this).putString("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100032: // 返回数据
                    try {
                        CityMenuLoader.syncTemplateList(this, (ApiResponse) result);
                        loadGridData();
                    } catch (Exception e) {
                        // As with the menu, a failed template sync clears templateVersion so it is
                        // not sent again next time.
                        PreferenceStore.getInstance(this).putString("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            AppNavigator.showLoginError(this, reqType, errCode, hint);
        }
    }

    /**
     * Only the manager control becomes visible here; the edit icon and cancel control stay hidden.
     */
    private static void showEditControls() {
        editLayout.setVisibility(View.GONE);
        managerLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
    }

    /**
     * Hides all three edit controls; also used at start-up and after cancel.
     */
    private static void hideEditControls() {
        editLayout.setVisibility(View.GONE);
        managerLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the manage/edit toggle, cancel, and back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textManger:
            case R.id.img_all_edit:
                if (adapter == null || managerText == null || editImage == null) {
                    return;
                }
                // The current state is read from the adapter rather than from the editMode field,
                // so repeated taps keep alternating.
                boolean editModeOld = adapter.editMode;
                if (editModeOld) {
                    hideEditControls();
                } else {
                    showEditControls();
                }
                // The controls are switched before the flag flips, so the manager control shows
                // exactly while the adapter is in edit mode.
                editModeOld = !editModeOld;
                adapter.editMode = editModeOld;
                adapter.resetAdapters(gridData);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancel:
                hideEditControls();
                adapter.editMode = false;
                // Rereads the stored grid and rebuilds it, dropping any unsaved reordering in
                // gridData; showGrid then applies editMode, which is false, to the adapter.
                showGrid(readCachedGrid());

                break;
            case R.id.zjsy_itemtop_back:
                finish();
                break;

        }

    }

    /**
     * Called back by the adapter through RefreshListener. It redraws from the in-memory gridData
     * without rereading the cache, so changes made by the adapter survive.
     */
    @Override
    public final void refresh() {
        if (adapter == null) {
            if (editMode) {
                showEditControls();
            } else {
                hideEditControls();
            }
            // Unlike showGrid, this path does not set the adapter's titles when it creates a new
            // adapter.
            adapter = new MoreChannelAdapter(sInstance, LCAllActivity.this, gridData, mHandler);
            adapter.editMode = editMode;
            adapter.resetAdapters(gridData);
            listView.setAdapter(adapter);
        } else {
            if (editMode) {
                showEditControls();
            } else {
                hideEditControls();
            }
            adapter.editMode = editMode;
            adapter.resetAdapters(gridData);
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(View.VISIBLE);
        IpApplication ipApplication = IpApplication.getInstance();
        ipApplication.dragController = adapter;
        adapter.refreshListener = this;
    }
}
