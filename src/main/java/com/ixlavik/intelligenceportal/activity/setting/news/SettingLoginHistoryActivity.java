/*
 * Shows login records as a paged list. onCreate sends request 2908 for the first 20 records. Each
 * result that arrives in onPostHandle is appended to historyItems, and the adapter renders one row
 * per record. A page of exactly 20 sets hasMore and shows the footer, and clicking the footer's
 * hint asks for the next page. After every page the ListView's height is set by hand from fixed
 * row and footer dimensions.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.model.record.RecordItem;
import com.ixlavik.intelligenceportal.model.record.RecordList;
import com.ixlavik.intelligenceportal.net.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录历史
 * 
 */
public class SettingLoginHistoryActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    private ApiRequest request;
    private ListView historyList;
    private View footerView;
    private RelativeLayout leftButton;
    private TextView footerHintView;
    private LoginHistoryAdapter adapter;
    /**
     * Grows across pages and is never cleared; the adapter holds this same list, so whatever is
     * appended here is what it renders.
     */
    private List<RecordItem> historyItems = new ArrayList<RecordItem>();
    /**
     * True when the last page came back full; it decides whether the footer is shown.
     */
    boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_loginhistory);
        historyList = (ListView) findViewById(R.id.history_list);
        // Inflated without a parent and added before setAdapter is first called, which older
        // ListView versions require for footer views.
        footerView = this.getLayoutInflater().inflate(
                R.layout.xlistview_footer_loginhistory, null);
        historyList.addFooterView(footerView);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        footerHintView = (TextView) footerView
                .findViewById(R.id.xlistview_footer_hint_textview);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView
                .setText("登录历史");
        footerHintView.setOnClickListener(this);
        // Results of this request come back through mHandler into onPostHandle below.
        request = new ApiRequest(this, mHandler);
        Map<String, String> map = new HashMap<String, String>();
        // currNum is the page size, and onPostHandle compares the returned count against the same
        // 20 to decide hasMore.
        map.put("currNum", "20");
        // The first page uses this fixed loginTime; later pages replace it with the key of the
        // last loaded record.
        map.put("loginTime", "2199-12-31 00:00:00");
        request.send(2908, map);
        // The progress dialog is shown after sending and is dismissed at the start of
        // onPostHandle, whatever the outcome.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    @Override
    public void onPostHandle(int taskId, Object obj, boolean flag, int resultCode) {
        // Dismissed before delegating to the base class and before checking flag, so a failed
        // request also clears it.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        super.onPostHandle(taskId, obj, flag, resultCode);
        if (flag) {
            switch (taskId) {
            case 2908:
                RecordList recordList = (RecordList) obj;
                // A full page of 20 means more may follow. A shorter page, including an empty one,
                // ends paging. For example, pages of 20 and then 7 show the footer after the first
                // page and hide it after the second.
                if (recordList.items.size() == 20) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                historyItems.addAll(recordList.items);
                if (historyItems != null) {
                    if (hasMore) {
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                    // Created once on the first result and reused for later pages; since
                    // historyItems is the list it already holds, assigning items just keeps the
                    // same list before notifying.
                    if (adapter == null) {
                        adapter = new LoginHistoryAdapter(
                                SettingLoginHistoryActivity.this, historyItems);
                        historyList.setAdapter(adapter);
                    } else {
                        adapter.items = historyItems;
                        adapter.notifyDataSetChanged();
                    }
                    // 按子项固定高度计算 ListView 的总高度
                    ListView listView = historyList;
                    BaseAdapter listAdapter = adapter;
                    int totalHeight = 0;
                    // Each row counts as the fixed item height plus one divider. For example, 27
                    // records with a visible footer give 27 × (item height + divider) + footer
                    // height.
                    for (int i = 0, len = historyItems.size(); i < len; i++) {
                        listAdapter.getView(i, null, listView);
                        totalHeight += getResources().getDimensionPixelSize(
                                R.dimen.loginhistory_item_height)
                                + listView.getDividerHeight(); // 统计所有子项的总高度
                    }
                    // 如果显示更多，则加上更多区域的高度
                    int footerHeight = getResources().getDimensionPixelSize(
                            R.dimen.loginhistory_more_height);
                    // The footer's visibility was set just above from hasMore, so its height is
                    // added only when another page can be requested.
                    if (footerView.getVisibility() == View.VISIBLE) {
                        totalHeight += footerHeight;
                    }
                    // The explicit height equals the sum of all loaded rows, so every loaded row
                    // fits without the list scrolling inside a smaller box.
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = totalHeight;
                    listView.setLayoutParams(params);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Renders historyItems, one row per record; getItem and getItemId return null and 0 for every
     * position, so rows are bound only through items.
     */
    final class LoginHistoryAdapter extends BaseAdapter {

        List<RecordItem> items;

        private Context context;

        public LoginHistoryAdapter(Context context, List<RecordItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int arg0) {
            return null;
        }

        @Override
        public final long getItemId(int arg0) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            // Rows are inflated once and their two TextViews are cached in a ViewHolder tag, so
            // recycled views skip findViewById.
            ViewHolder viewHolder = null;
            final LayoutInflater inflatter = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflatter.inflate(
                        R.layout.setting_loginhistory_item, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceView = (TextView) convertView
                        .findViewById(R.id.loginhistory_device);
                viewHolder.timeView = (TextView) convertView
                        .findViewById(R.id.loginhistory_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final RecordItem item = items.get(position);
            // value fills the device line and key fills the time line; key is also what onClick
            // sends as the next page's loginTime.
            viewHolder.deviceView.setText(item.value);
            viewHolder.timeView.setText("使用时间: " + item.key);
            return convertView;
        }

        final class ViewHolder {

            TextView deviceView;
            TextView timeView;

        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        // The back button and system back both just finish the activity.
        case R.id.btn_left:
            finish();
            break;
        case R.id.xlistview_footer_hint_textview:
            // This takes the oldest loaded record, the last one in the list, only when more than
            // one is loaded, and asks for the 20 before its time.
            if (historyItems.size() > 1) {
                RecordItem item = historyItems.get(historyItems.size() - 1);
                Map<String, String> map = new HashMap<String, String>();
                map.put("currNum", "20");
                map.put("loginTime", item.key);
                request.send(2908, map);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
