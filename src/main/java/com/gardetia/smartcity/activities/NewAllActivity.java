/*
 * Shows module groups in a list, where each group holds titled grids of modules, and lets the user
 * rearrange them in a manage mode. onCreate first draws the grid stored under "citygrid" (or a
 * built-in default) and then sends two signed requests, 100031 and 100032. onPostHandle handles
 * their responses: it saves menu and template data to PreferenceStore and rebuilds the list
 * through loadCityGrid followed by bindModules. Each module's details come from
 * ZjsyApplication.moduleEntities, looked up by key. Leaving manage mode with changes sends request
 * 100101 with the edited layout as JSON, and a successful reply stores that JSON as the new
 * "citygrid" before the activity finishes.
 */
package com.gardetia.smartcity.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import com.gardetia.smartcity.model.main.city.TempBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.views.drag.MoreChannelAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部模块界面
 *
 */
public class NewAllActivity extends BaseActivity implements View.OnClickListener, MoreChannelAdapter.RefreshListener {

    private TextView titleView;
    /**
     * Static so that the static hideManageLayout can reach it; it is assigned in onCreate, which
     * must run before either is used.
     */
    private static RelativeLayout mangerLayout;

    private ApiRequest requester;
    /**
     * Outer index is one section per classify and inner entries are AllInfo grids, each with a
     * title and a module list. bindModules fills allData and classifyNames together, so index i of
     * one matches index i of the other, and buildTemplateJson relies on that.
     */
    private List<List<AllInfo>> allData;
    private List<String> classifyNames;
    private Gson gson;
    /**
     * Holds the last layout built by buildTemplateJson. It is written to "citygrid" only when
     * request 100101 replies with flag 1.
     */
    private JSONArray cityGridJson = null;
    /**
     * Initial edit mode that bindModules and refresh copy into the adapter.
     */
    private boolean manageMode = false;

    private ListView listView;
    private RelativeLayout topLayout;
    public static TextView mangerText;
    private MoreChannelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_all);
        requester = new ApiRequest(this, mHandler);
        gson = new Gson();

        titleView = (TextView) findViewById(R.id.zjsy_itemtop_title);
        listView = (ListView) findViewById(R.id.lv_all);
        topLayout = (RelativeLayout) findViewById(R.id.rel_top);
        mangerText = (TextView) findViewById(R.id.textManger);
        mangerLayout = (RelativeLayout) findViewById(R.id.rel_textManger);
        mangerText.setOnClickListener(this);

        allData = new ArrayList<>();
        classifyNames = new ArrayList<>();

        titleView.setText("全部");

        {
            // Manage mode is on only when the login mode equals "0". Any other value, including
            // null, hides the manage bar, because "0".equals(null) is false.
            String isLogin = ZjsyApplication.getInstance().getLoginMode();
            if(!"0".equals(isLogin)) {
                manageMode = false;
                mangerLayout.setVisibility(View.GONE);
            } else {
                manageMode = true;
                mangerLayout.setVisibility(View.VISIBLE);
            }
        }

        // Binds the cached or default grid right away, so the list shows before either network
        // reply arrives.
        bindModules(loadCityGrid());

        // The sign entry is the MD5 of the query that SignatureUtils builds from all the entries
        // already in the map, including sign_type. It must be put last so it is not part of its
        // own input.
        Map<String, String> params = new HashMap<>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("menuVersion", PreferenceStore.getInstance(this).getString("menuVersion"));
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        requester.request(100031, params);

        // The second request is signed the same way. Replies to 100031 and 100032 may arrive in
        // either order, and each one rebinds the list on its own.
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("t", TimeUtil.getTimestamp());
        params2.put("sign_type", "md5");
        params2.put("userId", UserPrefs.getInstance(this).load("user_id"));
        params2.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params2.put("templateVersion",
                PreferenceStore.getInstance(this).getString("templateVersion"));
        params2.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params2)));

        requester.request(100032, params2);

    }

    /**
     * Returns the grid parsed from "citygrid", or the built-in default when that value is null or
     * empty, and writes the chosen text back to "citygrid" so the default becomes stored. Any
     * exception, such as malformed JSON or a menu with no entity list, leaves arr null, and
     * bindModules then hides the list.
     */
    private JSONArray loadCityGrid()  {
        JSONArray arr = null;
        Gson gson = new Gson();

        try {
            String ghall = PreferenceStore.getInstance(this).getString("citygrid");
            String menu = PreferenceStore.getInstance(this).getString("menu");

            // The default has the three-level shape bindModules reads. The outer objects carry a
            // classify and a moduleList of inner objects, and each inner object carries its own
            // classify and a moduleList of key/name entries.
            if (ghall == null || ghall.equals(""))
                ghall = "[{\"classify\":\"政务\",\"moduleList\":[{\"classify\":\"政务\",\"moduleList\":[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\"}]}]},{\"classify\":\"便民\",\"moduleList\":[{\"classify\":\"便民\",\"moduleList\":[{\"key\":\"ha_city_zhly\",\"name\":\"畅游聊城\"},{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\"},{\"key\":\"ha_city_snwwifi\",\"name\":\"免费WIFI\"},{\"key\":\"ha_city_bdtq\",\"name\":\"本地天气\"},{\"key\":\"ha_city_zhhb\",\"name\":\"空气质量\"}]}]},{\"classify\":\"交通\",\"moduleList\":[{\"classify\":\"交通\",\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\"},{\"key\":\"ha_city_hbcx\",\"name\":\"航班查询\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\"},{\"key\":\"ha_city_spd\",\"name\":\"票务服务\"}]}]},{\"classify\":\"健康\",\"moduleList\":[{\"classify\":\"健康\",\"moduleList\":[{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点机构\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\"},{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\"}]}]},{\"classify\":\"其他\",\"moduleList\":[{\"classify\":\"其他\",\"moduleList\":[{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"},{\"key\":\"ha_culture_service\",\"name\":\"文化服务站\"}]}]}]";

            // A stored menu refreshes menuVersion and refills the module entities. The entities
            // are cleared only when the new list is non-empty, so an empty list keeps the old
            // ones.
            if (menu != null && !menu.equals("")) {
                MenuBean menuBean = gson.fromJson(menu.toString(), MenuBean.class);
                PreferenceStore.getInstance(this).putString("menuVersion", menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> tempLists = menuBean.getZjsyCityModuleEntities();

                int listsize = tempLists.size();

                if (listsize > 0) {
                    ZjsyApplication.moduleEntities.clear();
                    for (int i = 0; i < listsize; i++) {
                        ZjsyApplication.moduleEntities.put(
                                tempLists.get(i).getMenuCode(),
                                tempLists.get(i));
                    }
                }
            }

            PreferenceStore.getInstance(this).putString("citygrid", ghall.toString());
            arr = new JSONArray(ghall);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }

    /**
     * Rebuilds allData and classifyNames from the grid, then pushes them into the adapter. A null
     * grid hides the list. An empty array makes get(0) throw, and the catch then leaves both lists
     * empty and the adapter untouched.
     */
    private void bindModules(JSONArray grid) {
        allData.clear();
        classifyNames.clear();
        try {
            if (grid != null) {
                List<ALLMoudleInfo> moudleInfos = new ArrayList<>();
                Type type = new TypeToken<List<ALLMoudleInfo>>() {
                }.getType();
                moudleInfos = this.gson.fromJson(grid.toString(),
                        type);
                // When the first section is not "首页模块", an empty section with that title is put in
                // front. This keeps the home section at index 0 in both allData and classifyNames.
                if (!"首页模块".equals(moudleInfos.get(0).getClassify())) {
                    List<AllInfo> infoList = new ArrayList<>();
                    AllInfo allInfo = new AllInfo();
                    allInfo.setGridModuleList(new ArrayList<ZjsyCityMainName>());
                    allInfo.setTitle("首页模块");
                    infoList.add(allInfo);
                    allData.add(infoList);
                    classifyNames.add("首页模块");
                }

                // grid.length() equals moudleInfos.size() because both are read from the same JSON
                // text.
                for (int n = 0; n < grid.length(); n++) {
                    List<ALLMoudleInfo.ModuleListBeanX> moudleListBeanXes = moudleInfos.get(n).getModuleList();
                    classifyNames.add(moudleInfos.get(n).getClassify());
                    List<AllInfo> allInfoList = new ArrayList<>();
                    for (int i = 0; i < moudleListBeanXes.size(); i++) {
                        List<ZjsyCityMainName> list = new ArrayList<>();
                        list.clear();
                        AllInfo allInfo = new AllInfo();
                        List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> moduleListBeen = new ArrayList<>();
                        moduleListBeen = moudleInfos.get(n).getModuleList().get(i).getModuleList();
                        String classify = moudleInfos.get(n).getModuleList().get(i).getClassify();
                        // A key with no module entity still yields an entry with the default icon,
                        // the name from the grid JSON, and empty URL, icon URL, type and id. A key
                        // with an entity takes its code, name, href, Android icon, type and id.
                        // The default drawable is passed in both cases.
                        for (int j = 0; j < moduleListBeen.size(); j++) {
                            String key = moduleListBeen.get(j).getKey();
                            ZjsyApplication.getInstance();
                            ZjsyCityModuleEntity entity = ZjsyApplication.getModuleEntity(key);
                            if (entity == null) {
                                ZjsyCityMainName cityMainName = new ZjsyCityMainName(
                                        key,
                                        R.drawable.all_icon_default,
                                        moduleListBeen.get(j).getName());
                                cityMainName.setMoudleUrl("");
                                cityMainName.setMoudlePicUrl("");
                                cityMainName.setMoudleType("");
                                cityMainName.setCityClassid("");
                                list.add(cityMainName);
                            } else {
                                ZjsyCityMainName cityMainName = new ZjsyCityMainName(
                                        entity.getMenuCode(),
                                        R.drawable.all_icon_default, entity.getMenuName());
                                cityMainName.setMoudleUrl(entity.getMenuHref());
                                cityMainName.setMoudlePicUrl(entity
                                        .getAndroidIcon());
                                cityMainName.setMoudleType(entity.getMenuType());
                                cityMainName.setCityClassid(entity.getId());
                                list.add(cityMainName);
                            }
                        }
                        allInfo.setTitle(classify);
                        allInfo.setGridModuleList(list);
                        allInfoList.add(allInfo);
                    }
                    allData.add(allInfoList);
                }
                // The first bind creates the adapter and attaches it to the list. Later binds
                // reuse it and only reset its data and notify, so scroll state and listeners
                // survive reloads.
                if (adapter == null) {
                    adapter = new MoreChannelAdapter(sInstance, this, allData, mHandler);
                    adapter.editMode = manageMode;
                    adapter.titles = classifyNames;
                    adapter.resetAdapters(allData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.editMode = manageMode;
                    adapter.titles = classifyNames;
                    adapter.resetAdapters(allData);
                    adapter.notifyDataSetChanged();
                }
                listView.setVisibility(View.VISIBLE);
                // Registers the adapter as the app-wide drag controller and this activity as the
                // adapter's refresh listener, which lets the adapter call refresh.
                IpApplication.getInstance().dragController = adapter;
                adapter.refreshListener = this;


            } else {
                listView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostHandle(int requestCode, Object response, int resultCode, String resultInfo) {
        super.onPostHandle(requestCode, response, resultCode, resultInfo);

        // Only success codes are handled by request code. A failed 100101 still closes the screen,
        // while any other failure goes to the login error handler.
        if (AppNavigator.isSuccessCode(resultCode)) {
            Gson gson = new Gson();
            switch (requestCode) {
                case 100031:
                    List<ZjsyCityModuleEntity> templist = null;

                    ApiResponse apiResponse = (ApiResponse) response;

                    // The reply data is parsed as a MenuBean and its menuVersion is saved at once.
                    // The bean is turned back into JSON and stored as "menu" only when its entity
                    // list is non-empty, so an empty list keeps the previous menu and entities.
                    MenuBean menuBean = gson.fromJson(apiResponse.data.toString(), MenuBean.class);
                    PreferenceStore.getInstance(this).putString("menuVersion", menuBean.getMenuVersion());
                    templist = menuBean.getZjsyCityModuleEntities();

                    Type menuType = new TypeToken<MenuBean>() {
                    }.getType();
                    JsonObject menuJson = new Gson().toJsonTree(menuBean, menuType).getAsJsonObject();

                    int listsize = templist.size();

                    if (listsize > 0) {
                        PreferenceStore.getInstance(this).putString("menu", menuJson.toString());
                        ZjsyApplication.moduleEntities.clear();
                        for (int i = 0; i < listsize; i++) {
                            ZjsyApplication.moduleEntities.put(templist.get(i).getMenuCode(), templist.get(i));
                        }
                        // Rebinding goes through loadCityGrid, which reads the "menu" just stored
                        // once more.
                        bindModules(loadCityGrid());
                    }
                    break;
                case 100032:
                    ApiResponse apiResponse1 = (ApiResponse) response;

                    // optString returns "" for a missing key. An absent "value" therefore skips
                    // everything below, including saving templateVersion.
                    String temps = ((JSONObject) apiResponse1.data).optString("value");

                    String version = ((JSONObject) apiResponse1.data).optString("templateVersion");

                    if(!"".equals(temps)) {
                        TempBean bean = gson.fromJson(temps.toString(), TempBean.class);

                        Type type1 = new TypeToken<List<TempBean.City.LT>>() {
                        }.getType();
                        // The navigation, moretemp, myhome and citytemp parts are each turned back
                        // into JSON arrays and stored. moretemp becomes "citygrid", the source the
                        // following rebind draws.
                        JsonArray localtemp = new Gson().toJsonTree(
                                bean.getNavigation(), type1).getAsJsonArray();

                        Type type2 = new TypeToken<List<TempBean.MoreTemp>>() {
                        }.getType();
                        JsonArray moreTemp = new Gson().toJsonTree(
                                bean.getMoretemp(), type2).getAsJsonArray();

                        Type type3 = new TypeToken<List<List<TempBean.Myhome>>>() {
                        }.getType();
                        JsonArray myhom = new Gson().toJsonTree(
                                bean.getMyhome(), type3).getAsJsonArray();

                        Type type4 = new TypeToken<List<TempBean.CityTemp>>() {
                        }.getType();
                        JsonArray citytemp = new Gson().toJsonTree(
                                bean.getCitytemp(), type4).getAsJsonArray();

                        PreferenceStore.getInstance(this).putString("navigationgrid", localtemp.toString());
                        PreferenceStore.getInstance(this).putString("citygrid", moreTemp.toString());
                        PreferenceStore.getInstance(this).putString("homelist", myhom.toString());
                        PreferenceStore.getInstance(this).putString("templateVersion", version);

                        // "isTempRefresh" is set to "true" only when the new citytemp text differs
                        // from the stored one. The new value is saved afterwards, so the
                        // comparison always sees the previous value.
                        if (!PreferenceStore.getInstance(this).getString("citytemp").equals(citytemp.toString())) {
                            UserPrefs.getInstance(this).save("isTempRefresh", "true");
                        }

                        PreferenceStore.getInstance(this).putString("citytemp", citytemp.toString());

                        bindModules(loadCityGrid());
                    }
                    break;
                case 100101:
                    ApiResponse apiResponse2 = (ApiResponse) response;
                    // The edited layout is kept only when the server answers flag 1. The screen
                    // closes either way.
                    if(((JSONObject)apiResponse2.data).optInt("flag") == 1) {
                        PreferenceStore.getInstance(this).putString("citygrid", cityGridJson.toString());
                    }
                    finish();
                    break;
                default:
                    break;
            }

        } else {
            if (requestCode == 100101) {
                finish();
            } else {
                AppNavigator.showLoginError(this, requestCode, resultCode, resultInfo);
            }
        }
    }

    private static void hideManageLayout() {
        mangerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each tap toggles the adapter's edit mode. Leaving edit mode hides the manage bar, and
        // entering it shows the bar again.
        if (view.getId() == R.id.textManger) {
            if (adapter != null && mangerText != null) {
                if (adapter.editMode) {
                    hideManageLayout();
                    String isLogin = ZjsyApplication.getInstance().getLoginMode();
                    // The layout is sent only for login mode "0" when the adapter reports changes.
                    // In every other case the activity finishes at once.
                    if("0".equals(isLogin) && adapter != null && adapter.modified) {
                        List<List<AllInfo>> allMoudles = adapter.channels;
                        List<ZjsyCityMainName> mainNameList = allMoudles.get(0).get(0).getGridModuleList();
                        String key = "";
                        for (int i = 0; i < mainNameList.size(); i++) {

                            if (i == (mainNameList.size() - 1)) {
                                key = key + mainNameList.get(i).getKey();
                            } else {
                                key = key + mainNameList.get(i).getKey() + ",";
                            }
                        }

                        Map<String, String> params = new HashMap<>();
                        params.put("t", TimeUtil.getTimestamp());
                        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
                        params.put("userId", UserPrefs.getInstance(this).load("user_id"));
                        // buildTemplateJson also sets cityGridJson, which the 100101 reply later
                        // stores. The activity stays open until that reply arrives.
                        params.put("templateInfo", buildTemplateJson(allMoudles));
                        params.put("sign_type", "md5");
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        requester.request(100101, params);
                    } else {
                        finish();
                    }

                } else {
                    mangerLayout.setVisibility(View.VISIBLE);
                }
                // This runs on both branches, so after a save request is sent the adapter is
                // already back out of edit mode while the request is pending.
                adapter.editMode = !adapter.editMode;
                adapter.resetAdapters(allData);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Serializes the sections into the same three-level shape as the stored grid. The outer
     * classify comes from classifyNames at the same index, and the inner classify is the AllInfo
     * title. For example, two sections each holding one grid of three modules give an array of two
     * objects, each with one inner object listing three name/key pairs. Null or empty input
     * returns "[]" and leaves cityGridJson empty.
     */
    private String buildTemplateJson(List<List<AllInfo>> allMoudles) {
        cityGridJson = new JSONArray();
        if (allMoudles == null || allMoudles.isEmpty()) {
            return cityGridJson.toString();
        }
        try {
            for (int i = 0; i < allMoudles.size(); i++) {
                List<AllInfo> allInfoList = allMoudles.get(i);
                JSONObject classifyJson = new JSONObject();
                JSONArray moduleJsonArry = new JSONArray();
                for (int j = 0; j < allInfoList.size(); j++) {
                    AllInfo allInfo = allInfoList.get(j);
                    List<ZjsyCityMainName> zjsyCityMainNameList = allInfoList.get(j).getGridModuleList();
                    JSONArray jArray = new JSONArray();
                    JSONObject jObj = new JSONObject();
                    for (int k = 0; k < zjsyCityMainNameList.size(); k++) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("name", zjsyCityMainNameList.get(k).getName());
                        jsonObj.put("key", zjsyCityMainNameList.get(k).getKey());
                        jArray.put(k, jsonObj);
                    }
                    jObj.put("classify", allInfo.getTitle());
                    jObj.put("moduleList", jArray);
                    moduleJsonArry.put(j, jObj);
                }
                // Requires classifyNames to have at least as many entries as allMoudles. Only
                // JSONException is caught here, so an index error would propagate.
                classifyJson.put("classify", classifyNames.get(i));
                classifyJson.put("moduleList", moduleJsonArry);
                cityGridJson.put(i, classifyJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityGridJson.toString();
    }

    @Override
    public final void refresh() {
        if (adapter == null) {
            adapter = new MoreChannelAdapter(sInstance, this, allData, mHandler);
            adapter.editMode = manageMode;
            adapter.resetAdapters(allData);
            listView.setAdapter(adapter);
        } else {
            if(manageMode) {
                mangerLayout.setVisibility(View.VISIBLE);
            } else {
                hideManageLayout();
            }
            adapter.editMode = manageMode;
            adapter.resetAdapters(allData);
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(View.VISIBLE);
        IpApplication.getInstance().dragController = adapter;
        adapter.refreshListener = this;
    }
}
