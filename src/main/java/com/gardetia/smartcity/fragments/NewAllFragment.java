/*
 * Shows the "全部" page: every module classification from the cached city grid, drawn as a ListView
 * of grouped module grids through MoreChannelAdapter, with header controls for edit mode.
 * refreshGrid runs on creation and again each time the page becomes visible. It calls
 * loadGridArray, which refreshes the application's module cache from the stored menu and returns
 * the stored grid, and then parseGrid, which turns that grid into allInfos and classifyNames and
 * binds them to the adapter. Server replies arrive in onPostHandle, which either syncs menu or
 * template data and re-parses, or saves an accepted layout and switches to the first page. The
 * header views and gridMode are static, so all instances and the static control helpers share
 * them.
 */
package com.gardetia.smartcity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.newpark.DensityUtil;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.ALLMoudleInfo;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.views.drag.MoreChannelAdapter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAllFragment extends BaseFragment implements View.OnClickListener,
		MoreChannelAdapter.RefreshListener {

	private ApiRequest gridLoader;
	private Gson gson;
	private TextView titleText;
	/**
	 * Holds one list per shown classification, each with an AllInfo per subgroup. classifyNames
	 * runs parallel to it and supplies the adapter's section titles.
	 */
	private List<List<AllInfo>> allInfos;
	private ListView listView;
	private RelativeLayout topLayout;
	/**
	 * The header controls are static so the static show and hide helpers can reach them. Each
	 * onCreateView overwrites them with its own views.
	 */
	public static TextView managerText;
	public static TextView cancelText;
	public static ImageView allEditIcon;
	private static RelativeLayout managerLayout, editLayout, cancelLayout;
	/**
	 * Whether the grid is built in edit mode. It is static and shared, and resetGridMode sets it
	 * back to false.
	 */
	private static boolean gridMode;
	private List<String> classifyNames;
	private MoreChannelAdapter gridAdapter;
	private View rootView;
	private JSONArray gridArray = null;
	private JSONArray cityGridArray = null;

	public static NewAllFragment newInstance() {
		NewAllFragment fragment = new NewAllFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_all, null);
		gridLoader = new ApiRequest(getActivity(), handler);
		gson = new Gson();
		titleText = (TextView) rootView.findViewById(R.id.zjsy_itemtop_title);
		listView = (ListView) rootView.findViewById(R.id.lv_all);
		topLayout = (RelativeLayout) rootView.findViewById(R.id.rel_top);
		managerText = (TextView) rootView.findViewById(R.id.textManger);
		cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);
		allEditIcon = (ImageView) rootView.findViewById(R.id.img_all_edit);
		managerLayout = (RelativeLayout) rootView
				.findViewById(R.id.rel_textManger);
		editLayout = (RelativeLayout) rootView
				.findViewById(R.id.rel_img_all_edit);
		cancelLayout = (RelativeLayout) rootView
				.findViewById(R.id.rel_tv_cancel);
		managerText.setOnClickListener(this);
		allEditIcon.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		allInfos = new ArrayList<List<AllInfo>>();
		classifyNames = new ArrayList<String>();

		titleText.setText("全部");
		RelativeLayout.LayoutParams topViewParams = new RelativeLayout.LayoutParams(
				titleText.getLayoutParams());
		// Each header view is pushed down by the status bar height so it starts below the status
		// bar.
		topViewParams.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);
		titleText.setLayoutParams(topViewParams);
		// 管理文字的布局
		topViewParams = new RelativeLayout.LayoutParams(
				managerLayout.getLayoutParams());
		topViewParams.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);
		managerLayout.setLayoutParams(topViewParams);
		// 编辑布局
		topViewParams = new RelativeLayout.LayoutParams(
				editLayout.getLayoutParams());
		topViewParams.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);
		editLayout.setLayoutParams(topViewParams);
		// 取消布局
		topViewParams = new RelativeLayout.LayoutParams(
				cancelLayout.getLayoutParams());
		topViewParams.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);
		cancelLayout.setLayoutParams(topViewParams);
		// 重设上边栏的高度
		LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) topLayout
				.getLayoutParams();
		// The bar height is 50 dp plus the status bar height; the variable named width holds that
		// 50 dp converted to pixels.
		int width = DensityUtil.dip2px(getActivity(),
				50.0F);
		int statusBarHeight = StatusBarUtils2.getStatusBarHeight((Context) getActivity());
		llparams.height = width + statusBarHeight;
		topLayout.setLayoutParams(llparams);
		// Builds the grid from the cache right away, so the list shows without waiting for a
		// server reply.
		refreshGrid();
		// This runs after refreshGrid, and both branches end with all three edit controls hidden,
		// even if parseGrid has just shown the manager control.
		if (!"0".equals(ZjsyApplication.getInstance().getLoginMode())) {
			editLayout.setVisibility(View.GONE);
			managerLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
		} else {
			hideEditControls();
		}
		return rootView;
	}

	// 这个方法是当Fragment从不可见到可见都会调用
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Rebuilds from the cache each time the page turns visible. If this runs before
		// onCreateView, the resulting exception is caught inside refreshGrid.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refreshGrid();
		}
	}

	/**
	 * Reads the stored menu and grid JSON. When a menu is stored, it saves the menu's version and,
	 * if the menu lists any entities, rebuilds ZjsyApplication.moduleEntityMap keyed by menu code;
	 * an empty list keeps the old map. It returns the stored grid as a JSONArray, or null when the
	 * grid is missing or not valid JSON, because that exception is caught here.
	 */
	private JSONArray loadGridArray() {
		Gson g = new Gson();
		JSONArray v = null;
		try {
			String citygrid = PreferenceStore.getInstance(getActivity()).getString("citygrid");
			String menu = PreferenceStore.getInstance(getActivity()).getString("menu");
			if (citygrid != null && !citygrid.equals("")) {
			}
			if (menu != null && !menu.equals("")) {
				MenuBean of = g.fromJson(menu.toString(), MenuBean.class);
				PreferenceStore.getInstance(getActivity()).putString("menuVersion",
						of.getMenuVersion());
				List<ZjsyCityModuleEntity> items = of
						.getZjsyCityModuleEntities();
				int length = items.size();
				// 按菜单编码缓存模块信息
				if (length > 0) {
					// The map is cleared only when replacements exist. It must be filled before
					// parseGrid resolves keys through getModuleEntity, which is why every path
					// calls this method first.
					ZjsyApplication.moduleEntityMap.clear();
					for (int i = 0; i < length; i++) {
						ZjsyApplication.moduleEntityMap.put(
								items.get(i).getMenuCode(),
								items.get(i));
					}
				}
			}
			v = new JSONArray(citygrid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Rebuilds allInfos and classifyNames from the grid, and a null grid hides the list. Any parse
	 * error, including an empty array whose first element is read below, is caught and printed
	 * after both lists have already been cleared.
	 */
	private void parseGrid(JSONArray gridInfo) {
		allInfos.clear();
		classifyNames.clear();
		try {
			if (gridInfo == null) {
				listView.setVisibility(View.GONE);
				return;
			}
			List<ALLMoudleInfo> membersInfos = new ArrayList<ALLMoudleInfo>();
			membersInfos = gson
					.fromJson(gridInfo.toString(),
							new TypeToken<List<ALLMoudleInfo>>() {
							}.getType());
			int j;
			// In edit mode the first section must be "首页模块"; if the data lacks it, an empty
			// placeholder section with that title goes first. Outside edit mode j = 1 skips
			// element 0, but only when it carries that title.
			if (gridMode) {
				if (!"首页模块"
						.equals(membersInfos.get(0).getClassify())) {
					List<AllInfo> infos = new ArrayList<AllInfo>();
					AllInfo info = new AllInfo();
					info.setGridModuleList(new ArrayList<ZjsyCityMainName>());
					info.setTitle("首页模块");
					infos.add(info);
					allInfos.add(infos);
					classifyNames.add("首页模块");
				}
				j = 0;
			} else if ("首页模块".equals(membersInfos.get(0)
					.getClassify())) {
				// 非编辑模式下跳过首页模块分类
				j = 1;
			} else {
				j = 0;
			}
			PrintStream printStream = System.out;
			new StringBuilder("--parseGridAll--").append(j).append(gridMode);
			// membersInfos was parsed from the same array, so both have gridInfo.length()
			// elements.
			for (int i = j; i < gridInfo.length(); i++) {
				List<ALLMoudleInfo.ModuleListBeanX> moduleList = membersInfos.get(i)
						.getModuleList();
				classifyNames.add(membersInfos.get(i).getClassify());
				List<AllInfo> infos = new ArrayList<AllInfo>();
				for (int k = 0; k < moduleList.size(); k++) {
					List<ZjsyCityMainName> mainNames = new ArrayList<ZjsyCityMainName>();
					mainNames.clear();

					AllInfo info = new AllInfo();
					List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> moduleList1 = new ArrayList<ALLMoudleInfo.ModuleListBeanX.ModuleListBean>();
					moduleList1 = membersInfos.get(i).getModuleList().get(k)
							.getModuleList();
					String title = membersInfos.get(i).getModuleList().get(k)
							.getClassify();
					// Each key becomes one entry. A cached entity supplies its menu code, name,
					// link, Android icon, type and id. An unknown key gets a placeholder with the
					// default icon, the grid's own name and empty strings.
					for (int m = 0; m < moduleList1.size(); m++) {
						String key = moduleList1.get(m).getKey();
						ZjsyApplication.getInstance();
						ZjsyCityModuleEntity item = ZjsyApplication.getModuleEntity(key);
						// 如果在模块信息中没有此key值
						if (item == null) {
							ZjsyCityMainName cityMainName = new ZjsyCityMainName(
									key, R.drawable.all_icon_default, moduleList1
											.get(m).getName());
							cityMainName.setMoudleUrl("");
							cityMainName.setMoudlePicUrl("");
							cityMainName.setMoudleType("");
							cityMainName.setCityClassid("");
							mainNames.add(cityMainName);
						} else {// 如果在模块信息中有此key值
							ZjsyCityMainName cityMainName = new ZjsyCityMainName(
									item.getMenuCode(), R.drawable.all_icon_default, item
											.getMenuName());
							cityMainName.setMoudleUrl(item.getMenuHref());
							cityMainName.setMoudlePicUrl(item.getAndroidIcon());
							cityMainName.setMoudleType(item.getMenuType());
							cityMainName.setCityClassid(item.getId());
							mainNames.add(cityMainName);
						}

					}
					info.setTitle(title);
					info.setGridModuleList(mainNames);
					infos.add(info);
				}
				allInfos.add(infos);
			}
			// The first call creates the adapter and attaches it to the list, and later calls
			// reuse it and only reset its data, titles and mode. Either way the adapter becomes
			// the application's drag controller and reports back through refresh().
			if (gridAdapter == null) {
				if (gridMode) {
					showManagerControls();
				} else {
					hideEditControls();
				}
				gridAdapter = new MoreChannelAdapter(
						BaseActivity.sInstance, getActivity(), allInfos,
						handler);
				gridAdapter.titles = classifyNames;
				gridAdapter.editMode = gridMode;
				gridAdapter.resetAdapters(allInfos);
				listView.setAdapter(gridAdapter);
			} else {
				if (gridMode) {
					showManagerControls();
				} else {
					hideEditControls();
				}
				gridAdapter.editMode = gridMode;
				gridAdapter.titles = classifyNames;
				gridAdapter.resetAdapters(allInfos);
				gridAdapter.notifyDataSetChanged();
			}
			listView.setVisibility(View.VISIBLE);
			IpApplication.getInstance().dragController = gridAdapter;
			gridAdapter.refreshListener = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when CityMenuLoader reports the cache is not ready, even though the cached
	 * grid has still been parsed and shown.
	 */
	private boolean refreshGrid() {
		boolean success = true;
		try {
			JSONArray gridInfo = loadGridArray();
			parseGrid(gridInfo);
			if (!CityMenuLoader.isCacheReady(getActivity())) {
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public final void onPostHandle(int requestType, Object result, int status,
			String message) {
		super.onPostHandle(requestType, result, status, message);
		// Any non-success status goes to AppNavigator.showLoginError, whatever the request type.
		if (AppNavigator.isSuccessCode(status)) {
			Gson g = new Gson();
			switch (requestType) {
			case 100101:
				ApiResponse response1 = (ApiResponse) result;
				JSONObject dataObj1 = (JSONObject) response1.data;
				int flag = dataObj1.optInt("flag");
				// Flag 1 means the server accepted the layout, so the edited grid, when this
				// fragment holds one, is saved as the new cached grid. The code then returns to the
				// first page.
				if (flag == 1 && cityGridArray != null) {
					PreferenceStore.getInstance(getActivity()).putString("citygrid",
							cityGridArray.toString());
				}
				// The host activity must be a NewMainActivity, or this cast throws.
				NewMainActivity mainActivity = (NewMainActivity) getActivity();
				if (mainActivity.viewPager != null) {
					mainActivity.viewPager.setCurrentItem(0, false);
				}
				break;
			case 100031:
				try {
					ApiResponse response = (ApiResponse) result;
					// Syncs the menu through CityMenuLoader, then reloads and re-parses so changed
					// modules show. If any step fails, the stored menuVersion is set to an empty
					// string.
					CityMenuLoader.syncMenuList(getActivity(), response);
					JSONArray gridInfo = loadGridArray();
					parseGrid(gridInfo);
				} catch (Exception ex) {
					PrintStream printStream = System.out;
					new StringBuilder("--------REQUEST_MENULIST---all--error---")
							.append(ex.getMessage());
					PreferenceStore.getInstance(getActivity()).putString("menuVersion",
							"");
					ex.printStackTrace();
				}
				break;
			case 100032:
				try {
					ApiResponse response = (ApiResponse) result;
					// Follows the same flow with syncTemplateList, and sets templateVersion to an
					// empty string on failure.
					CityMenuLoader.syncTemplateList(getActivity(),
							response);
					JSONArray gridInfo = loadGridArray();
					parseGrid(gridInfo);
				} catch (Exception e) {
					PrintStream printStream = System.out;
					new StringBuilder("------------REQUEST_TEMPLATELIST---all----error---")
							.append(e.getMessage());
					PreferenceStore.getInstance(getActivity()).putString(
							"templateVersion", "");
					e.printStackTrace();
				}
				break;
			}
		} else {
			AppNavigator.showLoginError(getActivity(), requestType, status,
					message);
		}
	}

	/**
	 * This static method needs onCreateView to have set the layouts, and it leaves only the
	 * manager control visible.
	 */
	public static void showManagerControls() {
		editLayout.setVisibility(View.GONE);
		managerLayout.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.GONE);
	}

	private static void hideEditControls() {
		editLayout.setVisibility(View.GONE);
		managerLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The edit icon and the manager text both toggle the adapter's edit mode and the matching
		// controls, then rebuild the adapters from the current allInfos without reloading. Cancel
		// leaves edit mode and re-parses the stored grid, so in-memory changes to allInfos are
		// replaced.
		switch (v.getId()) {
		case R.id.img_all_edit:
		case R.id.textManger:
			// Nothing happens before the first grid has been built.
			if (gridAdapter == null || managerText == null
					|| allEditIcon == null)
				return;
			boolean isManager = gridAdapter.editMode;
			if (isManager) {
				hideEditControls();
			} else {
				showManagerControls();
			}
			gridAdapter.editMode = !isManager;
			// 重设列表布局
			gridAdapter.resetAdapters(allInfos);
			gridAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_cancel:
			hideEditControls();
			gridAdapter.editMode = false;
			JSONArray gridInfo = loadGridArray();
			parseGrid(gridInfo);
			break;
		}
	}

	/**
	 * Only clears the static flag; the adapter and controls follow it on the next parseGrid or
	 * refresh.
	 */
	public static void resetGridMode() {
		gridMode = false;
	}

	@Override
	public final void refresh() {
		if (gridAdapter == null) {
			if (gridMode) {
				showManagerControls();
			} else {
				hideEditControls();
			}
			gridAdapter = new MoreChannelAdapter(
					BaseActivity.sInstance, getActivity(), allInfos,
					handler);
			gridAdapter.editMode = gridMode;
			gridAdapter.resetAdapters(allInfos);
			listView.setAdapter(gridAdapter);
		} else {
			if (gridMode) {
				showManagerControls();
			} else {
				hideEditControls();
			}
			gridAdapter.editMode = gridMode;
			gridAdapter.resetAdapters(allInfos);
			gridAdapter.notifyDataSetChanged();
		}
		listView.setVisibility(View.VISIBLE);
		IpApplication.getInstance().dragController = gridAdapter;
		gridAdapter.refreshListener = this;
	}
}
