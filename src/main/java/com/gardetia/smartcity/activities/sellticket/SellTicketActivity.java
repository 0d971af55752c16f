/*
 * Shows a menu of ticket types whose rows open web pages through AppNavigator, titled for train,
 * plane and bus tickets. The screen title comes from the "title" intent extra. Leaving through the
 * title-bar back button or the system back key first writes a "moduleOut" record with the "key"
 * extra to RecordManager.
 */
package com.gardetia.smartcity.activities.sellticket;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;

/**
 * 购买火车票/飞机票/汽车票等（外部应用模块）
 */
public class SellTicketActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout leftButton;
    private RelativeLayout busButton;
    private RelativeLayout trainButton;
    private RelativeLayout airplaneButton;
    private RelativeLayout explainButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellticket);
        titleView = (TextView) findViewById(R.id.text_title);
        // Null when the launching intent has no "title" extra, in which case the title shows no
        // text.
        titleView.setText(getIntent().getStringExtra("title"));
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        busButton = (RelativeLayout) findViewById(R.id.rel_bus);
        airplaneButton = (RelativeLayout) findViewById(R.id.rel_airplane);
        trainButton = (RelativeLayout) findViewById(R.id.rel_train);
        explainButton = (RelativeLayout) findViewById(R.id.rel_explain);
        // 为每个控件设置监听
        leftButton.setOnClickListener(this);

        explainButton.setOnClickListener(this);
        trainButton.setOnClickListener(this);
        airplaneButton.setOnClickListener(this);
        busButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // One handler serves all five registered rows and dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.btn_left:
                // The exit is recorded before finish, writing the same "moduleOut" entry that
                // onBackPressed writes.
                RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.rel_train:
                // Each ticket row passes an empty first argument, a fixed title and a fixed
                // address to AppNavigator.openWebPage.
                AppNavigator.openWebPage(this, "", "火车票", "http://m.ctrip.com/webapp/train/?&allianceid=ALLIANCE_ID&sid=SID&ouid=H5B2Bonline&sourceid=2055&Popup=close&openapp=3");
                break;
            case R.id.rel_airplane:
                AppNavigator.openWebPage(this, "", "飞机票", "https://m.ctrip.com/html5/flight/swift/index?&allianceid=ALLIANCE_ID&sid=SID&ouid=H5B2Bonline&sourceid=2055&Popup=close&openapp=3");
                break;
            case R.id.rel_bus:
                AppNavigator.openWebPage(this, "", "汽车票", "https://touch.qunar.com/h5/bus?bd_source=3w#");
                break;
            case R.id.rel_explain:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Written before super, which finishes the activity, so an exit by the system back key is
        // recorded the same way as one by the title-bar button.
        RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
