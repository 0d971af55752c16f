/*
 * Searches drugs by name page by page and shows the accumulated results in a pull-to-refresh list
 * that also loads more on scroll. Every request goes through loadDrugs, which sends request code
 * 100079 with currentPage, pageSize and the search box text. onPostHandle then replaces or extends
 * displayedDrugs, depending on whether the swipe layout is refreshing. A new search, from the
 * Enter key or a pull-down, resets currentPage to 1 and is in the refreshing state. onLoadMore
 * instead requests the page that the previous response advanced to. Tapping a row opens
 * DrugsInfoDetailActivity with that drug.
 */
package com.gardetia.smartcity.activities.drugs;

import android.content.Context;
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
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.drugs.DrugsInfoAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.drugs.DrugsInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDrugsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadMoreListener
{
    //返回
    private RelativeLayout leftButton;
    
    //搜索输入框
    private EditText searchEditText;
    
    //药品搜索列表
    ListView drugListView;
    
    /**
     * Holds only the page from the latest response; displayedDrugs is the list on screen and
     * accumulates pages until a refresh clears it.
     */
    private List<DrugsInfo> drugInfos;
    
    private List<DrugsInfo> displayedDrugs;
    
    private DrugsInfoAdapter adapter;
    
    private ApiRequest dataRequest;
    
    private Gson gson;
    
    SwipeRefreshView swipeLayout;
    
    private LinearLayout noDataLayout;
    
    private TextView noDataText;
    
    private View footerView;
    
    /**
     * The page number the next loadDrugs call asks for; it only moves forward after a successful
     * response that was not the last page, so a failed page is asked for again.
     */
    int currentPage = 1;
    
    /**
     * Sent to the server as pageSize and also given to the swipe layout through setItemCount,
     * which keeps the two values in step.
     */
    private int pageSize = 20;
    
    /**
     * Used only to prefill the search box; requests read the box text, so editing the box changes
     * what later pages search for.
     */
    private String searchKeyword = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_searchdrugs);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        dataRequest = new ApiRequest(this, mHandler);
        gson = new Gson();
        // Inflated once and reused; onPostHandle removes it before adding it again so it never
        // appears twice.
        footerView = View.inflate(this, R.layout.lv_footer, null);
        
        searchKeyword = getIntent().getStringExtra("keyWord");
        drugInfos = new ArrayList<DrugsInfo>();
        displayedDrugs = new ArrayList<DrugsInfo>();
        
        noDataText = (TextView)findViewById(R.id.tv_no_data);
        searchEditText = (EditText)findViewById(R.id.et_search);
        searchEditText.setText(searchKeyword);
        
        leftButton = (RelativeLayout)findViewById(R.id.btn_left);
        noDataLayout = (LinearLayout)findViewById(R.id.lin_no_data);
        drugListView = (ListView)findViewById(R.id.lv_drugs);
        
        swipeLayout = (SwipeRefreshView)findViewById(R.id.swipe_layout);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeLayout.setColorSchemeResources(R.color.color_red, android.R.color.holo_blue_bright, R.color.color_blue, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        swipeLayout.setItemCount(pageSize);
        
        swipeLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        swipeLayout.setRefreshing(false);
        
        //监听回车
        searchEditText.setOnKeyListener(new View.OnKeyListener()
        {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Setting refreshing here makes onPostHandle clear the old results instead of
                    // appending the first page to them.
                    swipeLayout.setRefreshing(true);
                    // The list stays disabled until a response arrives, so old rows cannot be
                    // tapped in the meantime.
                    drugListView.setEnabled(false);
                    currentPage = 1;
                    loadDrugs();
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        
        leftButton.setOnClickListener(this);
        drugListView.setOnItemClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        
        // The first load runs without the refreshing flag, but displayedDrugs is still empty, so
        // appending gives the same result as replacing.
        loadDrugs();
    }
    
    /**
     * 加载药品信息
     */
    final void loadDrugs()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", currentPage);
        params.put("pageSize", pageSize);
        // Reads the live box text rather than searchKeyword, so every page uses whatever the user
        // last typed.
        params.put("drugName", searchEditText.getText().toString());
        dataRequest.request(100079, params);
        showWaitDialog(true);
    }
    
    @Override
    public void onPostHandle(int requestCode, Object data, int statusCode, String dataName)
    {
        dismissWaitDialog();
        super.onPostHandle(requestCode, data, statusCode, dataName);
        
        if (AppNavigator.isSuccessCode(statusCode))
        {
            if (requestCode == 100079)
            {
                JSONObject jsonObject = ((JSONObject)((ApiResponse)data).data);
                
                // A pull-down or Enter search is refreshing, so the old rows are dropped; a
                // load-more is not refreshing, so the new page is appended.
                if (swipeLayout.isRefreshing())
                {
                    displayedDrugs.clear();
                }
                
                try
                {
                    JSONObject drugListJsonObject = jsonObject.getJSONObject("drugList");
                    // optInt gives 0 when totalPages is missing.
                    int totalPages = drugListJsonObject.optInt("totalPages");
                    // getJSONObject and getJSONArray throw JSONException when drugList or
                    // processDrugList is missing. Everything below is then skipped, including
                    // stopping the refresh indicator and re-enabling the list.
                    JSONArray popSearchJsonArray = drugListJsonObject.getJSONArray("processDrugList");
                    
                    drugInfos = gson.fromJson(popSearchJsonArray.toString(), new TypeToken<List<DrugsInfo>>()
                    {
                    }.getType());
                    int size = drugInfos.size();
                    for (int i = 0; i < size; i++)
                    {
                        displayedDrugs.add(drugInfos.get(i));
                    }
                    
                    if (displayedDrugs != null && displayedDrugs.size() > 0)
                    {
                        // The adapter is created only once; later responses keep it and call
                        // notifyDataSetChanged after displayedDrugs has changed, taking a fresh
                        // keyword from the box each time.
                        if (adapter == null)
                        {
                            adapter = new DrugsInfoAdapter(SearchDrugsActivity.this, displayedDrugs);;
                            adapter.keyword = searchEditText.getText().toString();
                            drugListView.setAdapter(adapter);
                            
                        }
                        else
                        {
                            adapter.keyword = searchEditText.getText().toString();
                            adapter.notifyDataSetChanged();
                        }
                        swipeLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // An empty result hides the list layout and shows the no-data panel in its
                        // place.
                        noDataText.setText("暂无数据");
                        swipeLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    
                    if (swipeLayout.isRefreshing())
                    {
                        swipeLayout.setRefreshing(false);
                    }
                    
                    drugListView.setEnabled(true);
                    
                    // Example with totalPages 3: the page 1 and page 2 responses each take the
                    // else branch and raise currentPage to 2, then 3; the page 3 response matches,
                    // shows the footer and keeps loading set.
                    if (currentPage == totalPages)
                    {
                        //最后一页执行onloadmore不再触发
                        if (footerView != null)
                        {
                            // Removing first keeps the footer from being added twice when several
                            // responses reach the last page, for example after a refresh.
                            drugListView.removeFooterView(footerView);
                        }
                        swipeLayout.setLoading(true);
                        // Added as not selectable, so the footer takes no part in item clicks and
                        // position still indexes displayedDrugs.
                        drugListView.addFooterView(footerView, null, false);
                    }
                    else
                    {
                        currentPage++;
                        // Clearing loading lets the swipe layout call onLoadMore again for the
                        // page just advanced to.
                        swipeLayout.setLoading(false);
                        drugListView.removeFooterView(footerView);
                    }
                    
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
            }
        }
        else
        {
            if (requestCode == 100079)
            {
                if (swipeLayout.isRefreshing())
                {
                    swipeLayout.setRefreshing(false);
                }
                // Clearing loading lets the user retry; currentPage was not advanced, so the same
                // page is requested again.
                swipeLayout.setLoading(false);
                
                drugListView.setEnabled(true);
                // Network availability only decides which message is shown: a request-failure text
                // or a network-error text.
                if (NetworkUtils2.isNetworkAvailable(this))
                {
                    swipeLayout.setVisibility(View.GONE);
                    noDataText.setText("请求失败，请稍后再试");
                }
                else
                {
                    swipeLayout.setVisibility(View.GONE);
                    noDataText.setText("网络异常，请稍后再试");
                }
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_left:
                finish();
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(SearchDrugsActivity.this,DrugsInfoDetailActivity.class);
        Bundle mBundle = new Bundle();
        intent.putExtra("title", "详情");
        // position maps directly into displayedDrugs because no header views are added and the
        // footer is not selectable.
        mBundle.putSerializable("drugsInfo",displayedDrugs.get(position));
        intent.putExtras(mBundle);
        startActivity(intent);
    }
    
    @Override
    public void onRefresh()
    {
        drugListView.setEnabled(false);
        // SwipeRefreshLayout has already set refreshing when it calls this, so the response will
        // replace the rows.
        currentPage = 1;
        loadDrugs();
    }
    
    @Override
    public final void onLoadMore()
    {
        // Loading stays set while the request runs. Whether another load-more is allowed is then
        // decided again in onPostHandle.
        swipeLayout.setLoading(true);
        // Requests currentPage, which the previous successful response already advanced.
        loadDrugs();
    }
    
}
