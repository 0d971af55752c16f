/*
 * Shows every service module grouped by category, with a horizontal tab bar kept in step with a
 * vertical list, and lets the user choose up to seven common modules. onCreateView builds the list
 * from cached menu JSON through readMenuCache and loadAllMenus, then asks the server for the
 * user's common-menu keys. onPostHandle fills commonMenus, and refreshMyModules turns those keys
 * into allInfo, which refreshMyGrid and refreshEditGrid draw. Entering edit mode snapshots
 * commonMenus; taps on list modules add keys and taps in the edit grid remove them. Cancel
 * restores the snapshot, while Finish posts the joined keys and leaves edit mode only once the
 * server accepts them.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.searchservice.SearchServiceActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.ALLMoudleInfo;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.newindex.adapter.GridAdapter;
import com.gardetia.smartcity.newindex.adapter.MyGridAdapter;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two views share one category order: menuTitles drives the tab bar, and the list rows carry the
 * same titles as their data, which is how tab taps and scrolling find each other. commonMenus
 * holds the chosen module keys and allInfo the grid entries built from them.
 */
public class AllOperateFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerView menuRecyclerView;
    private LayoutInflater inflater;
    private String title;
    private View rootView;

    private RelativeLayout topLayout, topEditLayout;
    private RelativeLayout startEditLayout, editCancelLayout, editFinishLayout;
    private ApiRequest requestHelper;
    /**
     * One entry per shown category, each a list of that category's sub-groups as AllInfo. Entries
     * are added in the same loop step as menuTitles, so index i of both normally names the same
     * category.
     */
    private List<List<AllInfo>> moduleGroups = new ArrayList<>();
    /**
     * Edit-mode flag. It decides which header is shown, whether list rows bind their grids in edit
     * mode, and whether a tap on a list module adds it to the common set or opens it.
     */
    boolean editing = false;

    /**
     * Category titles in display order, one per tab; selectedMenuIndex and the scroll listener's
     * title lookup index into this list.
     */
    private List<String> menuTitles = new ArrayList<>();
    /**
     * The user's common modules as grid entries. refreshMyModules rebuilds it from commonMenus,
     * and list taps in edit mode append to it directly. refreshMyGrid and refreshEditGrid read it,
     * and every list row's GridAdapter is handed this same object.
     */
    AllInfo allInfo = new AllInfo();
    /**
     * Ordered module keys, sent and cached as one comma-joined string. refreshEditGrid hands this
     * same list object to its adapter as selectedKeys, so changes made here are seen there.
     */
    List<String> commonMenus = new ArrayList<>();//常用菜单
    /**
     * Snapshot taken when editing starts, so Cancel can put commonMenus back as it was.
     */
    private List<String> commonMenusBackup = new ArrayList<>();

    private RelativeLayout searchLayout;
    private RelativeLayout backLayout;

    /**
     * Last scroll state other than SETTLING; ScrollListener reads it to tell user scrolling from a
     * list at rest.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Index into menuTitles of the highlighted tab.
     */
    private int selectedMenuIndex = 0;

    /**
     * Kept so refreshMenuBar can swap item lists on the same adapter instead of setting a new one
     * each time.
     */
    private ItemAdapter menuAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // onPostHandle handles the replies to the request codes 100112 and 100113, sent below and
        // in submitCommonMenus.
        requestHelper = new ApiRequest(getActivity(), handler);
        rootView = inflater.inflate(R.layout.lc_all_main, null);
        recyclerView = rootView.findViewById(R.id.lc_all_recyclerview);
        topLayout = rootView.findViewById(R.id.lc_all_main_top);
        searchLayout = rootView.findViewById(R.id.lc_all_top_search);
        topEditLayout = rootView.findViewById(R.id.lc_all_main_top_edit);
        editCancelLayout = rootView.findViewById(R.id.lc_all_main_top_edit_cancel);
        editFinishLayout = rootView.findViewById(R.id.lc_all_main_top_edit_finish);
        startEditLayout = rootView.findViewById(R.id.lc_all_main_startedit);

        menuRecyclerView = rootView.findViewById(R.id.lc_all_main_menu_recycleview);
        backLayout = rootView.findViewById(R.id.lc_city_all_back);

        // The header follows editing, which is normally false at this point, so the plain header
        // shows.
        if(editing) {
            topLayout.setVisibility(View.GONE);
            topEditLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            topEditLayout.setVisibility(View.GONE);
        }
        searchLayout.setOnClickListener(this);
        editCancelLayout.setOnClickListener(this);
        editFinishLayout.setOnClickListener(this);
        startEditLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollListener(new ScrollListener());

        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(getActivity());
        menuLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecyclerView.setLayoutManager(menuLayoutManager);


        // User type "1" hides the Edit button with INVISIBLE rather than GONE, so its space in the
        // layout is kept.
        if ("1".equals(ZjsyApplication.getInstance().getUserType())) {
            startEditLayout.setVisibility(View.INVISIBLE);
        } else {
            startEditLayout.setVisibility(View.VISIBLE);
        }




        // The category list comes from the cache, so it shows without waiting for the network.
        // Only the common-menu keys are fetched here, and the top grid is filled when that reply
        // reaches onPostHandle.
        loadAllMenus();
        Map map = new HashMap<>();
        map.put("t", TimeUtil.getTimestamp());
        String mOpenid = UserPrefs.getInstance(getActivity()).load("user_openid");
        map.put("openid", mOpenid);
        requestHelper.request(100112, map);
        return rootView;
    }

    /**
     * Copies element by element into a separate list, so later edits to commonMenus leave the
     * snapshot untouched.
     */
    private void backupCommonMenus() {
        commonMenusBackup.clear();
        for (int i = 0; i < commonMenus.size(); i ++) {
            commonMenusBackup.add(commonMenus.get(i));
        }
    }

    /**
     * Refills the same commonMenus object rather than replacing it, so the edit adapter that holds
     * this list as selectedKeys keeps seeing it.
     */
    private void restoreCommonMenus() {
        commonMenus.clear();
        for (int i = 0; i < commonMenusBackup.size(); i ++) {
            commonMenus.add(commonMenusBackup.get(i));
        }
    }



    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.lc_all_main_top_edit_cancel) {
            // Cancel restores the keys, rebuilds allInfo from them, then leaves edit mode, which
            // redraws both grids.
            restoreCommonMenus();
            refreshMyModules();
            cancelEdit();
        } else if(view.getId() == R.id.lc_all_main_top_edit_finish) {
            // Finish only sends the keys. Edit mode is left in onPostHandle once the server
            // accepts them, and stays on if the save fails.
            this.submitCommonMenus();
        } else if(view.getId() == R.id.lc_all_main_startedit) {
            // The snapshot comes first, so Cancel can undo anything done during this edit session.
            backupCommonMenus();

            editing = true;
            if(editing) {
                topLayout.setVisibility(View.GONE);
                topEditLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                topEditLayout.setVisibility(View.GONE);
            }
            refreshEditGrid();
            // Rebinding every list row is what passes the new editing value on to each row's
            // GridAdapter.
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.lc_all_top_search) {
            Intent searchIntent = new Intent(getActivity(), SearchServiceActivity.class);
            startActivity(searchIntent);
        } else if (view.getId() == R.id.lc_city_all_back) {
            getActivity().finish();
        }
    }

    ItemAdapter adapter;

    /**
     * Rebuilds one tab per menuTitles entry, marks the one at selectedMenuIndex, then scrolls the
     * bar so that tab is in view. It runs after each tab tap and after each scroll-driven tab
     * change.
     */
    private void refreshMenuBar() {
        List<AdapterItem> adapterItems = new ArrayList<>();
        for (int i = 0 ; i < menuTitles.size(); i ++) {
            int index = i;
            final String title = menuTitles.get(i);
            AdapterItem item = new AdapterItem(getActivity(), R.layout.lc_all_main_menu_item) {
                @Override
                public void onBindData(int position, View view, Object data) {
                    TextView menuname = (TextView) view.findViewById(R.id.lc_all_main_menu_name);
                    RelativeLayout ly = view.findViewById(R.id.lc_all_main_menu_layout);
                    LinearLayout mark = view.findViewById(R.id.lc_all_main_menu_img);
                    if (index == selectedMenuIndex) {
                        mark.setVisibility(View.VISIBLE);
                    } else {
                        mark.setVisibility(View.INVISIBLE);
                    }

                    menuname.setText(title);
                    ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tab tap finds the list row whose data equals this tab's title and
                            // puts that row at the top of the list. The gap row has null data, so
                            // it never matches. If no row carries the title, as for a category
                            // with no sub-group, the list stays put but the tab is still
                            // highlighted.
                            selectedMenuIndex = index;
                            // find the position of the group whose title matches
                            List<AdapterItem> items = adapter.items;
                            int position = -1;
                            for (int j = 0; j < items.size(); j++) {
                                AdapterItem candidate = items.get(j);
                                if (candidate.data != null && candidate.data.equals(title)) {
                                    position = j;
                                    break;
                                }
                            }
                            if (position != -1) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                linearLayoutManager.scrollToPositionWithOffset(position, 0);
                            }
                            // Rebuilding redraws all tabs, so the mark moves from the old tab to
                            // this one.
                            refreshMenuBar();
                        }
                    });
                    super.onBindData(position, view, data);
                }
            };
            adapterItems.add(item);
        }

        // A new adapter is made on the first call, or when the bar holds some other adapter;
        // otherwise the item list is swapped and redrawn.
        if (menuAdapter == null || menuRecyclerView.getAdapter() != menuAdapter) {
            menuAdapter = new ItemAdapter(getActivity(), adapterItems);
            menuRecyclerView.setAdapter(menuAdapter);
        } else {
            menuAdapter.items = adapterItems;
            menuAdapter.notifyDataSetChanged();
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) menuRecyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // A position of -1 means nothing is laid out yet, so no scroll is tried.
        if (firstItemPosition != -1 && lastItemPosition != -1) {
            if (selectedMenuIndex < firstItemPosition) {
                layoutManager.scrollToPositionWithOffset(selectedMenuIndex, 0);
            } else if (selectedMenuIndex > lastItemPosition) {
                // When the selected tab lies past the right edge, the tab after it is asked to
                // start at the bar's width, just beyond the right edge, which draws the selected
                // tab in against the right side. Example: selected 6, last visible 4, so tab 7 is
                // placed at offset getWidth(). If the selected tab is the last one, it is simply
                // scrolled to.
                int nextPosition = selectedMenuIndex + 1;
                if (nextPosition >= layoutManager.getItemCount()) {
                    layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1, 0);
                } else {
                    layoutManager.scrollToPositionWithOffset(nextPosition, menuRecyclerView.getWidth());
                }
            }
        }

    }



    /**
     * Joins the keys with commas and no trailing comma: ["a","b","c"] gives "a,b,c", and an empty
     * list gives an empty string. The string is sent as request 100113 with a timestamp and the
     * openid.
     */
    private void submitCommonMenus() {
        String resultValue = "";
        for (int i = 0; i < commonMenus.size(); i++) {
            resultValue += commonMenus.get(i);

            if (i != commonMenus.size() - 1) {
                resultValue += ",";
            }
        }

        Map map = new HashMap<>();
        map.put("t", TimeUtil.getTimestamp());
        String mOpenid = UserPrefs.getInstance(getActivity()).load("user_openid");
        map.put("openid",  mOpenid);
        map.put("commenmenus",  String.valueOf(resultValue));
        requestHelper.request(100113, map);
    }


    /**
     * Also called after a successful save, not only on Cancel. The notify rebinds the rows with
     * editMode false, and the two grid refreshes redraw the edit grid and the seven-slot common
     * grid from allInfo.
     */
    private void cancelEdit() {
        editing = false;
        if(editing) {
            topLayout.setVisibility(View.GONE);
            topEditLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            topEditLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        refreshEditGrid();
        refreshMyGrid();
    }

    /**
     * Uses the same comma join as submitCommonMenus and stores the result under "commenmenus". It
     * is called after the server returns or accepts the list.
     */
    private void saveCommonMenusLocally() {
        String resultValue = "";
        for (int i = 0; i < commonMenus.size(); i++) {
            resultValue += commonMenus.get(i);
            if (i < commonMenus.size() - 1) {
                resultValue += ",";
            }
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getActivity());
        preferenceStore.putString("commenmenus", resultValue);
    }


    /**
     * Rebuilds allInfo's grid list in commonMenus order. A key with no module entity is also
     * removed from commonMenus itself, and i is stepped back so the element that shifted into slot
     * i is checked next. Example: keys [a, x, b] with x unknown become [a, b] and two grid
     * entries. On an exception the old grid list is kept.
     */
    private void refreshMyModules() {
        try {
            List<ZjsyCityMainName> gridModules = new ArrayList<>();
            for (int i = 0; i < commonMenus.size(); i++) {
                String key = commonMenus.get(i);
                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(key);
                if (moduleEntity == null) {
                    commonMenus.remove(i);
                    i -= 1;
                } else {
                    ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(moduleEntity.getMenuCode(), R.drawable.all_icon_default, moduleEntity.getMenuName());
                    zjsyCityMainName.setMoudleUrl(moduleEntity.getMenuHref());
                    zjsyCityMainName.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                    zjsyCityMainName.setMoudleType(moduleEntity.getMenuType());
                    zjsyCityMainName.setCityClassid(moduleEntity.getId());
                    gridModules.add(zjsyCityMainName);
                }
            }

            allInfo.setGridModuleList(gridModules);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Rebuilds the titles, the groups and the whole list adapter from readMenuCache's array. With
     * no array, or on a parse error, the list holds only the gap row and the tab bar is empty.
     */
    private void loadAllMenus() {
        JSONArray jsonArray = readMenuCache();
        moduleGroups.clear();
        menuTitles.clear();
        if(jsonArray != null) {
            try {
                Gson gson = new Gson();
                List<ALLMoudleInfo> list = new ArrayList<ALLMoudleInfo>();
                list = gson.fromJson(jsonArray.toString(), new TypeToken<List<ALLMoudleInfo>>() {}.getType());
                // The start index is 1 only when not editing and the first category is "首页模块", so
                // that category gets no tab and no row; otherwise every category is used. An empty
                // array makes list.get(0) throw, and the catch below absorbs it.
                int index = 0;
                //非编辑状态下跳过首页模块
                if (editing == true) {
                    String classifyName = list.get(0).getClassify();
                    if ("首页模块".equals(classifyName)) {
                        index = 0;
                    }
                } else {
                    String classifyName = list.get(0).getClassify();
                    if ("首页模块".equals(classifyName)) {
                        index = 1;
                    }
                }

                // The bound is the JSON array's length, which matches the Gson list parsed from
                // that same array.
                for(int i = index ; i < jsonArray.length(); i ++) {
                    List<ALLMoudleInfo.ModuleListBeanX> moduleListBeanXList = list.get(i).getModuleList();
                    menuTitles.add(list.get(i).getClassify());

                    List<AllInfo> groups = new ArrayList<>();
                    for (int j = 0; j < moduleListBeanXList.size(); j++) {
                        List<ZjsyCityMainName> gridModules = new ArrayList<>();
                        gridModules.clear();
                        AllInfo allInfo = new AllInfo();
                        List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> moduleListBeans = new ArrayList<>();
                        moduleListBeans = list.get(i).getModuleList().get(j).getModuleList();

                        String groupName = list.get(i).getModuleList().get(j).getClassify();
                        for (int k = 0; k < moduleListBeans.size(); k++) {
                            String key = moduleListBeans.get(k).getKey();
                            ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(key);
                            // A key with no module entity still gets a tile, with the cached name
                            // and an empty URL, icon, type and id. Taps on it do nothing, since
                            // the click handler below needs an entity.
                            if (moduleEntity == null) {
                                ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(key, R.drawable.all_icon_default, moduleListBeans.get(k).getName());
                                zjsyCityMainName.setMoudleUrl("");
                                zjsyCityMainName.setMoudlePicUrl("");
                                zjsyCityMainName.setMoudleType("");
                                zjsyCityMainName.setCityClassid("");
                                gridModules.add(zjsyCityMainName);
                            } else {
                                ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(moduleEntity.getMenuCode(), R.drawable.all_icon_default, moduleEntity.getMenuName());
                                zjsyCityMainName.setMoudleUrl(moduleEntity.getMenuHref());
                                zjsyCityMainName.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                                zjsyCityMainName.setMoudleType(moduleEntity.getMenuType());
                                zjsyCityMainName.setCityClassid(moduleEntity.getId());
                                gridModules.add(zjsyCityMainName);
                            }
                        }
                        allInfo.setTitle(groupName);
                        allInfo.setGridModuleList(gridModules);
                        groups.add(allInfo);
                    }
                    moduleGroups.add(groups);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Position 0 is a spacer row with no data, so each row's position is one ahead of its
        // category index.
        List<AdapterItem> adapterItems = new ArrayList<>();
        AdapterItem gap = new AdapterItem(getActivity(), R.layout.lc_all_main_top_gap);
        adapterItems.add(gap);

        for (int i = 0; i < moduleGroups.size(); i ++) {
            List<AllInfo> moduleInfos = moduleGroups.get(i);
            // Only the first sub-group of each category becomes a row; any further sub-groups
            // built above are kept in moduleGroups but never shown. A category with no sub-group
            // has no row; its tab then leaves the list where it is.
            if (moduleInfos.isEmpty()) {
                continue;
            }
            final AllInfo allInfo = moduleInfos.get(0);
            AdapterItem item = new AdapterItem(getActivity()) {
                @Override
                public View createView() {
                    View view = inflater.inflate(R.layout.lc_all_main_groupa, null);
                    return view;
                }

                @Override
                public void onBindData(int position, View view, Object data) {
                    List<ZjsyCityMainName> gridModuleList = allInfo.getGridModuleList();
                    String title = allInfo.getTitle();
                    GridView grid = view.findViewById(R.id.lc_all_item_grid);
                    view.findViewById(R.id.lc_all_item_mark);
                    TextView titleText = view.findViewById(R.id.lc_all_item_text);
                    titleText.setText(String.valueOf(title));

                    GridAdapter gridAdapter = new GridAdapter(getActivity(), gridModuleList);
                    int gridAdapterCount = gridAdapter.getCount();
                    // The row grid's height is set by hand: the tile count divided by 4 and
                    // rounded up, times the measured height of the first tile. Example: 9 tiles
                    // gives 9 % 4 = 1, so 9 / 4 + 1 = 3 lines; 8 tiles gives 2 lines.
                    int lineCount = gridAdapterCount % 4 == 0 ? gridAdapterCount / 4 : gridAdapterCount / 4 + 1;
                    View childView = gridAdapter.getView(0, null, grid);
                    childView.measure(0, 0);
                    int lineHeight = childView.getMeasuredHeight();

                    // Each bind passes in the current edit flag and the shared common-module
                    // allInfo, so a notifyDataSetChanged refreshes both in every row.
                    gridAdapter.editMode = editing;
                    gridAdapter.allInfo = AllOperateFragment.this.allInfo;

                    ViewGroup.LayoutParams params = grid.getLayoutParams();
                    params.height = (lineHeight * lineCount);
                    grid.setLayoutParams(params);
                    grid.setAdapter(gridAdapter);

                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            ZjsyCityMainName name = gridModuleList.get(i);

                            // A tile whose key has no module entity ignores taps in both modes.
                            ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(name.getKey());
                            if (moduleEntity != null) {
                                if(editing) {
                                    //点击编辑模式菜单下面的菜单当作一键添加
                                    List<ZjsyCityMainName> gridModules = AllOperateFragment.this.allInfo.getGridModuleList();
                                    if (gridModules == null) {
                                        gridModules = new ArrayList<>();
                                    }

                                    // The common set holds at most seven modules, matching the
                                    // seven slots that fillGridModules fills. A tap when seven are
                                    // already present shows a toast and changes nothing.
                                    if (gridModules.size() >= 7) {
                                        Toast.makeText(getActivity(), "最多添加7个应用", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // A key already in the set is not added twice, but the grids
                                    // are still refreshed below.
                                    boolean exists = false;
                                    for (int i1 = 0; i1 < gridModules.size(); i1 ++) {
                                        if (name.getKey().equals(gridModules.get(i1).getKey())) {
                                            exists = true;
                                            break;
                                        }
                                    }

                                    // The entry goes into allInfo and its key into commonMenus
                                    // together, so both keep the same order. Nothing is sent to
                                    // the server until Finish.
                                    if (!exists) {
                                        ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(moduleEntity.getMenuCode(),
                                                R.drawable.all_icon_default, moduleEntity.getMenuName());
                                        zjsyCityMainName.setMoudleUrl(moduleEntity.getMenuHref());
                                        zjsyCityMainName.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                                        zjsyCityMainName.setMoudleType(moduleEntity.getMenuType());
                                        zjsyCityMainName.setCityClassid(moduleEntity.getId());
                                        gridModules.add(zjsyCityMainName);
                                        commonMenus.add(zjsyCityMainName.getKey());
                                    }
                                    AllOperateFragment.this.allInfo.setGridModuleList(gridModules);
                                    refreshMyGrid();
                                    refreshEditGrid();
                                    if(adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // Outside edit mode the tap is passed to PasswordVerifyHelper,
                                    // along with whether the module's isPassword is "1", its key,
                                    // this grid's id and the activity.
                                    PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity.getIsPassword()), name.getKey(),
                                            R.id.lc_all_item_grid, getActivity());
                                }
                            }
                        }
                    });
                    super.onBindData(position, view, data);
                }
            };

            // The category title becomes the row's data; tab taps and ScrollListener match rows to
            // tabs by this string.
            item.data = menuTitles.get(i);
            adapterItems.add(item);
        }

        adapter = new ItemAdapter(getActivity(), adapterItems);
        recyclerView.setAdapter(adapter);

        refreshMenuBar();

    }

    /**
     * Moves the tab highlight to follow the category row at the top of the list, but only while
     * the user is scrolling.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {

        public ScrollListener() {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // SETTLING is not recorded, so a fling keeps the DRAGGING state until the list comes
            // to rest at IDLE, and the whole gesture counts as user scrolling.
            if(newState != RecyclerView.SCROLL_STATE_SETTLING)
            {
                scrollState = newState;
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) AllOperateFragment.this.recyclerView.getLayoutManager();
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // At rest, no tab change is made, so a jump made by a tab tap while the list is idle
            // keeps the tapped tab selected even if another row lands at the top.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            if(firstItemPosition != -1) {
                List<AdapterItem> items = adapter.items;
                //data为String的item即为一个分组的标题
                String title = null;
                // Only rows whose data is a String carry a category title. The gap row has null
                // data, so while it is on top no title matches and the tab stays as it was.
                if((firstItemPosition < items.size()) && items.get(firstItemPosition).data instanceof String) {
                    title = (String) items.get(firstItemPosition).data;
                }
                for(int i = 0; i < menuTitles.size(); i ++) {
                    if(menuTitles.get(i).equals(title)) {
                        // refreshMenuBar runs only when the tab actually changes, not on every
                        // scroll step.
                        if (i != selectedMenuIndex) {
                            selectedMenuIndex = i;
                            refreshMenuBar();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call builds a fresh adapter and listener for the grid inside the edit header. The grid
     * shows allInfo's list, with commonMenus as the selected keys.
     */
    final void refreshEditGrid() {
        GridView groupa = (GridView) topEditLayout.findViewById(R.id.lc_all_item_grid);
        TextView titleText = topEditLayout.findViewById(R.id.lc_all_item_text);
        titleText.setText("应用定制");
        GridAdapter editAdapter = new GridAdapter(getActivity(), allInfo.getGridModuleList(), true);
        editAdapter.selectedKeys = commonMenus;
        groupa.setAdapter(editAdapter);
        groupa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<ZjsyCityMainName> gridModuleList = allInfo.getGridModuleList();
                // The guard keeps get(i) in range if the grid reports more cells than the list
                // holds.
                if (i >= gridModuleList.size()) {
                    return;
                }

                ZjsyCityMainName name = gridModuleList.get(i);
                // A tile with a non-empty name is removed: its key leaves commonMenus (first match
                // only), allInfo is rebuilt from the remaining keys, and this grid and the list
                // rows are redrawn. The top common grid is redrawn later, by cancelEdit.
                if(name.getName() != null && !name.getName().equals(""))
                {
                    commonMenus.remove(name.getKey());
                    refreshMyModules();
                    refreshEditGrid();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    final void refreshMyGrid() {
        GridView myGrid = (GridView) topLayout.findViewById(R.id.lc_all_my_grid);
        // Going through fillGridModules means the header grid always has exactly seven tiles.
        MyGridAdapter myAdapter = new MyGridAdapter(getActivity(), fillGridModules(allInfo));
        myGrid.setAdapter(myAdapter);
    }

    /**
     * Returns exactly seven entries: the first seven of the list, then blank placeholders with an
     * empty key and name. Example: three common modules give three real tiles and four blanks; ten
     * give only the first seven.
     */
    private static List<ZjsyCityMainName> fillGridModules(final AllInfo allInfo) {
        List<ZjsyCityMainName> allGridModules = new ArrayList<>();
        for(int i = 0 ; i < 7; i ++) {
            if (i < allInfo.getGridModuleList().size()) {
                allGridModules.add(allInfo.getGridModuleList().get(i));
            } else {
                ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName("", R.drawable.all_icon_default, "");
                zjsyCityMainName.setMoudleUrl("");
                zjsyCityMainName.setMoudlePicUrl("");
                zjsyCityMainName.setMoudleType("");
                zjsyCityMainName.setCityClassid("");
                allGridModules.add(zjsyCityMainName);
            }
        }
        return allGridModules;
    }

    /**
     * Reads two cached strings. "menu" is a MenuBean whose version is saved under "menuVersion"
     * and whose module entities refill ZjsyApplication.moduleEntityMap, keyed by menu code.
     * "citygrid" is parsed as the category array. The map is refilled before loadAllMenus looks up
     * keys.
     */
    private JSONArray readMenuCache() {
        Gson gson = new Gson();
        JSONArray jsonArray = null;
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(getActivity());
            String citygrid = preferenceStore.getString("citygrid");
            String menu = preferenceStore.getString("menu");


            if (citygrid != null) {
                if (!citygrid.equals("")) {
                }
            } else {
            }

            //city menu
            if (menu != null) {
                if (!menu.equals("")) {
                    MenuBean menuBean = gson.fromJson(menu.toString(), MenuBean.class);
                    String menuVersion = menuBean.getMenuVersion();
                    PreferenceStore.getInstance(getActivity()).putString("menuVersion", menuVersion);
                    List<ZjsyCityModuleEntity> moduleEntities = menuBean.getZjsyCityModuleEntities();
                    int size = moduleEntities.size();
                    // An empty entity list leaves the old map in place instead of clearing it.
                    if (size > 0) {
                        ZjsyApplication.moduleEntityMap.clear();
                        for (int i = 0; i < size; i++) {
                            ZjsyApplication.moduleEntityMap.put(moduleEntities.get(i).getMenuCode(), moduleEntities.get(i));
                        }
                    }

                }
            }


            // Any exception, from the menu JSON or from this parse, is printed and null is
            // returned. An error in the menu step also skips this parse.
            jsonArray = new JSONArray(citygrid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }




    @Override
    public void onPostHandle(int requestCode, Object data, int errorCode, String errorMsg) {
        // The base class handles the reply first, then the request code decides what to refresh.
        super.onPostHandle(requestCode, data, errorCode, errorMsg);
        if(AppNavigator.isSuccessCode(errorCode)) {
            Gson gson = new Gson();
            switch (requestCode) {
                case 100112:
                    JSONObject jsonObject = ((ApiResponse) data).json.optJSONObject("data");
                    String commenmenus = jsonObject.optString("commenmenus");
                    // The reply's comma-joined keys replace commonMenus: "a,b" gives ["a","b"].
                    // The keys are then cached, turned into allInfo and drawn in the top grid.
                    String[] commenmenuArray = commenmenus.split(",");
                    commonMenus.clear();
                    for (String commenmenu : commenmenuArray) {
                        commonMenus.add(commenmenu);
                    }

                    saveCommonMenusLocally();
                    refreshMyModules();
                    refreshMyGrid();
                    break;
                case 100113:
                    // The save was accepted, so the current keys are cached and redrawn, and
                    // cancelEdit leaves edit mode while keeping these keys rather than the
                    // snapshot.
                    saveCommonMenusLocally();
                    refreshMyModules();
                    refreshMyGrid();
                    cancelEdit();
                    break;
            }
        } else {
            // On failure the server's message is shown if it is non-empty, otherwise a default per
            // request. commonMenus is left untouched, and after a failed save edit mode stays on,
            // so the user can press Finish again or Cancel.
            switch (requestCode) {
                case 100112:
                    if (errorMsg != null && !errorMsg.equals("")) {
                        Toast.makeText(getActivity(), String.valueOf(errorMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100113:
                    if (errorMsg != null && !errorMsg.equals("")) {
                        Toast.makeText(getActivity(), String.valueOf(errorMsg), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    }
}
