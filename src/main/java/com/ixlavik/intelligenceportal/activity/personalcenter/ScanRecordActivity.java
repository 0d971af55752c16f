/*
 * Shows the current user's scan records in a paged ListView. loadRecords sends request 2933 with a
 * page size of 30 and an index derived from loadedCount. onPostHandle appends the returned items
 * to records, rebuilds the adapter and sets a footer that either offers more or reports that
 * everything is loaded. Tapping that footer starts the next page. records and loadedCount are the
 * paging state these methods share.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.adapter.scan.PersonScanRecordAdapter;
import com.ixlavik.intelligenceportal.list.ListItem;
import com.ixlavik.intelligenceportal.list.ListResult;
import com.ixlavik.intelligenceportal.net.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanRecordActivity extends BaseActivity implements View.OnClickListener
{
    private PersonScanRecordAdapter adapter;
    private TextView footerHint;
    private View footerView;
    private TextView titleView;
    private RelativeLayout backButton;
    private List<ListItem> records;
    private ListView recordList;
    private String qrId;
    /**
     * Number of records already held. It drives the next request index and the scroll position
     * after a page arrives.
     */
    private int loadedCount;
    private ApiRequest netRequest;
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.person_scan_record);
        this.qrId = this.getIntent().getStringExtra("qrId");
        this.netRequest = new ApiRequest(this, this.mHandler, this);
        this.records = new ArrayList<ListItem>();
        this.titleView = (TextView)this.findViewById(R.id.text_title);
        this.backButton = (RelativeLayout)this.findViewById(R.id.btn_left);
        this.recordList = (ListView)this.findViewById(R.id.listViewRecord);
        this.titleView.setText("扫码记录");
        this.backButton.setOnClickListener(this);
        this.footerView = this.getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        (this.footerHint = (TextView)this.footerView.findViewById(R.id.xlistview_footer_hint_textview)).setTextColor(this.getResources().getColor(R.color.mecolor));
        this.footerHint.setOnClickListener(this);
        // Starting at zero makes the first request ask for index 1.
        this.loadedCount = 0;
        this.loadRecords();
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_left: {
                this.finish();
                break;
            }
            case R.id.xlistview_footer_hint_textview: {
                // Taps are ignored once the footer shows the all-loaded text. Otherwise the footer
                // is removed before loading because onPostHandle adds it again, which keeps a
                // single footer in the list.
                if (!this.footerHint.getText().equals(this.getResources().getString(R.string.more_load_all))) {
                    this.recordList.removeFooterView(this.footerView);
                    this.loadRecords();
                    break;
                }
                break;
            }
        }
    }
    
    private void loadRecords() {
        if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
            this.mPopupDialog.show();
        }
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("qrId", "");
        hashMap.put("size", "30");
        // The index is one past the loaded count: 1 on the first call, 31 after one full page of
        // 30.
        hashMap.put("index", String.valueOf(this.loadedCount + 1));
        hashMap.put("userId", IpApplication.getInstance().getAppUserId());
        this.netRequest.send(2933, hashMap);
    }
    
    @Override
    public void onPostHandle(final int n, final Object o, final boolean b, final int n2, final String s) {
        super.onPostHandle(n, o, b, n2, s);
        // The progress dialog shown in loadRecords is dismissed for every response, success or
        // failure.
        if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
            this.mPopupDialog.dismiss();
        }
        if (b) {
            switch (n) {
                case 2933: {
                    final List<ListItem> items = ((ListResult)o).items;
                    this.records.addAll(items);
                    // A page of 30 or more items means more may exist, so the footer offers
                    // another load; a shorter page marks the list as complete. When the total is
                    // an exact multiple of 30, one more request, possibly returning nothing, is
                    // needed before the footer switches.
                    if (items.size() >= 30) {
                        this.recordList.addFooterView(this.footerView);
                        this.footerHint.setText(this.getResources().getString(R.string.xlistview_footer_hint_normal));
                    }
                    else {
                        this.recordList.addFooterView(this.footerView);
                        this.footerHint.setText(this.getResources().getString(R.string.more_load_all));
                    }
                    // The adapter is rebuilt over the whole records list each time. setSelection
                    // uses the old loadedCount, so the list scrolls to the first record of the new
                    // page, for example row 30 after the second page. Only then is loadedCount
                    // updated to the new size.
                    this.adapter = new PersonScanRecordAdapter(this, this.records);
                    this.recordList.setAdapter(this.adapter);
                    this.recordList.setSelection(this.loadedCount);
                    this.loadedCount = this.records.size();
                    break;
                }
            }
        }
        else {
            // After a failed page load the footer is restored only if none is attached, since it
            // was removed before the request. This lets the user tap it to retry.
            if (n == 2933 && this.recordList.getFooterViewsCount() == 0) {
                this.recordList.addFooterView(this.footerView);
                this.footerHint.setText(this.getResources().getString(R.string.xlistview_footer_hint_normal));
            }
            // The server message is shown only when it is non-empty.
            if (s != null && !"".equals(s)) {
                Toast.makeText(this, s, 1).show();
            }
        }
    }
}
