/*
 * Shows the user's login history as a paged list that grows on demand. onCreate sets up the title
 * bar, adds a footer hint to the list and calls loadHistory, which sends request 100099 for the
 * page held in pageIndex. onPostHandle parses the reply for that tag, appends the page to records
 * and updates pageIndex and hasMore. Tapping the footer calls loadHistory again for the next page,
 * and LoginHistoryAdapter draws the shared records list as one row per RecordItem.
 */
package com.gardetia.smartcity.activities.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.model.record.RecordItem;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.view.MyListView;
import com.gardetia.smartcity.utils.AppNavigator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆历史
 *
 */
public class LoginHistoryActivity extends BaseActivity implements
        View.OnClickListener {

    private MyListView historyList;
    /**
     * The page to request next, counted from 1; onPostHandle advances it only when the reply says
     * more pages remain.
     */
    private int pageIndex=1;
    private ApiRequest requester;

    private RelativeLayout leftButton;
    private TextView titleView;

    private LoginHistoryAdapter adapter;
    /**
     * Every page received is appended here, and the adapter holds this same list, so rows
     * accumulate across pages.
     */
    private List<RecordItem> records = new ArrayList<RecordItem>();

    private View footerView;
    private TextView footerHintView;
    /**
     * Set from each reply; while true, the footer hint stays enabled so a tap can fetch the next
     * page.
     */
    boolean hasMore=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginhistory);
        this.historyList = (MyListView) this.findViewById(R.id.history_list);
        this.footerView = this.getLayoutInflater().inflate(R.layout.xlistview_footer_history, null);

        this.leftButton = (RelativeLayout) this.findViewById(R.id.btn_left);
        this.leftButton.setOnClickListener(this);
        this.footerHintView = (TextView) this.footerView.findViewById(R.id.xlistview_footer_hint_textview);
        this.titleView = (TextView) this.findViewById(R.id.text_title);


        this.titleView.setText("登录历史");
        this.footerHintView.setOnClickListener(this);
        // The footer is attached once, before onPostHandle sets any adapter, and sits below the
        // rows.
        this.historyList.addFooterView(this.footerView);
        requester = new ApiRequest(this, this.mHandler);

        this.loadHistory();
    }

    /**
     * Requests page pageIndex with 20 items; pageNo is sent as a string and pageSize as an
     * integer, and a wait dialog stays up until onPostHandle dismisses it.
     */
    private void loadHistory() {
        Map params=new HashMap();
        params.put("pageNo",""+pageIndex);
        params.put("pageSize",20);
        requester.sendRequest(100099, params);
        this.showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int tag, Object obj, int resultType,
                             String codeString) {
        super.onPostHandle(tag, obj, resultType, codeString);
        // Dismissed before the result check, so the dialog closes on success and on failure alike.
        this.dismissWaitDialog();
        if (AppNavigator.isSuccessCode(resultType)) {
            Gson gson=new Gson();
            switch (tag) {
                case 100099: {
                    ApiResponse resp=(ApiResponse)obj;
                    JSONObject dataObj=(JSONObject)resp.data;
                    JSONObject responseObj=resp.json;
                    int totalPages=0;
                    List<RecordItem> newRecords=new ArrayList<RecordItem>();
                    try {
                        // The page count comes from the top-level "page" object of the reply,
                        // while the rows come from the "logList" array in its data object.
                        totalPages=responseObj.getJSONObject("page").optInt("totalPages");
                        String jsonStr=dataObj.getJSONArray("logList").toString();
                        Type type=new TypeToken<List<RecordItem>>(){}.getType();
                        newRecords=(List<RecordItem>)gson.fromJson(jsonStr,type);
                        // With totalPages 3 and pageIndex 1, hasMore becomes true and pageIndex
                        // becomes 2; once pageIndex reaches 3, or the reply reports 0 pages,
                        // hasMore is false and pageIndex stays put.
                        if (totalPages==0 || pageIndex==totalPages) {
                            hasMore=false;
                        } else {
                            hasMore=true;
                            pageIndex=pageIndex+1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    records.addAll(newRecords);
                    if(records!=null){
                        if (hasMore) {
                            this.footerHintView.setText(R.string.xlistview_footer_hint_normal);
                            this.footerHintView.setEnabled(true);
                        } else {
                            this.footerHintView.setText("已加载完全部数据...");
                            this.footerHintView.setEnabled(false);
                        }
                       // The first successful reply creates the adapter over records; later
                       // replies give it the same list and call notifyDataSetChanged so the
                       // appended rows are drawn.
                       if (this.adapter==null) {
                            this.adapter = new LoginHistoryAdapter(this, records);
                            this.historyList.setAdapter(this.adapter);
                        } else {
                            this.adapter.items=records;
                            this.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        } else {
            switch (tag) {
                case 100099:
                    // A failed result for the history request goes to AppNavigator.showLoginError
                    // along with its tag, result type and code string.
                    AppNavigator.showLoginError(this, tag, resultType,
                            codeString);
                    break;
                default:
                    break;
            }
        }
    }

    final class LoginHistoryAdapter extends BaseAdapter {
        private Context context;
        List<RecordItem> items;

        public LoginHistoryAdapter(Context context, List<RecordItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            HistoryItemHolder holder;

            LayoutInflater inflater = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.setting_loginhistory_item, null);
                holder = new HistoryItemHolder();

                holder.deviceView = (TextView) convertView.findViewById(R.id.loginhistory_device);
                holder.timeView = (TextView) convertView.findViewById(R.id.loginhistory_time);

                convertView.setTag(holder);

            } else {
                holder = (HistoryItemHolder) convertView.getTag();
            }
            RecordItem info=items.get(position);
            // The record's value is shown as the device, and its key, after a label prefix, as the
            // usage time.
            holder.deviceView.setText(info.value);
            holder.timeView.setText("使用时间: " + info.key);

            return convertView;
        }

        final class HistoryItemHolder {
            /**
             * 设备
             */
            TextView deviceView;
            /**
             * 使用时间
             */
            TextView timeView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                this.finish();
                break;
            case R.id.xlistview_footer_hint_textview:
                // Loads the next page only when more than one record is already loaded; once
                // hasMore is false, the footer hint is also disabled.
                if(records.size()>1){
                    RecordItem last=records.get(records.size()-1);
                    loadHistory();
                }
                break;
            default:
                break;
        }
    }
}
