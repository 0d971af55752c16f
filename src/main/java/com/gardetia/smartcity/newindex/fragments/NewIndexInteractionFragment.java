/*
 * Shows a guide screen with a two-tab horizontal menu, a search box and a vertical list whose rows
 * come from cached JSON. onCreateView builds the views and sends request 100114. onPostHandle
 * takes the reply, writes the data and its menuVersion to PreferenceStore when the version
 * changed, then calls bindList. bindList rebuilds the list from the stored string on every call,
 * not from the reply, filtered by the trimmed search text: it shows the "majors" array on tab 0
 * and the "oragns" array on tab 1. Tapping a tab sets selectedTab and rebinds both lists; tapping
 * a row opens its redirectUrl.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the menu cells and both kinds of list row;
 * onClick tells them apart by view id.
 */
public class NewIndexInteractionFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView menuRecyclerView;
    private RecyclerView listRecyclerView;
    private RelativeLayout backButton;
    private TextView titleView;
    private EditText searchEdit;

    /**
     * Parsed menu JSON, set from the reply in onPostHandle and replaced by the stored copy each
     * time bindList runs.
     */
    JSONObject menuData;

    List<String> menuTitles = new ArrayList<>(); // 菜单标题
    /**
     * Index into menuTitles: 0 lists majors and 1 lists oragns in bindList; any other value makes
     * bindList leave the list as it was.
     */
    private int selectedTab = 0; // 选中的菜单索引

    private RelativeLayout statusBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lc_interaction, null);
        // Created here, so setUserVisibleHint's null check sends requests only once the view
        // exists; results come back through onPostHandle.
        apiRequest = new ApiRequest(getActivity(), handler);

        // Two tabs in a fixed order; each title's position is the tab index stored in its cell's
        // tag.
        menuTitles.add("主题"); menuTitles.add("部门");
        statusBar = (RelativeLayout) rootView.findViewById(R.id.lc_interaction_statusbar);
        searchEdit = (EditText) rootView.findViewById(R.id.lc_interaction_searchkey);
        backButton = (RelativeLayout) rootView.findViewById(R.id.btn_left);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        titleView.setText("办事指南");
        backButton.setOnClickListener(this);
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.lc_interaction_menu_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecyclerView.setLayoutManager(layoutManager);

        listRecyclerView = (RecyclerView) rootView.findViewById(R.id.lc_interaction_recyclerview);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        listRecyclerView.setLayoutManager(layoutManager2);

        // Every text change calls bindList again, so the filter applies as the user types.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        bindMenu();
        // The list bound just below uses whatever an earlier reply stored; on success onPostHandle
        // binds it again with the new data.
        requestMenuData();
        bindMenu();
        bindList();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Menu cell: its tag holds the tab index set in bindMenu. Rebinding the menu moves the
        // highlight, and rebinding the list swaps between majors and oragns.
        if(v.getId() == R.id.lc_interaction_menu_item_layout ) { // 切换主题与部门
            selectedTab = ( Integer ) v.getTag();
            bindMenu();
            bindList();
        } else if( v.getId() == R.id.lc_interaction_list_item_layout ) { // 带背景图的办事指南
            // Row tags hold the JSON item set in onBindData; the instanceof check skips a view
            // that carries none.
            if( v.getTag() != null && v.getTag() instanceof JSONObject ) {
                JSONObject item = (JSONObject) v.getTag();
                String redirectUrl = item.optString("redirectUrl");
                String name = item.optString("name");
                // Passes the fixed key "majorAndOragn" with the item's name and redirectUrl;
                // optString yields "" for a missing field, so neither value is null.
                AppNavigator.openWebPage(getActivity(), "majorAndOragn", String.valueOf(name), redirectUrl);
            }
        } else if( v.getId() == R.id.lc_interaction_list_item_text_layout ) { // 直接显示文本的办事指南版块
            // Text rows from the oragns tab take the same path as picture rows.
            if( v.getTag() != null && v.getTag() instanceof JSONObject ) {
                JSONObject item = (JSONObject) v.getTag();
                String redirectUrl = item.optString("redirectUrl");
                String name = item.optString("name");
                AppNavigator.openWebPage(getActivity(), "majorAndOragn", String.valueOf(name), redirectUrl);
            }
        } else if( v.getId() == R.id.btn_left ) {
            // The back button closes the hosting activity.
            getActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // 切到本Fragment时调用
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has created apiRequest, and the null check skips
        // the request then. Each later switch to this page fetches again.
        if(isVisibleToUser && apiRequest != null) {
            requestMenuData();
        }
    }

    ApiRequest apiRequest;

    private void requestMenuData() { // 从接口请求数据
        Map<String, Object> params = new HashMap<>();
        // Sends the openid from UserPrefs, the current timestamp from TimeUtil and the menuVersion
        // saved from the last changed reply.
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("t", TimeUtil.getTimestamp());
        params.put("menuVersion", PreferenceStore.getInstance(getActivity()).getString("menuVersion_interaction"));
        // onPostHandle matches the id 100114 to recognise this reply.
        apiRequest.request(100114, params);
    }

    /**
     * Builds one cell per title and installs a new adapter each time, so a call after selectedTab
     * changes repaints the highlight.
     */
    private void bindMenu() { // 绑定指南的菜单版块
        List<AdapterItem> menuItems = new ArrayList<>();
        for(int i = 0, l = menuTitles.size(); i < l; i ++) {
            final String title = menuTitles.get(i);
            // Captured by the anonymous item, so each cell keeps its own position.
            final int index = i;
            menuItems.add(new AdapterItem(getActivity(), R.layout.lc_interaction_menu_item) {
                @Override
                public void onBindData(int t, final View view, Object data) {
                    TextView tv = (TextView) view.findViewById(R.id.lc_interaction_menu_item_text);
                    RelativeLayout img = (RelativeLayout) view.findViewById(R.id.lc_interaction_menu_item_img);
                    RelativeLayout item = (RelativeLayout) view.findViewById(R.id.lc_interaction_menu_item_layout);
                    item.setOnClickListener(NewIndexInteractionFragment.this);
                    item.setTag(index);
                    tv.setText(title);
                    // Example: with selectedTab 1, the second cell gets blue text and a visible
                    // blue indicator, and the first gets grey text and a hidden one.
                    if(index == selectedTab) {
                        tv.setTextColor(Color.parseColor("#099DED"));
                        img.setBackgroundColor(Color.parseColor("#099DED"));
                        img.setVisibility(View.VISIBLE);
                    } else {
                        tv.setTextColor(Color.parseColor("#868686"));
                        img.setBackgroundColor(Color.parseColor("#868686"));
                        img.setVisibility(View.INVISIBLE);
                    }
                    super.onBindData(t, view, data);
                }
            });
        }
        ItemAdapter menuAdapter = new ItemAdapter(getActivity(), menuItems);
        menuRecyclerView.setAdapter(menuAdapter);
    }

    /**
     * Package-visible so SearchTextWatcher can call it on each edit.
     */
    final void bindList() {
        // Any failure is caught and printed below and leaves the current list adapter in place.
        // Examples are stored text that cannot be parsed or a missing array.
        try {
            String menuDataStr = PreferenceStore.getInstance(getActivity()).getString("data_interaction");
            menuData = new JSONObject(menuDataStr);
            // An empty key after trimming turns filtering off; otherwise matching is a
            // case-sensitive substring test.
            String key = searchEdit.getText().toString().trim();
            if (menuData != null) {
                if (selectedTab == 0) { // Majors
                    JSONArray majors = menuData.optJSONArray("majors");
                    List<AdapterItem> pics = new ArrayList<>();
                    for (int i = 0, l = majors.length(); i < l; i++) {
                        final JSONObject item = majors.optJSONObject(i);
                        // Example: key "park" keeps a major whose description reads "city parks"
                        // and drops one whose name and description both lack "park".
                        if(key != null && !key.equals("")) {
                            String name = "" + item.optString("name");
                            String description = "" + item.optString("description");
                            if(!name.contains(key) && !description.contains(key)) {
                                continue;
                            }
                        }
                        // Each row keeps its own JSON item and reads the fields when RecyclerView
                        // binds the row, not when the list is built.
                        AdapterItem picItem = new AdapterItem(getActivity(), R.layout.lc_interaction_list_item) {

                            @Override
                            public void onBindData(int t, View view, Object data) {
                                String id = item.optString("id");
                                String name = item.optString("name");
                                String description = item.optString("description");
                                String imageUrl = item.optString("imageUrl");
                                String menus = item.optString("menus");
                                String backgroundUrl = item.optString("backgroundUrl");

                                ImageView bgImg = (ImageView) view.findViewById(R.id.lc_interaction_list_item_bg);
                                ImageView logoImg = (ImageView) view.findViewById(R.id.lc_interaction_list_item_icon);
                                TextView titleText = (TextView) view.findViewById(R.id.lc_interaction_list_item_title);
                                TextView descText = (TextView) view.findViewById(R.id.lc_interaction_list_item_desc);
                                RelativeLayout itemContainer = (RelativeLayout) view.findViewById(R.id.lc_interaction_list_item_layout);

                                titleText.setText(String.valueOf(name));
                                descText.setText(String.valueOf(description));
                                // Only the background load passes a default drawable; the logo
                                // load passes none.
                                ImageLoader2.loadImage(bgImg, backgroundUrl, R.drawable.lc_interaction_list_defaultbg);
                                ImageLoader2.loadImage(logoImg, imageUrl);
                                // onClick reads name and redirectUrl back from this tag.
                                itemContainer.setTag(item);
                                itemContainer.setOnClickListener(NewIndexInteractionFragment.this);

                                super.onBindData(t, view, data);
                            }
                        };
                        pics.add(picItem);
                    }
                    // A fresh adapter replaces the list, so rows filtered out earlier come back
                    // when the key gets shorter.
                    listRecyclerView.setAdapter(new ItemAdapter(getActivity(), pics));
                } else if (selectedTab == 1) { // Oragns
                    // Tab 1 filters oragns by name alone, unlike majors, which also match on
                    // description.
                    JSONArray oragns = menuData.optJSONArray("oragns");
                    List<AdapterItem> items = new ArrayList<>();

                    PrintStream out = System.out;
                    new StringBuilder("------bindOragns------").append(oragns);

                    for (int i = 0, l = oragns.length(); i < l; i++) {
                        final JSONObject item = oragns.optJSONObject(i);
                        if(key != null && !key.equals("")) {
                            if(!("" + item.optString("name")).contains(key)) {
                                continue;
                            }
                        }
                        // Oragn rows are text only and use the lc_interaction_list_item_text
                        // layout.
                        AdapterItem textItem = new AdapterItem(getActivity(), R.layout.lc_interaction_list_item_text) {
                            @Override
                            public void onBindData(int t, View view, Object data) {
                                String name = item.optString("name");
                                RelativeLayout itemContainer = (RelativeLayout) view.findViewById(R.id.lc_interaction_list_item_text_layout);
                                TextView titleText = (TextView) view.findViewById(R.id.lc_interaction_list_item_text_title);
                                titleText.setText(name);
                                itemContainer.setTag(item);
                                itemContainer.setOnClickListener(NewIndexInteractionFragment.this);
                                super.onBindData(t, view, data);
                            }
                        };
                        items.add(textItem);
                    }
                    listRecyclerView.setAdapter(new ItemAdapter(getActivity(), items));
                }
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    @Override
    public final void onPostHandle(int id, Object data, int code, String msg) {
        super.onPostHandle(id, data, code, msg);
        if(AppNavigator.isSuccessCode(code)) {
            if(id == 100114) {
                ApiResponse res = (ApiResponse) data;
                // The reply's "data" object is what gets stored as data_interaction, so it carries
                // menuVersion and the majors and oragns arrays that bindList reads.
                menuData = res.json.optJSONObject("data");
                String remoteVersion = menuData.optString("menuVersion");
                String localVersion = PreferenceStore.getInstance(getActivity()).getString("menuVersion_interaction");
                // The cache is written only when versions differ. Example: local "3" and remote
                // "4" overwrite both keys, while a later remote "4" writes nothing and the earlier
                // stored copy stays.
                if(!remoteVersion.equals(localVersion)) {
                    PreferenceStore.getInstance(getActivity()).putString("menuVersion_interaction", remoteVersion);
                    PreferenceStore.getInstance(getActivity()).putString("data_interaction", menuData.toString());
                }
                // bindList re-reads data_interaction, so the list shows the stored copy, which
                // after the step above holds the reply's data whenever the version changed.
                bindList();

                PrintStream out = System.out;
                new StringBuilder("---request---app_menu_majorAndOragn----").append(((ApiResponse) data).json);
            }
            return;
        } else { // 接口异常
            if(id == 100114) {
                // A null or empty message falls back to a fixed network-error text; failed replies
                // to other ids show nothing.
                if( msg == null || msg.equals("") ) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
                }
            }  else {
                return;
            }
        }
    }

}
