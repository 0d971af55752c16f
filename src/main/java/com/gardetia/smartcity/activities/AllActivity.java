/*
 * Lists every service module grouped under titles, one grid per group, and scrolls to the group
 * named by the "seleted_title" extra. onCreate first renders from the PreferenceStore keys "menu"
 * and "citygrid", then sends two signed requests, 100031 for the menu and 100032 for the template.
 * onPostHandle writes each successful response back into PreferenceStore and the static
 * ZjsyApplication.moduleMap and re-renders from that cache. Both render calls go through
 * loadCachedMenuJson, which refreshes moduleMap from the cached menu before showModules turns the
 * cached group array into AllInfo rows. Tapping a grid item resolves its module and hands it to
 * PasswordVerifyHelper.
 */
package com.gardetia.smartcity.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.adapters.main.CityGridAdapter;
import com.gardetia.smartcity.adapters.main.CityGridGroup;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.TempBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backButton;
	private TextView titleText;
	private ApiRequest requestHelper;
	private Gson gson;
	private ListView allListView;
	/**
	 * Rebuilt in place by showModules; the adapter holds this same list.
	 */
	private List<AllInfo> allInfos;
	private AllGroupAdapter adapter;
	/**
	 * Title of the group to scroll to, read from the extra spelled "seleted_title"; callers must
	 * use that exact key.
	 */
	private String selectedTitle = "";
	/**
	 * Kept across renders: if no group title matches, the previous index, 0 at first, is reused.
	 */
	private int selectedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all);
		
		requestHelper = new ApiRequest(this, mHandler);
		gson = new Gson();
		
		backButton = (RelativeLayout) findViewById(R.id.zjsy_itemtop_back);
		titleText = (TextView) findViewById(R.id.zjsy_itemtop_title);
		allListView = (ListView) findViewById(R.id.lv_all);
		selectedTitle = getIntent().getStringExtra("seleted_title");
		
		allInfos=new ArrayList<>();
	
		titleText.setText("");

		backButton.setOnClickListener(this);
		//优先显示缓存数据
		showModules(loadCachedMenuJson());
        // Every field, including the cached menuVersion, is added before sign, which is the MD5 of
        // buildSignedQuery over the map as it stands then; a parameter put after the sign line
        // would not be covered by the signature.
        Map params = new HashMap();
        params.put("",  TimeUtil.getTimestamp());
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("menuVersion", PreferenceStore.getInstance(this).getString("menuVersion"));
        params.put("sign_type", "");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        requestHelper.request(100031, params);

        // Same signing pattern for the template request, adding the user id and the cached
        // templateVersion.
        Map params2 = new HashMap();
        params2.put("",TimeUtil.getTimestamp());
        params2.put("sign_type", "");
        params2.put("userId", UserPrefs.getInstance(this).load("user_id"));
        params2.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params2.put("templateVersion", PreferenceStore.getInstance(this).getString("templateVersion"));
        params2.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params2)));
        requestHelper.request(100032, params2);

       
	}
	/**
	 * Returns the cached "citygrid" group array and, as a side effect, refreshes menuVersion and
	 * ZjsyApplication.moduleMap from the cached "menu". A missing or empty citygrid becomes "",
	 * which new JSONArray rejects, so the method returns null and showModules hides the list. A
	 * parse error in the menu also ends in null, before citygrid is written back.
	 */
	private JSONArray loadCachedMenuJson() {
        Gson gson = new Gson();
        JSONArray menuArray = null;
        try {
            String menuCitygrid = PreferenceStore.getInstance(this).getString("citygrid");
            String menuJson = PreferenceStore.getInstance(this).getString("menu");
            if (menuCitygrid == null || menuCitygrid.equals("")) {
                menuCitygrid = "";
            }
            if (menuJson != null && !menuJson.equals("")) {
                MenuBean menuBean = (MenuBean)gson.fromJson(menuJson.toString(), MenuBean.class);
                // 获取返回的menu里面的其他版本信息
                PreferenceStore.getInstance(this).putString("menuVersion", menuBean.getMenuVersion());
                // 获取返回的menuModule列表
                List<ZjsyCityModuleEntity> menuEntities = menuBean.getZjsyCityModuleEntities();
                int size = menuEntities.size();
                // moduleMap is cleared only when the cached menu has entries, so an empty list
                // keeps the previous map; later entries with the same menu code replace earlier
                // ones.
                if (size > 0) {
                    // 将列表转为map之类的结构，用于快速检索
                	ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < size; i++) {
                    	ZjsyApplication.moduleMap.put(menuEntities.get(i).getMenuCode(), menuEntities.get(i));
                    }
                }
            }
            PreferenceStore.getInstance(this).putString("citygrid", menuCitygrid.toString());
            menuArray = new JSONArray(menuCitygrid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menuArray;
    }
	/**
     * 根据模板数组构建分组列表并显示
     *
     * @param menuArray 待解析的模板数组
     */
	private void showModules(JSONArray menuArray) {
        try {
            if (menuArray == null) {
            	allListView.setVisibility(View.GONE);
            } else {
                List<CityGridGroup> lists = new ArrayList<>();
                lists = gson.fromJson(menuArray.toString(),
                        new TypeToken<List<CityGridGroup>>() {
                        }.getType());
                // Cleared before refilling, so a re-render after a response replaces the groups
                // instead of appending to them.
                allInfos.clear();
                // lists was parsed from the same array, so index i refers to the same group in
                // both.
                for (int i = 0; i < menuArray.length(); i++) {
                    List<ZjsyCityMainName> childList= new ArrayList<ZjsyCityMainName>();
                    childList.clear();
                    AllInfo internals=new AllInfo();
                    List<CityGridGroup.Item> ls = new ArrayList<CityGridGroup.Item>();
                    ls = lists.get(i).items;
                    String title=lists.get(i).title;
                    for (int j = 0; j < ls.size(); j++) {
                        String  key= ls.get(j).key;
                        ZjsyCityModuleEntity module =  ZjsyApplication.getInstance().getModuleEntity(key);
                        // An unknown key still gets a cell with the default icon, the item's own
                        // name and empty url, picture, type and class id; a found module supplies
                        // all of these from its own fields.
                        if (module == null) {
                        	ZjsyCityMainName cityName=new ZjsyCityMainName(key, R.drawable.all_icon_default, ls.get(j).name);
                        	cityName.setMoudleUrl("");
                        	cityName.setMoudlePicUrl("");
                        	cityName.setMoudleType("");
                        	cityName.setCityClassid("");
                        	childList.add(cityName);
                        	
                        } else {
                        	ZjsyCityMainName cityName=new ZjsyCityMainName(module.getMenuCode(), R.drawable.all_icon_default, module.getMenuName());
                        	cityName.setMoudleUrl(module.getMenuHref());
                        	cityName.setMoudlePicUrl(module.getAndroidIcon());
                        	cityName.setMoudleType(module.getMenuType());
                        	cityName.setCityClassid(module.getId());
                        	childList.add(cityName);
                        }
                    }
                    internals.setTitle(title);
                    internals.setGridModuleList(childList);
                    allInfos.add(internals);
                }
                // A new adapter is set on every render, and the list is made visible again in case
                // an earlier null cache hid it.
                adapter = new AllGroupAdapter(this, allInfos);
                allListView.setAdapter(adapter);
                allListView.setVisibility(View.VISIBLE);
				int selectedSize = allInfos.size();
                // The last group whose title equals selectedTitle wins; with titles A, B, A and
                // selectedTitle A, the list scrolls to index 2.
                for (int i = 0; i < selectedSize; i++) {
                	AllInfo all = allInfos.get(i);
               		String selTitle = all.getTitle();
               		if (selectedTitle.equals(selTitle)) {
				   		selectedIndex = i;
				   }
				}
			   	allListView.setSelection(selectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.zjsy_itemtop_back) {
			finish();
		}
	}

	@Override
	public void onPostHandle(int taskcode, Object dataArrayList, int code,
			 String msg) {
		// Both requests share this handler. On success, a known task code updates the cache and
		// breaks to the single re-render at the end, while an empty result or unknown code returns
		// without re-rendering.
		super.onPostHandle(taskcode, dataArrayList, code, msg);
		if (AppNavigator.isSuccessCode(code)) {
			Gson gson = new Gson();
			switch (taskcode) {
			case 100031:
				ApiResponse model = (ApiResponse) dataArrayList;
                String menuJson = model.data.toString();
                MenuBean menuBean = gson.fromJson(menuJson, MenuBean.class);
                // 获取返回的menu里面的其他版本信息
                PreferenceStore.getInstance(this).putString("menuVersion", menuBean.getMenuVersion());
                // 获取返回的menuModule列表
                List<ZjsyCityModuleEntity> menuEntities = menuBean.getZjsyCityModuleEntities();
                // The parsed MenuBean is serialised again with Gson so the stored "menu" string
                // has the shape loadCachedMenuJson parses back into MenuBean.
                JsonObject menuArray = new Gson().toJsonTree(menuBean, new TypeToken<MenuBean>() {
                }.getType()).getAsJsonObject();
                int size = menuEntities.size();
                // menuVersion is saved even for an empty module list, but the menu cache and
                // moduleMap are replaced only when it has entries; an empty list returns before
                // re-rendering.
                if (size > 0) {
                    PreferenceStore.getInstance(this).putString("menu", menuArray.toString());
                    // 将列表转为map之类的结构，用于快速检索
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < size; i++) {
                    	ZjsyApplication.moduleMap.put(menuEntities.get(i).getMenuCode(), menuEntities.get(i));
                    }
                } else {
                    return;
                }
                break;
			case 100032:			
                model = (ApiResponse) dataArrayList;
                // optString gives an empty string when value is absent, which returns early and
                // leaves every template key unchanged.
                String tempBody = ((JSONObject) model.data).optString("value");
                String tempVersion = ((JSONObject) model.data).optString("templateVersion");
                if (!"".equals(tempBody)) {
                    TempBean tempBean = (TempBean) gson.fromJson(tempBody.toString(), TempBean.class);
                    JsonArray firstObject = new Gson().toJsonTree(tempBean.getNavigation(),
                                    new TypeToken<List<TempBean.City.LT>>(){
                                    }.getType()).getAsJsonArray();
                    JsonArray secondObject = new Gson().toJsonTree(tempBean.getMoretemp(),
                                    new TypeToken<List<TempBean.City.LT>> (){
                                    }.getType()).getAsJsonArray();
                    JsonArray thirdObject = new Gson().toJsonTree(tempBean.getMyhome(),
                                    new TypeToken<List<List<TempBean.Myhome>>>(){
                                    }.getType()).getAsJsonArray();
                    JsonArray fourthObject = new Gson().toJsonTree(tempBean.getCitytemp(),
                                    new TypeToken<List<TempBean.CityTemp>>(){
                                    }.getType()).getAsJsonArray();
                    // The four template parts go to separate keys; "citygrid" is the array
                    // showModules renders, so this response changes the groups on screen.
                    PreferenceStore.getInstance(this).putString("navigationgrid", firstObject.toString());
                    PreferenceStore.getInstance(this).putString("citygrid", secondObject.toString());
                    PreferenceStore.getInstance(this).putString("homelist", thirdObject.toString());
                    PreferenceStore.getInstance(this).putString("templateVersion", tempVersion);
                    // 获取缓存中的模板字符串
                    String oldTemp = PreferenceStore.getInstance(this).getValue("citytemp");
                    // The old citytemp is read before it is overwritten below; doing these steps
                    // the other way round would make the two always equal, and isTempRefresh would
                    // not be set.
                    if (!oldTemp.equals(fourthObject.toString())) {
                        // 最新的模板字符串和返回的模板不一致
                    	UserPrefs.getInstance(this).save("isTempRefresh", "true");
                    }
                    PreferenceStore.getInstance(this).putString("citytemp", fourthObject.toString());
                } else {
                    return;
                }
                break;
			default:
				return;
			}

			//所有模块
			showModules(loadCachedMenuJson());

		} else {
			// Any non-success code for either request goes to showLoginError with the task code,
			// result code and message.
			AppNavigator.showLoginError(this, taskcode, code, msg);
		}
	}
	/**
	 * Adapter over the AllInfo groups; each row is a title plus a MyGridView of that group's
	 * modules.
	 */
	final class AllGroupAdapter extends BaseAdapter {
        private Context context;
        private List<AllInfo> groups;

        public AllGroupAdapter(Context context, List<AllInfo> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public final  int getCount() {
            return this.groups.size();
        }

        @Override
        public final Object getItem(final int position) {
            // Returns the position rather than the group; code that needs the group reads groups
            // directly.
            return Integer.valueOf(position);
        }

        @Override
        public final long getItemId(final int position) {
            return (long) position;
        }

        @Override
        public final View getView(final int position, final View view, final ViewGroup container) {
            final GroupViewHolder holder;
            final LayoutInflater inflater = LayoutInflater.from(this.context);
            View convertView;
            // Rows are recycled through a GroupViewHolder kept in the view tag; a view is inflated
            // only when none is passed in.
            if (view == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.all_grid, null);
                holder.gridView = (MyGridView) convertView.findViewById(R.id.gv_all);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                convertView = view;
                holder = (GroupViewHolder)view.getTag();
            }
            holder.info = (AllInfo)this.groups.get(position);
            holder.titleView.setText(holder.info.getTitle());
            // A new CityGridAdapter and click listener are attached on every bind, so a recycled
            // row shows and opens only the current group's modules.
            holder.moduleAdapter = new CityGridAdapter(this.context, holder.info.getGridModuleList());
            holder.gridView.setAdapter(holder.moduleAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                	// holder.info is read when the item is tapped, not when bound, so it reflects
                	// the group this row currently shows.
                	ZjsyCityMainName menu =holder.info.getGridModuleList().get(position);
                	
                	ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(holder.info.getGridModuleList().get(position).getKey());
                    // Items whose key has no module entity, such as placeholder cells, do nothing
                    // on tap; otherwise an isPassword of "1" is passed as true, along with the
                    // key, the view id and this activity.
                    if (entity != null) {
                        PasswordVerifyHelper.getInstance().verify("1".equals(entity.getIsPassword()), menu.getKey(), v.getId(), AllActivity.this);
                    }
                    
                	 
                }
            });
            return convertView;
        }

        // 分组条目的视图缓存
        final class GroupViewHolder {
            AllInfo info;
            MyGridView gridView;
            CityGridAdapter moduleAdapter;
            TextView titleView;
        }
    }
}
