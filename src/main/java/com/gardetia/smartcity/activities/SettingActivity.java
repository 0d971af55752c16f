/*
 * Runs the settings screen: onCreate looks up every row, routes all their clicks to one onClick,
 * and chooses what to show from stored state. The user type picks the guest or registered layout,
 * "user_gestureEnabled" in UserPrefs drives the gesture switch, and the AddressPrefs URLs decide
 * whether the feedback and account-cancellation rows appear. onClick either opens another screen
 * or web page, or sends a request through ApiRequest with a numeric id. onPostHandle reacts to
 * those same ids: 100083 logout, 100015 gesture flag, 100090 user cancellation, 100024 password
 * check. Gesture state is kept in two stores, UserPrefs and the "VerifyType" shared preference,
 * and is flipped either after a 100015 success or after gesture setup returns with request code
 * 200.
 */
package com.gardetia.smartcity.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.history.LoginHistoryActivity;
import com.gardetia.smartcity.activities.permissionsetting.PermissionSettingActivity;
import com.gardetia.smartcity.activities.user.UserInfoActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.views.ConfirmDialog;
import com.gardetia.smartcity.views.PasswordDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button logoutButton;
    private Button cancellationButton;
    private RelativeLayout aboutLayout;
    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout modifyMobileLayout;
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout modifyPatternPwdLayout;
    private RelativeLayout permissionSettingsLayout;//权限管理

    private RelativeLayout recommendLayout;
    private RelativeLayout accountCancellationLayout;
    private RelativeLayout discussLayout;
    private RelativeLayout corporationLayout;

    /**
     * Its background drawable is the only on/off indicator, and it is swapped in every place that
     * flips "user_gestureEnabled".
     */
    private ImageView patternPwdSwitch;
    /**
     * Visible only while the gesture flag is "true", so changing the pattern is offered only when
     * gestures are on.
     */
    private LinearLayout patternPwdLayout;//修改手势密码

    private RelativeLayout userInfoLayout;//个人信息控制
    private RelativeLayout loginHistoryLayout;//登录历史
    private LinearLayout feedbackLayout;
    /**
     * 游客隐藏登录注销按钮
     */
    private RelativeLayout guestLayout, registerLayout, loginLayout;
    /**
     * Built with this activity and mHandler; every network call on this screen goes through it,
     * tagged with the ids that onPostHandle switches on.
     */
    ApiRequest requester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjsy_settings);
        requester = new ApiRequest(this, mHandler);
        this.logoutButton = (Button) super.findViewById(R.id.zjsy_settings_logout);
        this.cancellationButton =
                (Button) super.findViewById(R.id.btn_cancellation);

        this.aboutLayout = (RelativeLayout) super.findViewById(R.id.zjsy_settings_about);
        this.backLayout = (RelativeLayout) super.findViewById(R.id.zjsy_itemtop_back);
        titleView = (TextView) this.findViewById(R.id.zjsy_itemtop_title);
        // With no "title" extra, getStringExtra returns null and the title shows empty.
        titleView.setText(getIntent().getStringExtra("title"));
        modifyMobileLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_modifymobile);
        modifyPasswordLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_modifypassword);
        modifyPatternPwdLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_modifypatternpwd);
        recommendLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_recommend);
        accountCancellationLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_accountcancellation);
        permissionSettingsLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_permissionsettings);
        discussLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_discuss);
        corporationLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_corporation);
        patternPwdSwitch = (ImageView) this.findViewById(R.id.zjsy_my_patternpwdswitchbutton);
        patternPwdLayout = (LinearLayout) this.findViewById(R.id.zjsy_modify_patternpwd_layout);
        //游客与注册用户显示不同的布局
        guestLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_guestlayout);
        registerLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_registuserlayout);
        loginLayout = (RelativeLayout) this.findViewById(R.id.zjsy_settings_login);
        userInfoLayout = this.findViewById(R.id.rel_userinfo);
        loginHistoryLayout = this.findViewById(R.id.rel_loginhistory);
        feedbackLayout = (LinearLayout) this.findViewById(R.id.zjsy_settings_feedback);

        this.modifyMobileLayout.setOnClickListener(this);
        this.modifyPasswordLayout.setOnClickListener(this);
        this.modifyPatternPwdLayout.setOnClickListener(this);
        this.recommendLayout.setOnClickListener(this);
        this.discussLayout.setOnClickListener(this);
        this.corporationLayout.setOnClickListener(this);
        this.logoutButton.setOnClickListener(this);
        this.cancellationButton.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
        this.patternPwdSwitch.setOnClickListener(this);
        this.loginLayout.setOnClickListener(this);
        this.userInfoLayout.setOnClickListener(this);
        this.loginHistoryLayout.setOnClickListener(this);
        this.feedbackLayout.setOnClickListener(this);
        this.accountCancellationLayout.setOnClickListener(this);
        this.permissionSettingsLayout.setOnClickListener(this);

        // User type "1" gets the guest layout, which holds the login row. Any other value,
        // including null, gets the registered layout with logout and cancellation.
        if ("1".equals(ZjsyApplication.getInstance().getUserType())) {
            //是游客
            guestLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
        } else {
            registerLayout.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);
        }
        // Any stored value other than the exact string "true" counts as off.
        if ("true".equals(UserPrefs.getInstance(this)
                .load("user_gestureEnabled"))) {
            patternPwdSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_checked);
            patternPwdLayout.setVisibility(View.VISIBLE);
        } else {
            patternPwdSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_unchecked);
            patternPwdLayout.setVisibility(View.GONE);
        }

        // A null or empty URL hides the row, so its click branch can only run when a URL is
        // configured.
        String url = AddressPrefs.getValue(this, "introduction_page_url");
        if (url == null || url.equals("")) {
            feedbackLayout.setVisibility(View.GONE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
        }

        // Same rule as above: the cancellation row appears only when a non-empty URL is stored.
        String cancellationUrl = AddressPrefs.getValue(this, "account_cancellation_url");
        if (cancellationUrl == null || cancellationUrl.equals("")) {
            accountCancellationLayout.setVisibility(View.GONE);
        } else {
            accountCancellationLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. An id with no branch, such as a hidden row's parent,
        // falls through and does nothing.
        if (v.getId() == R.id.zjsy_settings_permissionsettings) {
            //权限管理
            Intent intent = new Intent(this, PermissionSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.zjsy_settings_accountcancellation) {
            //账户注销
            String url = AddressPrefs.getValue(this, "account_cancellation_url");
            AppNavigator.openWebPage(this, "accountcancellation", "账户注销", url);

        } else if (v.getId() == R.id.zjsy_settings_feedback) {
            String url = AddressPrefs.getValue(this, "introduction_page_url");
            AppNavigator.openWebPage(this, "about", "意见反馈", url);

        } else if (v.getId() == R.id.zjsy_settings_modifymobile) {
            Intent modifyMobileIntent =
                    new Intent(SettingActivity.this,
                            SettingModPhoneActivity.class);
            startActivity(modifyMobileIntent);

        } else if (v.getId() == R.id.zjsy_settings_modifypassword) {
            Intent modifyPswIntent =
                    new Intent(SettingActivity.this, SettingModPswActivity.class);
            startActivity(modifyPswIntent);

        } else if (v.getId() == R.id.zjsy_settings_recommend) {
            // Without a stored URL the tap is ignored and no page opens.
            if (AddressPrefs.hasValue(this, "share_friend_url")) {
                AppNavigator.openWebPage(this, "config", "推荐给好友", AddressPrefs.getValue(this, "share_friend_url"));
            }
        } else if (v.getId() == R.id.zjsy_settings_discuss) {
            String appPackageName = "com.ixlavik.intelligenceportal";
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(goToMarket,
                    PackageManager.GET_INTENT_FILTERS);

            if (null == list || list.size() <= 0) {
                //本地没有应用市场时不跳转
                return;
            }
            startActivity(goToMarket);
        } else if (v.getId() == R.id.zjsy_settings_corporation) {
            if (AddressPrefs.hasValue(this, "cooperation_page_url")) {
                AppNavigator.openWebPage(this, "config", "诚邀合作", AddressPrefs.getValue(this, "cooperation_page_url"));
            }

        } else if (v.getId() == R.id.zjsy_settings_about) {
            Intent aboutIntent = new Intent(SettingActivity.this, AboutActivity.class);
            startActivity(aboutIntent);

        } else if (v.getId() == R.id.zjsy_itemtop_back) {
            finish();

        }
        else if (v.getId() == R.id.zjsy_settings_logout) {

            //退出登录
            final ConfirmDialog dialog = new ConfirmDialog(
                    SettingActivity.this, "退出", "确定退出应用吗？", "确定",
                    "取消");
            dialog.show();
            // The callback is assigned after show(). That works because it is only used when a
            // dialog button is pressed.
            dialog.callback = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();

                    // The value stored under "user_accessToken" is sent as "refresh_token", along
                    // with the user id and the push registration id.
                    Map<String, Object> params = new HashMap<String, Object>();
                    //退出时，将token传到后台
                    params.put("refresh_token", UserPrefs.getInstance(SettingActivity.this.getApplicationContext())
                            .load("user_accessToken"));
                    params.put("userId", UserPrefs.getInstance(SettingActivity.this)
                            .load("user_id"));
                    params.put("registId", ZjsyApplication.jpushRegistrationId);
                    // The logout request goes out without waiting: the local logout and finish()
                    // below run straight away, which is why onPostHandle ignores any 100083
                    // result.
                    requester.request(100083, params);

                    RecordManager.getInstance(SettingActivity.this).addRecord(
                            "logout", "", "");
                    ZjsyApplication.getInstance().logout((Context) SettingActivity.this);
                    finish();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            };

        } else if (v.getId() == R.id.btn_cancellation) {
            //注销用户
            final ConfirmDialog dialog = new ConfirmDialog(
                    SettingActivity.this, "提示", "确定注销用户吗？", "确定",
                    "取消");
            dialog.show();
            dialog.callback = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", UserPrefs.getInstance(SettingActivity.this)
                            .load("user_id"));
                    // Nothing changes locally here. Clearing the account and going to login happen
                    // only when onPostHandle sees a successful 100090.
                    requester.request(100090, params);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            };

        } else if (v.getId() == R.id.zjsy_my_patternpwdswitchbutton) {
            //手势密码
            String pattern = UserPrefs.getInstance(this)
                    .load("user_gestureCipher");
            // A stored cipher of the literal string "null" or "" means no pattern exists yet. The
            // setup screen is then opened for a result with code 200, and onActivityResult flips
            // the switch when it returns RESULT_OK.
            if ("null".equals(pattern) || "".equals(pattern)) {
                //未设置
                Intent pattenIntent =
                        new Intent(this, SetGirdPasswordActivity.class);
                pattenIntent.putExtra("isSet", true);
                startActivityForResult(pattenIntent, 200);
            } else {
                // The server is asked for the opposite of the current local state ("0" to turn
                // off, "1" to turn on), and the local flag changes only when 100015 succeeds.
                if ("true".equals(UserPrefs.getInstance(this)
                        .load("user_gestureEnabled"))) {
                    // 手势关闭
                    requestGestureFlag("0");
                } else {
                    //手势打开
                    requestGestureFlag("1");
                }
            }
        } else if (v.getId() == R.id.zjsy_settings_login) {
            //登录跳转
            ZjsyApplication.getInstance().startLogin((Context) this);
        } else if (v.getId() == R.id.zjsy_settings_modifypatternpwd) {
            //修改手势密码
            final PasswordDialog passwordDialog =
                    new PasswordDialog(SettingActivity.this, "请输入登录密码", "登录名:"
                            + UserPrefs.getInstance(SettingActivity.this).load(
                            "user_phone"), "确定", "取消");
            passwordDialog.show();
            passwordDialog.callback = new PasswordDialog.PasswordListener() {

                @Override
                public void onConfirm() {
                    passwordDialog.dismiss();
                    // An empty password is rejected on the device with a toast and no request is
                    // sent.
                    if (passwordDialog.getPassword() == null
                            || "".equals(passwordDialog.getPassword())) {
                        Toast.makeText(SettingActivity.this, "请输入密码",
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (NetworkUtils2.isConnected(SettingActivity.this)) {
                            // 密码输入后校验
                            Map<String, Object> params1 =
                                    new HashMap<String, Object>();
                            // Only the MD5 of the entered password is sent. The timestamp and
                            // sign_type go in before "sign" so they are part of the signed query.
                            params1.put("password",
                                    Md5Util.md5(passwordDialog.getPassword()));
                            params1.put("t", TimeUtil.getTimestamp());
                            params1.put("sign_type", "md5");
                            params1.put(
                                    "sign",
                                    Md5Util.md5(SignatureUtils
                                            .buildSignedQuery(params1)));
                            // On success, onPostHandle opens the pattern-change screen, so the new
                            // pattern can only be set after the login password is confirmed.
                            requester.request(100024, params1);
                        } else {
                            Toast.makeText(
                                    SettingActivity.this,
                                    "网络未连接",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    passwordDialog.dismiss();
                }

            };
        }else if (v.getId() == R.id.rel_userinfo) {
            Intent userInfoIntent = new Intent(SettingActivity.this,UserInfoActivity.class);//个人信息控制
            startActivity(userInfoIntent);
        }else if (v.getId() == R.id.rel_loginhistory) {
            Intent intent = new Intent(SettingActivity.this,LoginHistoryActivity.class);//登录历史
            startActivity(intent);
        }
    }

    @Override
    public void onPostHandle(int what, Object arg1, int code, String json) {
        super.onPostHandle(what, arg1, code, json);
        // A failed response is shown to the user for every id except logout, because by then the
        // user has already been logged out locally and the screen has closed.
        if (!AppNavigator.isSuccessCode(code)) {
            if (what != 100083) {// 退出请求失败不提示
                AppNavigator.showLoginError(this, what, code, json);
            }
            return;
        }
        if (what == 100083) {// 登出
            return;
        } else if (what == 100015) {// 手势密码开关
            // The flag is flipped from its current stored value, not from the value that was sent.
            // This matches requestGestureFlag, which always asks for the opposite of that value.
            // The two stores are updated together: "true" goes with VerifyType "1", and "false"
            // with "0".
            if ("true".equals(UserPrefs.getInstance(this)
                    .load("user_gestureEnabled"))) {
                UserPrefs.getInstance(this)
                        .save("user_gestureEnabled", "false");
                SharedPrefsUtil.putSharedPreference((Context) this,
                        "VerifyType", (Object) "0");
                patternPwdSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_unchecked);
                patternPwdLayout.setVisibility(View.GONE);
            } else {
                UserPrefs.getInstance(this)
                        .save("user_gestureEnabled", "true");
                SharedPrefsUtil.putSharedPreference((Context) this,
                        "VerifyType", (Object) "1");
                patternPwdSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_checked);
                patternPwdLayout.setVisibility(View.VISIBLE);
            }

        } else if (what == 100090) {//用户注销
            // After cancellation succeeds, the saved account is cleared so the login screen opened
            // next starts blank.
            UserPrefs.getInstance(
                    getApplicationContext()).save("user_account", "");
            ZjsyApplication.getInstance().startLogin((Context) SettingActivity.this);
            finish();
        } else if (what == 100024) {
            //跳转手势密码界面
            Intent intent = new Intent(SettingActivity.this,
                    SetGirdPasswordActivity.class);
            // The flag is passed as the string "1", whereas first-time setup from the switch
            // passes the boolean "isSet".
            intent.putExtra("isMod", "1");
            startActivity(intent);
        }

    }

    /**
     * state is "0" or "1", as chosen by the switch branch of onClick. "sign" is the MD5 of the
     * query built from the map before "sign" itself is added, so every signed parameter has to be
     * put above that line.
     */
    private void requestGestureFlag(String state) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gestureFlag", state);
        params.put("openid", UserPrefs.getInstance(this)
                .load("user_openid"));
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("sign",
                Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        requester.request(100015, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the first-time gesture setup (request 200) changes
        // anything. A cancelled setup leaves the switch as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // The same flip as in the 100015 handler. Because request 200 is only started when
                // no pattern was stored, the usual path turns gestures from off to on.
                if ("true".equals(UserPrefs.getInstance(this)
                        .load("user_gestureEnabled"))) {
                    UserPrefs.getInstance(this)
                            .save("user_gestureEnabled", "false");
                    SharedPrefsUtil.putSharedPreference((Context) this,
                            "VerifyType", (Object) "0");
                    patternPwdSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_unchecked);
                    patternPwdLayout.setVisibility(View.GONE);
                } else {
                    UserPrefs.getInstance(this)
                            .save("user_gestureEnabled", "true");
                    SharedPrefsUtil.putSharedPreference((Context) this,
                            "VerifyType", (Object) "1");
                    patternPwdSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_checked);
                    patternPwdLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
