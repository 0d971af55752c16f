/*
 * Shows a screen of service tabs, each a titled card with a grid of module shortcuts, next to a
 * vertical side menu of the tab titles, and lets the user edit a personal "我的服务" list of at most
 * seven shortcuts. bindData reads the cached city grid and menu JSON from PreferenceStore, turns
 * it into AllInfo cards through parseTabs, and builds both lists; scrolling the card list moves
 * the side-menu selection, and tapping a menu row scrolls the cards. The personal list lives in
 * editMenuKeys, and rebuildMyService turns it into the grid of the shared myServiceInfo card,
 * which bindGroupView draws. Edits are snapshotted into savedMenuKeys on entry, restored on
 * cancel, and on finish are sent to the server; edit mode is left only when the server answers
 * with success.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.searchservice.SearchServiceActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.newindex.adapter.GridAdapter;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTabOperateFragment extends BaseFragment implements OnClickListener {

	/**
	 * Sends the menu query and update requests; their results are handled in onPostHandle by
	 * request code.
	 */
	private ApiRequest requester;
	private LayoutInflater inflater;
	private View rootView;
	private RecyclerView tabRecyclerView;
	ItemAdapter tabAdapter;
	private RecyclerView menuRecyclerView;
	ItemAdapter menuAdapter;

	/**
	 * Builds the view tree, wires the header buttons to onClick, and gives both lists vertical
	 * layout managers. These must exist before bindData runs, because bindData sets the adapters
	 * on them. It ends by asking the server for the saved personal menu keys.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		requester = new ApiRequest(getActivity(), handler);

		rootView = this.inflater.inflate(R.layout.lc_all_tab, null);
		mainTopLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_main_top);
		topSearchLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_tab_top_search);
		mainTopEditLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_main_top_edit);
		topBackLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_tab_top_back);
		editCancelLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_main_top_edit_cancel);
		editFinishLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_main_top_edit_finish);

		// editMode is false on a fresh instance, so the normal header normally shows first.
		if (editMode) {
			mainTopLayout.setVisibility(View.GONE);
			mainTopEditLayout.setVisibility(View.VISIBLE);
		} else {
			mainTopLayout.setVisibility(View.VISIBLE);
			mainTopEditLayout.setVisibility(View.GONE);
		}
		editCancelLayout.setOnClickListener(this);
		editFinishLayout.setOnClickListener(this);
		topSearchLayout.setOnClickListener(this);
		topBackLayout.setOnClickListener(this);

		statusBarLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_tab_statusbar);

		menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.lc_all_tab_menu_recyclerview);

		tabRecyclerView = (RecyclerView) rootView.findViewById(R.id.lc_all_tab_recyclerview);
		editContentLayout = (RelativeLayout) rootView.findViewById(R.id.lc_all_tab_edit_content);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		tabRecyclerView.setLayoutManager(layoutManager);

		LinearLayoutManager menuManager = new LinearLayoutManager(getActivity());
		menuManager.setOrientation(LinearLayoutManager.VERTICAL);
		menuRecyclerView.setLayoutManager(menuManager);

		// Only the card list is watched; the side menu follows it, not the other way round.
		MenuScrollListener scrollListener = new MenuScrollListener();
		tabRecyclerView.setOnScrollListener(scrollListener);


		bindData();

		// The request carries a timestamp under "t" and the stored openid; the answer arrives as
		// request code 100112.
		Map maps = new HashMap<>();
		maps.put("t", TimeUtil.getTimestamp());
		maps.put("openid", UserPrefs.getInstance(getActivity()).load("user_openid"));
		// query the user's common menus
		requester.request(100112, maps);
		return rootView;

	}


	/**
	 * Keeps the side-menu highlight in step with the card at the top of the card list while the
	 * user scrolls.
	 */
	final class MenuScrollListener extends RecyclerView.OnScrollListener {
		/**
		 * SETTLING is never stored, so during a fling scrollState keeps its DRAGGING value and
		 * syncing goes on until the list reports IDLE.
		 */
		@Override
		public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
				scrollState = newState;
				System.out.println();
			}
			super.onScrollStateChanged(recyclerView, newState);
		}

		/**
		 * When the first visible card's title matches a menu title at a new index, that index
		 * becomes selectedPosition and the menu is rebuilt. For example, with menuTitles
		 * ["A","B","C"] and card "B" at the top, selectedPosition becomes 1. It returns after the
		 * first match, so duplicate titles resolve to the lowest index.
		 */
		@Override
		public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecyclerView.getLayoutManager();
			int a = layoutManager.findFirstVisibleItemPosition();
			// Layout-driven onScrolled calls made while idle, such as a programmatic scroll after
			// a menu tap, do not move the selection.
			if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
				return;
			} else {
				System.out.println("---scroll----onScrolled---a---" + a + "|" + scrollState);
				if (a != RecyclerView.NO_POSITION) {
					List<AdapterItem> items = tabAdapter.items;
					String tab = null;
					if (a < items.size()) {
						AdapterItem item = items.get(a);
						if (item.data instanceof AllInfo) {
							AllInfo info = (AllInfo) item.data;
							tab = info.getTitle();
						}
					}
					for (int i = 0; i < menuTitles.size(); i++) {
						if (menuTitles.get(i).equals(tab) && i != selectedPosition) {
							System.out.println("------selectPostion----" + i + "|" + a);
							selectedPosition = i;
							refreshMenuList();
							return;
						}
					}
				}

			}
		}
	}

	/**
	 * Last scroll state from MenuScrollListener, with SETTLING filtered out.
	 */
	private int scrollState;
	/**
	 * One AllInfo per entry of the city grid array, in array order; the "我的服务" entry is the shared
	 * myServiceInfo object.
	 */
	private List<AllInfo> tabInfos=new ArrayList<>();

	private RelativeLayout statusBarLayout;
	private RelativeLayout editContentLayout;
	private RelativeLayout mainTopLayout;
	private RelativeLayout mainTopEditLayout;
	private RelativeLayout topSearchLayout;
	private RelativeLayout topBackLayout;
	private RelativeLayout editCancelLayout;
	private RelativeLayout editFinishLayout;
	private boolean editMode = false;
	/**
	 * Tab names in city grid order, so index i normally matches card i in tabRecyclerView;
	 * selectedPosition indexes into this list.
	 */
	private List<String> menuTitles = new ArrayList<>();
	private String selectedTitle;
	private String selectedClassify;
    /**
     * One instance is shared by the "我的服务" card, the edit panel and the grid adapters, so changing
     * its module list changes every place it is drawn.
     */
    private AllInfo myServiceInfo = new AllInfo();
    /**
     * The card view last bound for "我的服务", kept so refreshMyService can redraw it without a full
     * adapter refresh.
     */
    View myServiceView;

	/**
	 * Working list of personal menu keys that the UI edits and from which rebuildMyService builds
	 * the "我的服务" grid.
	 */
	private List<String> editMenuKeys = new ArrayList<>();
	/**
	 * Snapshot of editMenuKeys taken on entering edit mode, used to restore the working list on
	 * cancel.
	 */
	private List<String> savedMenuKeys = new ArrayList<>();

	/**
	 * Copies the snapshot back element by element, so later edits to editMenuKeys leave
	 * savedMenuKeys unchanged.
	 */
	private void resetEditMenus() {
		editMenuKeys.clear();
		for (int i = 0; i < savedMenuKeys.size(); i++) {
			editMenuKeys.add(savedMenuKeys.get(i));
		}
	}

	/**
	 * Called right before edit mode starts, so cancel returns to the keys as they were at that
	 * moment.
	 */
	private void commitEditMenus() {
		savedMenuKeys.clear();
		for (int i = 0; i < editMenuKeys.size(); i++) {
			savedMenuKeys.add(editMenuKeys.get(i));
		}
	}

	/**
	 * Joins the keys with commas, with none trailing, e.g. ["a","b","c"] gives "a,b,c", and an
	 * empty list gives an empty string; it is stored under "commenmenus".
	 */
	private void saveMenusLocally() {
		String keysStr = "";
		for (int i = 0; i < editMenuKeys.size(); i++) {
			keysStr += editMenuKeys.get(i);
			if (i < editMenuKeys.size() - 1)
				keysStr += ",";

		}
		PreferenceStore store = PreferenceStore.getInstance(getActivity());
		store.putString("commenmenus", keysStr);
		System.out.println();
	}

	/**
	 * Builds the same comma-joined string as saveMenusLocally and sends it to the server; the
	 * local copy is written only after the success reply in onPostHandle.
	 */
	private void saveCommonMenus() {
		String keysStr = "";
		for (int i = 0; i < editMenuKeys.size(); i++) {
			keysStr += editMenuKeys.get(i);
			if (i != editMenuKeys.size() - 1) {
				keysStr += ",";
			}
		}

		Map maps = new HashMap<>();
		maps.put("t", TimeUtil.getTimestamp());
		maps.put("openid", UserPrefs.getInstance(getActivity()).load("user_openid"));
		maps.put("commenmenus", keysStr + "");
		System.out.println();
		// update the user's common menus
		requester.request(100113, maps);
	}

	/**
	 * Cancel restores the snapshot, rebuilds the personal grid and leaves edit mode at once.
	 * Finish only sends the update, because onPostHandle leaves edit mode after a success reply. A
	 * failed save therefore keeps the user in edit mode with the edits intact.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lc_all_main_top_edit_cancel) {
			System.out.println("----onClick---cancel--" + editMenuKeys.size() + "|" + savedMenuKeys.size());

			resetEditMenus();

			rebuildMyService();

			exitEditMode();

		} else if (v.getId() == R.id.lc_all_main_top_edit_finish) {
			System.out.println("----onClick---finish--" + editMenuKeys.size() + "|" + savedMenuKeys.size());

			saveCommonMenus();

		} else if (v.getId() == R.id.lc_all_main_startedit) {
			System.out.println("----onClick---start--" + editMenuKeys.size() + "|" + savedMenuKeys.size());

			commitEditMenus();

			enterEditMode();

		} else if (v.getId() == R.id.lc_all_tab_top_search) {
			Intent intent = new Intent(getActivity(), SearchServiceActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.lc_all_tab_top_back) {
			getActivity().finish();
		}
	}

	/**
	 * Dispatches server replies by request code; on failure it only shows a toast, with retMsg
	 * when present and otherwise a fixed fallback text.
	 */
	@Override
	public final void onPostHandle(int requestCode, Object data, int retCode, String retMsg) {
		super.onPostHandle(requestCode, data, retCode, retMsg);
		if (AppNavigator.isSuccessCode(retCode)) {
			Gson gson = new Gson();
			switch (requestCode) {
				// template list
				case 100032:
					try {
						// A successful template sync rebuilds the whole screen from the refreshed
						// cache; on any exception the stored templateVersion is blanked.
						CityMenuLoader.syncTemplateList(getActivity(), (ApiResponse) data);
						bindData();
					} catch (Exception e) {
						System.out.println("------------REQUEST_TEMPLATELIST---city---error---" + e.getMessage());
						PreferenceStore store = PreferenceStore.getInstance(getActivity());
						store.putString("templateVersion", "");
						e.printStackTrace();
					}
					break;
				// common menus queried
				case 100112:
					JSONObject json = ((ApiResponse) data).json;
					JSONObject dataJson = json.optJSONObject("data");
					String commenmenus = dataJson.optString("commenmenus");
					// The server value is a comma-separated key list. Keys with no known module
					// are dropped later by rebuildMyService.
					String[] strs = commenmenus.split(",");
					editMenuKeys.clear();
					for (int i = 0; i < strs.length; i++) {
						String string = strs[i];
						editMenuKeys.add(string);
						System.out.println();
					}
					// The server list replaces the working keys and is cached, and then the "我的服务"
					// card is redrawn.
					saveMenusLocally();
					rebuildMyService();
					refreshMyService();
					System.out.println("------app_menu_queryCommenMenus-------" + dataJson);
					break;
				// common menus updated
				case 100113:
					// The keys just sent are still in editMenuKeys, so they are what gets cached
					// locally after the update succeeds.
					saveMenusLocally();
					rebuildMyService();
					refreshMyService();
					exitEditMode();
					break;
			}
		} else {
			switch (requestCode) {
				case 100032:
					break;
				case 100112:
					if (retMsg == null || retMsg.equals("")) {
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), retMsg + "", Toast.LENGTH_SHORT).show();
					}
					break;

				case 100113:
					if (retMsg == null || retMsg.equals("")) {
						Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), retMsg + "", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}


	/**
	 * Reads the cached "menu" JSON into a MenuBean, stores its menuVersion, and refills
	 * ZjsyApplication.moduleMap keyed by menu code. The map is cleared only when the bean has
	 * modules, so an empty module list keeps the old entries. It then parses the cached "citygrid"
	 * string into the returned array; any exception along the way leaves the result null.
	 */
	private JSONArray loadCityGrid() {
		Gson gson = null;
		JSONArray array = null;
		try {
			gson = new Gson();
			String cittGridStr = PreferenceStore.getInstance(getActivity()).getString("citygrid");
			String menuData = PreferenceStore.getInstance(getActivity()).getString("menu");
			if (cittGridStr != null && !cittGridStr.equals("")) {
			}
			if (menuData != null && !menuData.equals("")) {
				MenuBean bean = gson.fromJson(menuData.toString(), MenuBean.class);
				PreferenceStore.getInstance(getActivity()).putString("menuVersion", bean.getMenuVersion());
				List<ZjsyCityModuleEntity> zList = bean.getZjsyCityModuleEntities();
				int size = zList.size();
				if (size > 0) {
					ZjsyApplication.moduleMap.clear();
					for (int i = 0; i < size; i++) {
						ZjsyApplication.moduleMap.put(zList.get(i).getMenuCode(), zList.get(i));
					}
				}
			}
			array = new JSONArray(cittGridStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;

	}

	/**
	 * Builds tabInfos and menuTitles from the city grid, one entry per array element, resolving
	 * each member's menu_key through getModuleEntity and skipping keys with no entity. The "我的服务"
	 * entry copies only its title, icon, image and classify into myServiceInfo; its grid comes
	 * from rebuildMyService, not from members.
	 */
	private void parseTabs(JSONArray array) {
		tabInfos.clear();
		// tabInfos is cleared before this check but menuTitles only after it, so a null array
		// leaves the old menu titles in place.
		if(array==null)return;
		try {
			Gson gson = new Gson();
			menuTitles.clear();
			for (int k = 0; k < array.length(); k++) {
				JSONObject json = array.optJSONObject(k);
				JSONArray membersArray = json.optJSONArray("members");
				String tabIcon = json.optString("icon");
				String tabImage = json.optString("image");
				menuTitles.add(json.optString("name"));

				// 模块解析
				String title = json.optString("name");
				String classify = json.optString("classify");
				AllInfo info = new AllInfo();
				info.setTitle(title);
				info.setIcon(tabIcon);
				info.setImage(tabImage);
				info.setClassify(classify);
				List<ZjsyCityMainName> list = new ArrayList<>();
				for (int i = 0; i < membersArray.length(); i++) {
					JSONObject membersObject = membersArray.optJSONObject(i);
					String key = membersObject.optString("menu_key");
					ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(key);
					if (entity != null) {
						ZjsyCityMainName cityMainName = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default,
								entity.getMenuName());
						cityMainName.setMoudleUrl(entity.getMenuHref());
						cityMainName.setMoudlePicUrl(entity.getAndroidIcon());
						cityMainName.setMoudleType(entity.getMenuType());
						cityMainName.setCityClassid(entity.getId());
						list.add(cityMainName);
					}
				}
				info.setGridModuleList(list);
				if ("我的服务".equals(info.getTitle())) {
					myServiceInfo.setImage(info.getImage());
					myServiceInfo.setIcon(info.getIcon());
					myServiceInfo.setTitle(info.getTitle());
					myServiceInfo.setClassify(info.getClassify());
					tabInfos.add(myServiceInfo);
				} else {
					tabInfos.add(info);
				}

			}
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the cache is not ready yet, another attempt is scheduled in 500 ms, and this pass still
	 * runs with whatever loadCityGrid returns. Each card is an AdapterItem that inflates the group
	 * layout and draws its AllInfo through bindGroupView. The card and menu adapters are replaced
	 * on every call.
	 */
	private void bindData() {
		JSONArray array = loadCityGrid();
		System.out.println("-----bindData------" + array);
		if (array == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bindData();
				}
			}, 500);
		}
		JSONArray allTabArray = loadCityGrid();
		parseTabs(allTabArray);
		System.out.println();

		final List<AdapterItem> items = new ArrayList<>();
		// Must run before the cards bind, so the "我的服务" card shows the current personal keys.
		rebuildMyService();
		int size = tabInfos.size();
		for (int i = 0; i < size; i++) {
			final AllInfo info = tabInfos.get(i);
			final int p = i;
			AdapterItem item = new AdapterItem(getActivity()) {
				@Override
				public final View createView() {
					System.out.println("---tab---onCreateView----i:" + p);
					View convertView = inflater.inflate(R.layout.lc_all_tab_group, null);
					return convertView;
				}

				@Override
				public final void onBindData(int position, View view, Object data) {
					System.out.println();

					if ("我的服务".equals(info.getTitle())) {
						myServiceView = view;
					}
					bindGroupView(view, info);
					System.out.println();
					super.onBindData(position, view, data);
				}
			};
			// item.data holds the AllInfo so the scroll listener and the find methods can read the
			// title and classify.
			item.data = info;
			items.add(item);
		}
		tabAdapter = new ItemAdapter(getActivity(), items);
		tabRecyclerView.setAdapter(tabAdapter);

		refreshMenuList();

	}

	/**
	 * The 20 ms delay lets the lists exist before scrolling. The card index found here is used
	 * directly as the menu index, which holds because both lists come from the same grid array.
	 */
	public final void setClassifyDelayed(final String classify) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println();
					selectedClassify = classify;
					int postion = findPositionByClassify(classify);
					System.out.println("------setClassifyDelayed-----" + classify + "|" + postion);
					if (postion != -1) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecyclerView.getLayoutManager();
						layoutManager.scrollToPositionWithOffset(postion, 0);
						selectedPosition = postion;
						refreshMenuList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 20);
	}

	/**
	 * Scrolls the cards to the titled tab, then selects the first menu row with that title if it
	 * is not already selected.
	 */
	public final void scrollToTitle(final String title) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println();
				selectedTitle = title;
				int postion = findPositionByTitle(title);
				System.out.println("------findPositionByTitle-----" + title + "|" + postion);
				if (postion != -1) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecyclerView.getLayoutManager();
					layoutManager.scrollToPositionWithOffset(postion, 0);

					refreshMenuList();
				}

				for (int i = 0; i < menuTitles.size(); i++) {
					if (menuTitles.get(i).equals(selectedTitle) && i != selectedPosition) {
						selectedPosition = i;
						refreshMenuList();
						return;
					}
				}
			}
		}, 20);
	}

	/**
	 * Returns the index of the first card whose classify equals the argument, or -1. Any
	 * exception, such as no adapter yet or a null classify on a card, also gives -1.
	 */
	private int findPositionByClassify(String classify) {
		try {
			List<AdapterItem> items = tabAdapter.items;
			int size = items.size();
			for (int i = 0; i < size; i++) {
				AdapterItem item = items.get(i);
				if (item.data != null) {
					AllInfo info = (AllInfo) item.data;
					if (info.getClassify().equals(classify)) {
						return i;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Same search by title, with no exception handling, so tabAdapter must already be set.
	 */
	public final int findPositionByTitle(String title) {
		List<AdapterItem> items = tabAdapter.items;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			AdapterItem item = items.get(i);
			if (item.data != null) {
				AllInfo info = (AllInfo) item.data;
				if (info.getTitle().equals(title)) {
					return i;
				}

			}
		}
		return -1;
	}

	/**
	 * Index into menuTitles of the highlighted menu row; it starts at the first row.
	 */
	private int selectedPosition = 0;

	/**
	 * Rebuilds all menu rows so each one redraws its selected or unselected style, and keeps the
	 * adapter when it is still attached. A row tap sets selectedPosition, scrolls the cards to the
	 * first card with that title, and calls this method again.
	 */
	private void refreshMenuList() {

		final List<AdapterItem> menuItems = new ArrayList<>();
		for (int i = 0; i < menuTitles.size(); i++) {
			final String title = menuTitles.get(i);
			System.out.println();
			final int mPostion = i;
			AdapterItem menuItem = new AdapterItem(getActivity(), R.layout.lc_all_tab_menu_my_griditem) {
				@Override
				public final void onBindData(int position, View view, Object data) {
					System.out.println("-----onBindView---" + mPostion + "|" + selectedPosition);
					TextView menuText = (TextView) view.findViewById(R.id.lc_all_tab_menu_title);
					RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.lc_all_tab_menu_layout);
					ImageView menuImg = (ImageView) view.findViewById(R.id.lc_all_tab_menu_img);
					if (mPostion == selectedPosition) {
						menuImg.setVisibility(View.VISIBLE);
						menuText.setTextColor(Color.parseColor("#0B88E4"));
						relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					} else {
						menuImg.setVisibility(View.INVISIBLE);
						menuText.setTextColor(Color.parseColor("#979797"));
						relativeLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
					}
					menuText.setText(title);
					relativeLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							selectedPosition = mPostion;
							int postion = findPositionByTitle(title);
							System.out.println("------findPositionByTitle-----" + title + "|" + postion);
							if (postion != -1) {
								LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecyclerView.getLayoutManager();
								layoutManager.scrollToPositionWithOffset(postion, 0);
							}
							refreshMenuList();
						}
					});
					super.onBindData(position, view, data);
				}
			};
			menuItems.add(menuItem);
		}


		if (menuAdapter == null || menuRecyclerView.getAdapter() != menuAdapter) {
			menuAdapter = new ItemAdapter(getActivity(), menuItems);
			menuRecyclerView.setAdapter(menuAdapter);
		} else {
			menuAdapter.items = menuItems;
			menuAdapter.notifyDataSetChanged();
		}

		LinearLayoutManager layoutManager1 = (LinearLayoutManager) menuRecyclerView.getLayoutManager();
		int min = layoutManager1.findFirstVisibleItemPosition();//屏幕中第一个条目的位置
		int max = layoutManager1.findLastVisibleItemPosition();//屏幕中最后一个条目的位置
		// Both positions are -1 when the menu has no laid-out rows yet, for example on the first
		// call before layout, so no scroll correction is made.
		if (min == -1 || max == -1)
			return;
		if (selectedPosition < min) {//上方超出范围 直接显示头部位置
			layoutManager1.scrollToPositionWithOffset(selectedPosition, 0);
		} else {
			if (selectedPosition > max) {//下方超出范围 将选中的条目显示到屏幕的最下方
				// Example: with 10 rows, rows 2 to 7 visible and row 9 selected, temp is 10, which
				// is not below the item count, so the list scrolls to the last row, index 9. With
				// 20 rows it would scroll to row 10 with an offset of the list's width.
				int temp = selectedPosition + 1;
				if (temp >= layoutManager1.getItemCount()) {
					layoutManager1.scrollToPositionWithOffset(layoutManager1.getItemCount() - 1, 0);
					return;
				}
				layoutManager1.scrollToPositionWithOffset(temp, menuRecyclerView.getWidth());
			}
		}
	}


	/**
	 * Hides the edit panel and the edit header and rebinds every card, so the card grids and the
	 * edit button on the "我的服务" card return to normal mode.
	 */
	private void exitEditMode() {
		editMode = false;
		if (editMode) {
			editContentLayout.setVisibility(View.VISIBLE);
			mainTopLayout.setVisibility(View.GONE);
			mainTopEditLayout.setVisibility(View.VISIBLE);
		} else {
			editContentLayout.setVisibility(View.GONE);
			mainTopLayout.setVisibility(View.VISIBLE);
			mainTopEditLayout.setVisibility(View.GONE);
		}
		tabAdapter.notifyDataSetChanged();
		refreshEditContent();
		refreshMyService();
	}

	/**
	 * Redraws the remembered "我的服务" card in place, and the edit panel as well while editing.
	 */
	private void refreshMyService() {
		if (myServiceView != null)
			bindGroupView(myServiceView, myServiceInfo);
		if (editMode)
			refreshEditContent();
	}

	/**
	 * Binds the edit panel with the same bindGroupView as a card, so its layout must contain the
	 * same view ids as a tab card.
	 */
	private void refreshEditContent() {
		if (editMode) {
			editContentLayout.setVisibility(View.VISIBLE);
		} else {
			editContentLayout.setVisibility(View.GONE);
		}
		bindGroupView(editContentLayout, myServiceInfo);
	}

	/**
	 * Always returns exactly seven entries: the first seven modules, with blank entries with empty
	 * key and name filling the rest. For example, 3 modules plus 4 blanks, or modules 0 to 6 of a
	 * list of 10.
	 */
	private static List<ZjsyCityMainName> buildGridModules(AllInfo info) {
		List<ZjsyCityMainName> list = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			if (i < info.getGridModuleList().size()) {
				list.add(info.getGridModuleList().get(i));
			} else {
				ZjsyCityMainName cityMainName = new ZjsyCityMainName("", R.drawable.all_icon_default, "");
				cityMainName.setMoudleUrl("");
				cityMainName.setMoudlePicUrl("");
				cityMainName.setMoudleType("");
				cityMainName.setCityClassid("");
				list.add(cityMainName);
			}
		}
		return list;
	}

	/**
	 * Turns editMenuKeys into the "我的服务" grid in key order. Keys with no module entity are also
	 * removed from editMenuKeys, so they are not sent back to the server. After a removal, i is
	 * stepped back so the next key is not skipped. For example, ["a","x","b"] with x unknown gives
	 * ["a","b"].
	 */
	private void rebuildMyService() {
		try {
			List<ZjsyCityMainName> list = new ArrayList<>();
			for (int i = 0; i < editMenuKeys.size(); i++) {
				String key = editMenuKeys.get(i);
				ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(key);
				if (entity == null) {
					editMenuKeys.remove(i);
					i--;
				} else {
					ZjsyCityMainName cityMainName = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default,
							entity.getMenuName());
					cityMainName.setMoudleUrl(entity.getMenuHref());
					cityMainName.setMoudlePicUrl(entity.getAndroidIcon());
					cityMainName.setMoudleType(entity.getMenuType());
					cityMainName.setCityClassid(entity.getId());
					list.add(cityMainName);
				}
			}
			myServiceInfo.setGridModuleList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the edit panel and the edit header, then rebinds all cards so their grid adapters get
	 * editMode true and item taps start adding or removing instead of opening modules.
	 */
	private void enterEditMode() {
		editMode = true;
		if (editMode) {
			editContentLayout.setVisibility(View.VISIBLE);
			mainTopEditLayout.setVisibility(View.VISIBLE);
			mainTopLayout.setVisibility(View.GONE);
		} else {
			editContentLayout.setVisibility(View.GONE);
			mainTopEditLayout.setVisibility(View.GONE);
			mainTopLayout.setVisibility(View.VISIBLE);
		}
		refreshEditContent();
		tabAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills a card view from info: the icon and background images, the title, and a 3-column grid
	 * whose height is set from the row count. For example, 7 modules give 7 / 3 + 1 = 3 rows, and
	 * 6 give 2. Grid taps open the module when not editing. In edit mode, a tap on the "我的服务" grid
	 * removes that shortcut, and a tap on another tab adds it to the personal list.
	 */
	private void bindGroupView(View convertView, final AllInfo info) {
		final List<ZjsyCityMainName> gridModuleList = info.getGridModuleList();
		int size = gridModuleList.size();
		System.out.println("------bindViewGroup------" + info.getTitle() + " " + size);

		String tabImage = "" + info.getImage();
		String tabIcon = "" + info.getIcon();
		String tabName = info.getTitle();

		GridView gridView = (GridView) convertView.findViewById(R.id.lc_all_tab_item_grid);
		ImageView tabIconImg = (ImageView) convertView.findViewById(R.id.lc_all_tab_item_mark);
		ImageView tabBgImg = (ImageView) convertView.findViewById(R.id.lc_all_tab_tab_image);
		ImageLoader2.loadImage(tabIconImg, tabIcon);
		ImageLoader2.loadImage(tabBgImg, tabImage);
		TextView titleText = (TextView) convertView.findViewById(R.id.lc_all_tab_item_text);
		final RelativeLayout editLayout = (RelativeLayout) convertView.findViewById(R.id.lc_all_tab_edit);
		titleText.setText(tabName + "");

		final GridAdapter gridAdapter = new GridAdapter(getActivity(), gridModuleList);

		int gridItemCount = gridAdapter.getCount();

		int gridColumn = 3;
		int lineCount = 1;
		if (gridItemCount % gridColumn == 0)
			lineCount = gridItemCount / gridColumn;
		else
			lineCount = gridItemCount / gridColumn + 1;

		// Row height is taken from the first grid cell measured unconstrained (measure(0, 0) is
		// UNSPECIFIED), so every row is assumed to be that tall. For an empty grid, as the "我的服务"
		// grid can be after rebuildMyService, GridAdapter gives an empty view and no height.
		View gridItemView = gridAdapter.getView(0, null, gridView);
		gridItemView.measure(0, 0);
		int lh = gridItemView.getMeasuredHeight();

		System.out.println("--AllOperateFragment---getMeasuredHeight----lh:" + lh + "lc:" + lineCount);
		// The adapter gets the edit flag and the shared personal card, which it presumably uses to
		// decide how each cell is drawn.
		gridAdapter.editMode = editMode;
		gridAdapter.allInfo = myServiceInfo;

		ViewGroup.LayoutParams lp = gridView.getLayoutParams();
		lp.height = lh * lineCount;
		gridView.setLayoutParams(lp);
		gridView.setAdapter(gridAdapter);
		// The edit button appears only on the "我的服务" card and only outside edit mode.
		if (!editMode && info.equals(myServiceInfo)) {
			editLayout.setVisibility(View.VISIBLE);
		} else {
			editLayout.setVisibility(View.GONE);
		}
		// Snapshots the keys before entering edit mode, just like the header's start-edit button,
		// so cancel can restore them.
		editLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commitEditMenus();
				enterEditMode();
				editLayout.setVisibility(View.GONE);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZjsyCityMainName cityMainName = gridModuleList.get(position);
				String key = cityMainName.getKey();
				final ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(key);
				// Cells with no known module, such as blank entries whose key has no module, do
				// nothing.
				if (entity == null) {
					return;
				}
				if (editMode) {
					if (info.equals(myServiceInfo)) {
						List<ZjsyCityMainName> myList = myServiceInfo.getGridModuleList();
						if (position >= myList.size())
							return;
						ZjsyCityMainName myCity = myList.get(position);
						// Blank entries with an empty or null name are ignored, so only real
						// shortcuts can be removed.
						if (myCity.getName() == null || myCity.getName().equals(""))
							return;
						// Removes by key, so the first matching key is dropped; the grid is then
						// rebuilt from the remaining keys.
						editMenuKeys.remove(myCity.getKey());
						rebuildMyService();
						refreshEditContent();
						if (tabAdapter != null)
							tabAdapter.notifyDataSetChanged();
					} else {
						List<ZjsyCityMainName> List = myServiceInfo.getGridModuleList();
						if (List == null)
							List = new ArrayList<>();
						// The limit of seven counts what is already in the personal grid before
						// adding; the toast text says at most seven apps can be added.
						if (List.size() >= 7) {
							Toast.makeText(getActivity(), "最多添加7个应用", Toast.LENGTH_SHORT).show();
							return;
						}

						// A shortcut already in the personal list is not added twice; the match is
						// on the module key.
						boolean has = false;
						for (int i = 0; i < List.size(); i++) {
							if (cityMainName.getKey().equals(List.get(i).getKey())) {
								has = true;
								break;
							}
						}
						if (!has) {
							ZjsyCityMainName cityMainName1 = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default,
									entity.getMenuName());
							cityMainName1.setMoudleUrl(entity.getMenuHref());
							cityMainName1.setMoudlePicUrl(entity.getAndroidIcon());
							cityMainName1.setMoudleType(entity.getMenuType());
							cityMainName1.setCityClassid(entity.getId());
							// The new entry is added both to the live grid list and to
							// editMenuKeys, so a later rebuildMyService yields the same grid.
							List.add(cityMainName1);
							editMenuKeys.add(cityMainName1.getKey());
						} else {
							if (info.equals(myServiceInfo)) {
								editMenuKeys.remove(cityMainName.getKey());
							}
						}

						myServiceInfo.setGridModuleList(List);

						refreshMyService();
						refreshEditContent();
						if (tabAdapter != null)
							tabAdapter.notifyDataSetChanged();
					}
					return;
				}
				// Outside edit mode the tap opens the module, passing whether the module's
				// isPassword flag is "1".
				PasswordVerifyHelper.getInstance().verify(("1".equals(entity.getIsPassword())), cityMainName.getKey(), R.id.lc_all_tab_item_grid, getActivity());
			}
		});

	}

}
