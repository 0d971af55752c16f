/*
 * Lists medical institutes from a paged remote search, filtered by three drop-down menus and a
 * search box. onCreate first sends a request (code 100103) for the filter value lists, and its
 * response, whether it succeeds or fails, calls initViews. initViews builds the menus, wires the
 * listeners and sends the first page query. Paged queries (code 100069) come back through
 * onPostHandle. There the records are appended to the institutes list that the adapter shares, and
 * pageNo is advanced until the last page. Refresh, search and filter changes reset pageNo to 1,
 * and results received while the view shows refreshing replace the list instead of extending it.
 */
package com.gardetia.smartcity.activities.medicalinsurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.dropdownview.DropDownMenu;
import com.gardetia.smartcity.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMedicalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadMoreListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchmedical);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Responses to requests sent here come back through onPostHandle, keyed by request code.
        requester = new ApiRequest(this, mHandler);
        gson = new Gson();
        footerView = View.inflate(this, R.layout.lv_footer, null);

        // The lists start empty so that initViews still has non-null menu data if the filter-list
        // request fails.
        pageResults = new ArrayList<MedicalInstitute>();
        institutes = new ArrayList<MedicalInstitute>();
        medicalLevels = new ArrayList<String>();
        institutionalLevels = new ArrayList<String>();
        areas = new ArrayList<String>();

        searchEdit = (EditText) findViewById(R.id.et_search);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.text_title);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        titleView.setText(getIntent().getStringExtra("title"));
        backButton.setOnClickListener(this);

        // The filter-list request needs no parameters; views and listeners are only set up once
        // its response arrives.
        Map<String, Object> param = new HashMap<String, Object>();
        requester.request(100103, param);
        showWaitDialog(true);
    }

    /**
     * Sends one page query built from pageNo, the live search text and the three selected filters;
     * an empty filter string is sent when no value is chosen.
     */
    private void queryInstitutes() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        param.put("queryParam", searchEdit.getText().toString());
        // Index order must match filterTitles: 0 is the area, 1 the medical level, 2 the
        // institution category.
        param.put("townArea", selectedFilters[0]);
        param.put("medicalLevel", selectedFilters[1]);
        param.put("institutionsCategory", selectedFilters[2]);
        requester.request(100069, param);
        showWaitDialog(true);
    }

    /**
     * Holds the next page to request, because onPostHandle increments it after each page that is
     * not the last.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private ListView listView;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private List<String> medicalLevels;
    private List<String> institutionalLevels;
    private List<String> areas;
    private List<MedicalInstitute> institutes;
    private List<MedicalInstitute> pageResults;
    private EditText searchEdit;
    private SwipeRefreshView refreshView;
    private MedicalInstituteAdapter adapter;
    private Gson gson;
    private ApiRequest requester;
    private TextView titleView;
    private RelativeLayout backButton;
    /**
     * One entry per drop-down menu, with the same indexes as filterTitles and filterTypes.
     */
    private String[] selectedFilters = {"", "", ""};
    private View footerView;
    private String[] filterTitles = new String[]{"所在镇级", "医保等级", "机构类别"};
    /**
     * A type of 1 makes initViews attach a value list to that menu.
     */
    private int[] filterTypes = new int[]{1, 1, 1};
    private DropDownMenu dropDownMenu;

    private void initViews() {
        View typeView = (View) getLayoutInflater().inflate(R.layout.medical_layout, null);
        noDataText = (TextView) typeView.findViewById(R.id.tv_no_data);
        noDataLayout = (LinearLayout) typeView.findViewById(R.id.lin_no_data);
        listView = (ListView) typeView.findViewById(R.id.lv_medical);
        refreshView = (SwipeRefreshView) typeView.findViewById(R.id.swipe_layout);

        refreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshView.setColorSchemeResources(R.color.color_red, android.R.color.holo_blue_bright, R.color.color_blue, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshView.setItemCount(pageSize);
        refreshView.measure(0, 0);
        // Refreshing is off for the first query, so its results are appended to the still-empty
        // list.
        refreshView.setRefreshing(false);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int arg1, KeyEvent keyEvent) {
                // Only the Enter key-down starts a search. Refreshing is switched on first so the
                // response clears the old results, and returning false lets the event continue to
                // other handlers.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && arg1 == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    refreshView.setRefreshing(true);
                    listView.setEnabled(false);
                    pageNo = 1;
                    queryInstitutes();
                }
                return false;
            }
        });

        // Builds one map per menu with "type_key" and "type_value" keys. The value is the list
        // object held at this moment: menu 0 gets areas, 1 gets medicalLevels and 2 gets
        // institutionalLevels.
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < filterTitles.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("type_key", filterTypes[i]);
            if (filterTypes[i] == 1) {
                if (i == 0) {
                    item.put("type_value", areas);
                } else if (i == 1) {
                    item.put("type_value", medicalLevels);
                } else if (i == 2) {
                    item.put("type_value", institutionalLevels);
                }
            }
            data.add(item);
        }
        // The list layout typeView is passed in as the menu's content view.
        dropDownMenu.setDropDownMenu(Arrays.asList(filterTitles), data, typeView);

        dropDownMenu.itemSelectedListener = new DropDownMenu.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int titlePosition, int itemPosition, String selectedName) {
                // Position 0 clears that filter. For example, choosing item 2 in menu 1 stores its
                // name in selectedFilters[1], which is then sent as medicalLevel.
                if (itemPosition == 0) {
                    selectedFilters[titlePosition] = "";
                } else {
                    selectedFilters[titlePosition] = selectedName;
                }

                refreshView.setRefreshing(true);
                listView.setEnabled(false);
                pageNo = 1;
                queryInstitutes();
            }
        };

        // Runs once per initViews call; the refresh and load-more listeners are attached only
        // afterwards.
        queryInstitutes();
        listView.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
    }

    @Override
    public void onPostHandle(int requestCode, Object obj, int responesCode, String errorMsg) {
        // The wait dialog is dismissed here only for page queries.
        if (requestCode == 100069) {
            dismissWaitDialog();
        }

        super.onPostHandle(requestCode, obj, responesCode, errorMsg);
        if (AppNavigator.isSuccessCode(responesCode)) {
            switch (requestCode) {
                case 100069:
                    JSONObject jsonObj = (JSONObject) ((ApiResponse) obj).data;
                    // A refreshing view means the query started from page 1, so the old rows are
                    // dropped before the new page is added.
                    if (refreshView.isRefreshing()) {
                        institutes.clear();
                    }

                    try {
                        JSONObject medicalJsonObj = jsonObj.getJSONObject("medicalInstitute");
                        int totalPages = medicalJsonObj.optInt("totalPages");
                        JSONArray instituteArray = medicalJsonObj.getJSONArray("processInstituteList");
                        // Gson maps each JSON object onto MedicalInstitute by field name;
                        // pageResults is replaced on every page.
                        pageResults = gson.fromJson(instituteArray.toString(), new TypeToken<List<MedicalInstitute>>() {
                        }.getType());
                        int size = pageResults.size();
                        for (int i = 0; i < size; i++) {
                            institutes.add(pageResults.get(i));
                        }

                        // Shows the no-data panel when the combined list is empty, for example
                        // when a filtered first page returns no records.
                        if (institutes == null || institutes.size() <= 0) {
                            noDataText.setText("暂无数据");
                            refreshView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            // The adapter is created once over the same institutes list; later
                            // pages only update the keyword and notify, with the keyword taken
                            // from the search text at response time.
                            if (adapter == null) {
                                adapter = new MedicalInstituteAdapter(this, institutes);
                                adapter.keyword = searchEdit.getText().toString();
                                listView.setAdapter(adapter);
                            } else {
                                adapter.keyword = searchEdit.getText().toString();
                                adapter.notifyDataSetChanged();
                            }
                            refreshView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }

                        if (refreshView.isRefreshing()) {
                            refreshView.setRefreshing(false);
                        }
                        listView.setEnabled(true);

                        // For example, with totalPages 3 the first two responses raise pageNo to 2
                        // and then 3. The third response matches, so loading stays set and the
                        // non-selectable footer is re-added once.
                        if (pageNo == totalPages) {
                            if (footerView != null) {
                                listView.removeFooterView(footerView);
                            }
                            refreshView.setLoading(true);
                            listView.addFooterView(footerView, null, false);
                        } else {
                            // pageNo now names the next page that onLoadMore will request.
                            pageNo++;
                            refreshView.setLoading(false);
                            listView.removeFooterView(footerView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        refreshView.setRefreshing(false);
                        listView.setEnabled(true);
                    }
                    break;

                case 100103:
                    JSONObject initJsonObj = (JSONObject) ((ApiResponse) obj).data;
                    try {
                        // Each list is replaced with a new Gson-built list before initViews reads
                        // it, so the menus receive these parsed values.
                        JSONArray medicalArray = initJsonObj.getJSONArray("medicalLevelList");
                        JSONArray institutionArray = initJsonObj.getJSONArray("institutionalLevelList");
                        JSONArray areaArray = initJsonObj.getJSONArray("areaList");
                        medicalLevels = gson.fromJson(medicalArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        institutionalLevels = gson.fromJson(institutionArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        areas = gson.fromJson(areaArray.toString(), new TypeToken<List<String>>() {
                        }.getType());

                        initViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Falls back to whatever lists have been assigned so far, so the screen is
                        // still built.
                        initViews();
                    }
                    break;
            }
        } else {
            // A failed page query stops refreshing and loading, then hides the list behind one of
            // two messages, chosen by whether NetworkUtils2 reports an available network.
            if (requestCode == 100069) {
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
                refreshView.setLoading(false);
                listView.setEnabled(true);

                if (NetworkUtils2.isNetworkAvailable(this)) {
                    refreshView.setVisibility(View.GONE);
                    noDataText.setText("请求失败，请稍后再试");
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataText.setText("网络异常，请稍后再试");
                }
                noDataLayout.setVisibility(View.VISIBLE);
            } else if (requestCode == 100103) {
                // An error on the filter-list request still builds the screen, using the empty
                // lists.
                initViews();
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.btn_left) {
            // Logs a "moduleOut" record with the "key" extra from the launching intent before
            // closing.
            RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        Intent intent = new Intent(this, MedicalInfoDetailActivity.class);
        Bundle b = new Bundle();
        // pos indexes institutes directly, because the list has no header view; the record travels
        // as a Serializable extra under "medicalInfo".
        intent.putExtra("title", institutes.get(pos).name);
        b.putSerializable("medicalInfo", institutes.get(pos));
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1; the response clears the list only if the view reports refreshing.
        listView.setEnabled(false);
        pageNo = 1;
        queryInstitutes();
    }

    @Override
    public void onLoadMore() {
        // Requests the page already stored in pageNo by the previous response.
        refreshView.setLoading(true);
        queryInstitutes();
    }

    @Override
    public void onBackPressed() {
        // A tab position other than -1 means a menu is open; back closes it instead of leaving the
        // screen.
        boolean b = dropDownMenu.currentTabPosition != -1;
        if (b) {
            dropDownMenu.closeMenu();
        } else {
            RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
            super.onBackPressed();
        }
    }
}
