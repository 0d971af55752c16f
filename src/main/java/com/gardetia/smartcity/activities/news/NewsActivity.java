/*
 * A searchable, paged news list screen that fetches signed pages of city news and opens a tapped
 * item in a web page. onCreate wires the views and starts the first load. loadNews sends request
 * 100004, and its result arrives in onPostHandle, which fills the shared newsItems list and
 * adapter or shows an error or empty state. The shared pageNo counter ties the flow together:
 * search and pull-to-refresh reset it to 1, and each successful response that is not the last page
 * advances it for the next load-more.
 */
package com.gardetia.smartcity.activities.news;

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
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.news.NewsAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CityInformation;
import com.gardetia.smartcity.model.main.city.CityInformation.CityInfomationItem;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadMoreListener {
    private EditText searchInput;
    private RelativeLayout backButton;
    private TextView titleView,noDataText;
    ListView newsListView;
    SwipeRefreshView refreshView;
    private LinearLayout noDataLayout;
    private ApiRequest requester;
    private Gson gson;
    private View footerView;
    /**
     * Replaced with each response's own item list; only newsItems keeps items across pages.
     */
    private List<CityInfomationItem> pageItems;
    /**
     * Accumulates items across pages and backs the adapter, so click positions index into it
     * directly.
     */
    private List<CityInfomationItem> newsItems;
    private NewsAdapter newsAdapter;
    /**
     * The 1-based page that the next loadNews call asks for.
     */
    int pageNo = 1;
    /**
     * Sent as the request's page size and also given to the refresh view as its item count.
     */
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchnews);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        requester = new ApiRequest(this,this.mHandler);
        gson = new Gson();
        footerView = View.inflate(this, R.layout.lv_footer, null);
        pageItems = new ArrayList<CityInfomationItem>();
        newsItems = new ArrayList<CityInfomationItem>();
        searchInput = (EditText)findViewById(R.id.et_search);
        backButton = (RelativeLayout)findViewById(R.id.btn_left);
        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText(this.getIntent().getStringExtra("title"));
        noDataText = (TextView)findViewById(R.id.tv_no_data);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
        newsListView = (ListView)findViewById(R.id.lv_news);
        refreshView = (SwipeRefreshView)findViewById(R.id.swipe_layout);
        refreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshView.setColorSchemeResources(R.color.color_red,
                android.R.color.holo_blue_bright, R.color.color_blue,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        refreshView.setItemCount(pageSize);
        refreshView.measure(0, 0);
        // The first load starts out not refreshing, so onPostHandle appends to the empty list
        // instead of clearing it.
        refreshView.setRefreshing(false);
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    //搜索支持
                    refreshView.setRefreshing(true);
                    newsListView.setEnabled(false);
                    pageNo = 1;
                    loadNews();
                }
                // Returning false does not consume the key event, so the EditText still receives
                // it.
                return false;
            }

        });
        // The first page is requested with whatever the search box holds at this point.
        loadNews();
        newsListView.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Builds the request from the current search text, pageNo and pageSize. Sends it under code
     * 100004, which onPostHandle matches.
     */
    final void loadNews() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", TimeUtil.getTime());
        params.put("sourceLabel", searchInput.getText().toString());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("sign_type", "md5");
        // The signature is computed before "sign" is put into the map, so it covers every other
        // parameter but not itself.
        String requestParas = Md5Util.md5(SignatureUtils
                .buildSignedQuery(params));
        params.put("sign", requestParas);
        requester.request(100004, params);
        // The wait dialog is dismissed at the top of onPostHandle on both the success and error
        // paths.
        showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int requestCode, Object beanObj, int errorCode,
                             String errorMsg) {
        dismissWaitDialog();
        super.onPostHandle(requestCode, beanObj, errorCode, errorMsg);
        if (AppNavigator.isSuccessCode(errorCode)) {
            switch (requestCode) {
                case 100004: {
                    CityInformation information = (CityInformation) ((ApiResponse) beanObj).data;
                    JSONObject json=((ApiResponse) beanObj).json;
                    // A refresh or search replaces the list, while a load-more, which leaves
                    // refreshing off, appends to it.
                    if(refreshView.isRefreshing()) {
                        newsItems.clear();
                    }
                    try {
                        // If the response has no "page" object, the JSONException skips every UI
                        // update below, including re-enabling the list. If "totalPages" is
                        // missing, optInt gives 0.
                        JSONObject jsobj = json.getJSONObject("page");
                        int countPage = jsobj.optInt("totalPages");
                        pageItems = information.getInformationList();
                        int size = pageItems.size();
                        for (int i = 0; i < size; i++) {
                            newsItems.add(pageItems.get(i));
                        }
                        if (newsItems != null && newsItems.size() > 0) {
                            if (newsAdapter == null) {
                                newsAdapter = new NewsAdapter(this,
                                        newsItems);
                                // The adapter receives the search text that was current when this
                                // response arrived.
                                newsAdapter.keyword= searchInput.getText().toString();
                                newsListView.setAdapter(newsAdapter);
                            } else {
                                newsAdapter.keyword= searchInput.getText().toString();
                                newsAdapter.notifyDataSetChanged();
                            }
                            refreshView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);

                        } else {
                            // Shows a no-data message and hides the list.
                            noDataText.setText("暂无数据");
                            refreshView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        if (refreshView.isRefreshing())
                        {refreshView.setRefreshing(false);}
                        newsListView.setEnabled(true);
                        // Example: with totalPages 3, responses for pages 1 and 2 move pageNo to 2
                        // and then 3. The page 3 response matches, so pageNo stays 3 and the
                        // footer is shown.
                        if (pageNo==(countPage)){
                            if (footerView != null) {
                                // The footer is removed before it is re-added, so repeated
                                // last-page responses leave only one footer.
                                newsListView.removeFooterView(footerView);
                            }
                            refreshView.setLoading(true);
                            newsListView.addFooterView(footerView, null, false);
                        }else{
                            // Prepares the page number that the next onLoadMore will request.
                            pageNo++;
                            refreshView.setLoading(false);
                            newsListView.removeFooterView(footerView);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        } else {
            // 请求出错
            if (requestCode == 100004) {
                // On failure, pageNo is left unchanged, so the same page is requested again on the
                // next load.
                if (refreshView.isRefreshing())
                    refreshView.setRefreshing(false);
                refreshView.setLoading(false);
                newsListView.setEnabled(true);
                // With a network connection the failure is reported as a server error, and without
                // one as a network error.
                if (NetworkUtils2.isNetworkAvailable(this)) {// 服务器异常
                    refreshView.setVisibility(View.GONE);
                    noDataText.setText("请求失败，请稍后再试");
                } else {// 网络异常
                    refreshView.setVisibility(View.GONE);
                    noDataText.setText("网络异常，请稍后再试");
                }
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // 添加模块返回记录
                RecordManager.getInstance(this).addRecord("moduleOut",
                        getIntent().getStringExtra("key"), "");
                this.finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position maps straight into newsItems, because the footer is the only extra view in the
        // list and it is added after the items.
        String url = newsItems.get(position).getUrl();
        Intent newsIntent = new Intent(this,
                MoudleWebActivity.class);
        // The web screen always receives the fixed key "ha_city_news", and the item's source label
        // becomes its title.
        newsIntent.putExtra("key", "ha_city_news");
        newsIntent.putExtra("url", String.valueOf(url));
        newsIntent.putExtra("title", newsItems.get(position).getSourceLabel());
        startActivity(newsIntent);
    }

    @Override
    public void onRefresh() {

        newsListView.setEnabled(false);
        pageNo = 1;
        loadNews();
    }

    @Override
    public final void onLoadMore() {

      refreshView.setLoading(true);
        loadNews();
    }

}
