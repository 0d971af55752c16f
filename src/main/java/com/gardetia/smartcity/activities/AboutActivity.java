/*
 * Shows the About screen: the installed version name, a version status line, the service phone
 * number, and rows that open the agreement and privacy web pages or place a call. onCreate wires
 * the rows to onClick and sets the status from the static ZjsyApplication.latestVersion left by
 * any earlier check. Tapping the version row sends task 100033 through the ApiRequest helper.
 * onPostHandle stores the returned version in that static field and repaints the status. The phone
 * number and URLs are read from AddressPrefs each time they are needed.
 */
package com.gardetia.smartcity.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppState;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.VersionUtils;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backButton;
    private RelativeLayout checkVsersionLayout;
    private LinearLayout aboutLayout;
    private RelativeLayout telLayout;
    private TextView titleText;
    private TextView telText;
    /**
     * Read once in onCreate and used only for the displayed version label; the version comparisons
     * ask IpApplication again.
     */
    private String currentVersion;
    private TextView versionText;
    private TextView appVersionText;
    /**
     * Request helper bound to this activity and its mHandler; the 100033 result is handled in
     * onPostHandle.
     */
    private ApiRequest mHelper;
    private RelativeLayout agreementLayout;
    private RelativeLayout privacyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjsy_about);
        this.mHelper = new ApiRequest(this, this.mHandler);
        this.currentVersion = IpApplication.getInstance().getAppVersionName();
        this.backButton = (RelativeLayout) this.findViewById(R.id.zjsy_itemtop_back);
        this.checkVsersionLayout = (RelativeLayout) this.findViewById(R.id.zjsy_about_checkversion);
        this.aboutLayout = (LinearLayout) this.findViewById(R.id.zjsy_about_about);
        this.agreementLayout = (RelativeLayout) this.findViewById(R.id.zjsy_about_agreement);
        this.privacyLayout = (RelativeLayout) this.findViewById(R.id.zjsy_about_privacy);
        this.telLayout = (RelativeLayout) this.findViewById(R.id.zjsy_about_tel);
        this.titleText = (TextView) this.findViewById(R.id.zjsy_itemtop_title);
        this.telText = (TextView) this.findViewById(R.id.zjsy_about_teltext);
        this.versionText = (TextView) this.findViewById(R.id.tv_version);
        this.appVersionText = (TextView) this.findViewById(R.id.tv_appversion);
        this.checkVsersionLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.agreementLayout.setOnClickListener(this);
        this.privacyLayout.setOnClickListener(this);
        this.telLayout.setOnClickListener(this);
        this.titleText.setText("");
        this.backButton.setOnClickListener(this);
        //读取服务电话显示在页面
        String tel = AddressPrefs.getValue(AboutActivity.this, "service_tel");
        telText.setText(tel);

        this.appVersionText.setText("" + this.currentVersion);
        // The status line is set only when both the cached latest version and the installed
        // version are non-null and non-empty; otherwise it keeps the layout's text until a check
        // response arrives. latestVersion is static, so a result fetched on an earlier visit is
        // reused here without a request.
        if (ZjsyApplication.latestVersion != null && IpApplication.getInstance().getAppVersionName() != null && !"".equals(ZjsyApplication.latestVersion) && !"".equals(IpApplication.getInstance().getAppVersionName())) {
            //如果版本比较结果为1，则说明版本比较新
            int i = VersionUtils.compareVersion(ZjsyApplication.latestVersion, IpApplication.getInstance().getAppVersionName());
            // Only a result of exactly 1 shows the red new-version text; 0, -1 or any other value
            // shows the up-to-date text in the secondary colour.
            if (i == 1) {
                this.versionText.setText(R.string.find_newversion);
                this.versionText.setTextColor(this.getResources().getColor(R.color.update_red));
            } else {
                this.versionText.setText(R.string.isnewversion);
                this.versionText.setTextColor(this.getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
            }
        }
        String uppPrivacyUrl = AddressPrefs.getValue(AboutActivity.this, "use_privacy_url");
        // The privacy row appears only when a non-empty privacy URL is stored, while the agreement
        // row is shown whatever its URL holds.
        if (uppPrivacyUrl != null && !uppPrivacyUrl.equals("")) {
            privacyLayout.setVisibility(View.VISIBLE);
        } else {
            privacyLayout.setVisibility(View.GONE);
        }
        String introUrl = AddressPrefs.getValue(AboutActivity.this, "introduction_page_url");
        if (introUrl != null) {
            if (introUrl.equals("")) {
            } else {
            }
        }
        // 隐藏此入口
        aboutLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String url;
        String appId;
        // Branches are chosen by view id, so each row registered in onCreate needs its own case
        // here; an id with no case does nothing.
        int id = v.getId();
        if (id == R.id.zjsy_itemtop_back) {
            this.finish();
        } else if (id == R.id.zjsy_about_privacy) {
            // URLs are read at click time, so a value changed in AddressPrefs while the screen is
            // open is still used; all three web rows pass the same "about" app id and an empty
            // second string.
            url = AddressPrefs.getValue(AboutActivity.this, "use_privacy_url");
            appId = "about";
            AppNavigator.openWebPage(this, appId, "", url);
        } else if (id == R.id.zjsy_about_checkversion) {
            Map params = new HashMap();
            // A fresh timestamp is taken on every tap, so repeated taps each send a new 100033
            // request.
            String privacyResult = TimeUtil.getTimestamp();
            params.put("", privacyResult);
            this.mHelper.request(100033, params);
        } else if (id == R.id.zjsy_about_about) {
            url = AddressPrefs.getValue(AboutActivity.this, "introduction_page_url");
            appId = "about";
            AppNavigator.openWebPage(this, appId, "", url);
        } else if (id == R.id.zjsy_about_agreement) {
            url = AddressPrefs.getValue(AboutActivity.this, "use_agreement_url");
            appId = "about";
            AppNavigator.openWebPage(this, appId, "", url);
        } else if (id == R.id.zjsy_about_tel) {
            // CALL_PHONE is passed into this chain; the anonymous b_2 supplies two callbacks, the
            // boolean one placing the call and the list one reporting what was denied.
            e_2.a(this)
                    .a(android.Manifest.permission.CALL_PHONE)
                    .a(new b_2() {
                        @Override
                        public void a(boolean allGranted) {
                            try {
                                String tel = AddressPrefs.getValue(AboutActivity.this, "service_tel");
                                if (tel != null && !tel.equals("")) {
                                    // The shared AppState flag is raised before startActivity; the
                                    // try block catches any exception from starting the CALL
                                    // intent, such as no activity handling it, and only prints it.
                                    AppState.phoneCallStarted = true;
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.CALL");
                                    intent.setData(Uri.parse("" + tel));
                                    startActivity(intent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void a(List<String> deniedPermissions, boolean neverInquire) {
                            // neverInquire selects a fixed toast asking for a manual grant;
                            // otherwise PermissionToastUtils builds the message from the denied
                            // list.
                            if (neverInquire) {
                                Toast.makeText(AboutActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            } else {
                                PermissionToastUtils.showPermissionDeniedToast(AboutActivity.this, deniedPermissions);
                            }
                        }
                    });
        }

    }

    @Override
    public void onPostHandle(int taskcode, Object dataArrayList, int code, String msg) {
        // super runs first for every task code; only 100033 is handled below, and other codes pass
        // through both branches untouched.
        super.onPostHandle(taskcode, dataArrayList, code, msg);
        if (AppNavigator.isSuccessCode(code)) {
            if (taskcode == 100033) {
                ApiResponse model2 = (ApiResponse) dataArrayList;
                // A JSON null payload prints as "null" and is shown as up to date; otherwise
                // optString yields an empty string when versionNum is missing, and that value is
                // still stored and compared.
                if (!model2.data.toString().equals("null")) {
                    JSONObject model2Data = (JSONObject) model2.data;
                    ZjsyApplication.latestVersion = model2Data.optString("versionNum");
                    int i2 = VersionUtils.compareVersion(ZjsyApplication.latestVersion, IpApplication.getInstance().getAppVersionName());
                    if (i2 == 1) {
                        this.versionText.setText(R.string.find_newversion);
                        this.versionText.setTextColor(this.getResources().getColor(R.color.update_red));
                    } else {
                        this.versionText.setText(R.string.isnewversion);
                        this.versionText.setTextColor(this.getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
                    }
                } else {
                    this.versionText.setText(R.string.isnewversion);
                    this.versionText.setTextColor(this.getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
                }
            }
        } else if (taskcode == 100033) {

            this.versionText.setText(R.string.isnewversion);
            this.versionText.setTextColor(this.getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
        }
    }
}
