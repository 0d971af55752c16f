/*
 * Shows the user's real-name details read from UserPrefs, masking the ID number and showing a
 * second block of party-member fields only when the stored flag is "1". All values are read once
 * in onCreate and written straight into the views, so changes to the stored values appear only
 * when the screen is opened again. onClick handles the back button and the address row, which
 * opens a web page with the address string saved in AddressPrefs.
 */
package com.gardetia.smartcity.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.AppNavigator;

/**
 * 用户实名信息
 * 
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;

    private TextView tvphoneView;// 电话号

    private TextView tvidcardView;// 身份证号

    private TextView tvpoliticsStatusView;// 政治面貌

    private TextView tvworkUnitView;// 工作单位

    private TextView tvjoinDateTimeView;// 入党时间

    private TextView tvpartyOrganizationNameView;// 所属党组织

    private TextView tvpmtimeView;// 党龄

    private TextView titleView;

    private RelativeLayout backButton;// 返回按钮
    
    private RelativeLayout relAddressRow;// 地址

    /**
     * Shown or hidden as a whole by the membership check, so its child fields are filled only when
     * it is visible.
     */
    private LinearLayout llPartyPersonalInfo;// 党员基础信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        titleView = (TextView) findViewById(R.id.text_title);
        nameView = (TextView) findViewById(R.id.tv_name);
        tvphoneView = (TextView) findViewById(R.id.tv_phone);
        tvidcardView = (TextView) findViewById(R.id.tv_idcard);
        tvpoliticsStatusView = (TextView) findViewById(R.id.tv_politicsStatus);
        tvworkUnitView = (TextView) findViewById(R.id.tv_workUnit);
        tvjoinDateTimeView = (TextView) findViewById(R.id.tv_joinDateTime);
        tvpartyOrganizationNameView = (TextView) findViewById(R.id.tv_partyOrganizationName);
        tvpmtimeView = (TextView) findViewById(R.id.tv_pmtime);

        titleView.setText("实名信息");
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        relAddressRow = (RelativeLayout) findViewById(R.id.rel_address);
        llPartyPersonalInfo = (LinearLayout) findViewById(R.id.lin_isPm);

        // Name and phone are shown unchanged, unlike the ID number below.
        nameView.setText(UserPrefs.getInstance(this).load("user_name"));// 姓名
        tvphoneView.setText(UserPrefs.getInstance(this).load("user_phone"));// 电话
        // The ID number is masked by keeping its first and last characters and replacing
        // everything between with stars.
        String stridcard = UserPrefs.getInstance(this).load("user_idcard");// 身份证号
        // Null and empty both end as an empty string, so the view never receives null.
        if (stridcard == null || "".equals(stridcard)) {
            stridcard = "";
        } else {
            int iLength = stridcard.length();
            // Fifteen characters become 1 + 13 stars + 1, keeping the length, e.g.
            // "123456789012345" becomes "1*************5".
            if (iLength == 15) {
                stridcard =
                        stridcard.substring(0, 1) + "*************" + stridcard.substring(iLength - 1, iLength);
            } else if (iLength == 18) {
                stridcard =
                        stridcard.substring(0, 1) + "****************" + stridcard.substring(iLength - 1, iLength);
            }
          }
        tvidcardView.setText(stridcard);

        // 如果是党员身份则显示党政信息
        if ("1".equals(UserPrefs.getInstance(this).load("user_isPm"))) { // isPm=1
            llPartyPersonalInfo.setVisibility(View.VISIBLE);
            tvpoliticsStatusView.setText(UserPrefs.getInstance(this).load("user_politicsStatus"));// 政治面貌
            tvworkUnitView.setText(UserPrefs.getInstance(this).load("user_workUnit"));// 工作单位
            tvjoinDateTimeView.setText(UserPrefs.getInstance(this).load("user_joinDateTime"));// 入党时间
            tvpartyOrganizationNameView.setText(UserPrefs.getInstance(this).load("user_partyOrganizationName"));// 所属党组织
            tvpmtimeView.setText(UserPrefs.getInstance(this).load("user_partyAge"));// 党龄
        } else {
            // GONE rather than INVISIBLE, so the hidden block takes no space in the layout.
            llPartyPersonalInfo.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);
        relAddressRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left: // 返回按钮
            finish();
            break;
        case R.id.rel_address: // 我的地址
            // Read at tap time, so the page gets the address as currently stored, passed as the
            // last argument together with the "about" type and the page title.
            String userAddressStr = AddressPrefs.getValue(UserInfoActivity.this, "my_address");
            AppNavigator.openWebPage(UserInfoActivity.this, "about", "我的地址", userAddressStr);
            break;
        }
    }
}
