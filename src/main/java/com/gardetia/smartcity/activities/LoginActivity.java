/*
 * Shows the login screen, checks that the account is a phone number or ID-card number and that a
 * password was entered, and sends a signed password-grant request through ApiRequest with request
 * code 100002. The reply arrives in onPostHandle. On success it stores the returned tokens,
 * account and user id in UserPrefs, updates the IpApplication login flags and opens
 * NewMainActivity, also starting SetGirdPasswordActivity when the launching intent has gridtype
 * "0". On failure it picks a toast from the message, the code and network availability, and
 * records a loginFail event. When the screen is opened from a notification, onCreate also sends
 * the push payload to a module, a content page or a web page. Guest login skips the request and
 * opens the main screen in login mode "1".
 */
package com.gardetia.smartcity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_demo.idckeyboard.IdCardKeyboard;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.jpush.PushContentActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the live login screen for getInstance. onCreate sets it and onDestroy clears it, so it
     * is null before the first create and after destruction.
     */
    private static LoginActivity instance;
    private Button                loginButton;
    private TextView              forgetPasswordView, guestLoginView, registerView;

    private IdCardKeyboard keyboardHelper;
    /**
     * Built with the base class's mHandler. The reply to the login request (code 100002) is
     * handled in onPostHandle.
     */
    private ApiRequest     requestHelper;

    private EditText         accountInput, passwordInput;
    private ImageView        showPasswordIcon;
    private RelativeLayout   showPasswordLayout, clearAccountLayout, backgroundLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_login);
        // Wipes the stored user id every time this screen is created. It is written again only
        // after a successful login in onPostHandle, and onBackPressed wipes it too.
        UserPrefs.getInstance(this).save("user_id", "");
        accountInput = (EditText) findViewById(R.id.zjsy_login_edtaccount);
        passwordInput = (EditText) findViewById(R.id.zjsy_login_edtpassword);
        loginButton = (Button) findViewById(R.id.zjsy_login_btnlogin);
        forgetPasswordView = (TextView) findViewById(R.id.zjsy_login_forgetpassword);
        guestLoginView = (TextView) findViewById(R.id.zjsy_login_guestlogin);
        registerView = (TextView) findViewById(R.id.zjsy_login_regist);
        showPasswordIcon = (ImageView) findViewById(R.id.zjsy_login_imgshowpassword);
        showPasswordLayout = (RelativeLayout) findViewById(R.id.zjsy_login_layoutshowpassword);
        clearAccountLayout = (RelativeLayout) findViewById(R.id.zjsy_login_layoutclearaccount);
        backgroundLayout = (RelativeLayout) findViewById(R.id.zjsy_login_background);

        // The ID-card keyboard starts with autoShow off. Tapping the account field in onClick
        // turns autoShow on and shows the keyboard explicitly.
        keyboardHelper = new IdCardKeyboard(this);
        keyboardHelper.attachTo(accountInput);
        keyboardHelper.autoShow = false;

        accountInput.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        guestLoginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        showPasswordLayout.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        clearAccountLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

        // Uses the application context, so the helper does not hold this activity as its context.
        requestHelper = new ApiRequest(getApplicationContext(), mHandler);

        // Prefills the account saved under user_account by the last successful login. A null or
        // empty value leaves the field blank.
        String account = UserPrefs.getInstance(this).load("user_account");
        if (account != null && !account.equals("")) {
            accountInput.setText(account);
        }
        // 通知消息发过来的话，登录以后跳转消息详情列表。
        if (getIntent().getBooleanExtra("notification", false)) {
            String push_type = getIntent().getStringExtra("push_type");
            String jsonContent = getIntent().getStringExtra("jsonContent");
            JSONObject json = null;
            // If the payload does not parse, json stays null and push_type is set to null. None of
            // the three branches below then runs, and none of them reads the null json.
            try {
                json = new JSONObject(jsonContent);
            } catch (JSONException e) {
                e.printStackTrace();
                push_type = null;
            }
            if ("0".equals(push_type)) {// 0:模块级分类跳转
                String module_id = json.optString("k");
                // 以请求平台设置为准;
                ZjsyCityModuleEntity item = ZjsyApplication.getInstance().getModuleEntity(module_id);
                // An unknown module id gives null and skips verification. Otherwise the module's
                // isPassword value "1" means a password is required.
                if (item != null) {
                    boolean isrequestpassword = "1".equals(item.getIsPassword());
                    PasswordVerifyHelper.getInstance().verify(isrequestpassword, module_id, 10000, LoginActivity.this);
                }
            } else if ("1".equals(push_type)) {// 1:端侧固定文章级
                // Payload keys a, t and c are copied into the extras t, ct and c, so the key names
                // change on the way into PushContentActivity.
                String[] msg_array = new String[3];
                msg_array[0] = json.optString("a");
                msg_array[1] = json.optString("t");
                msg_array[2] = json.optString("c");
                Intent intet_jpush = new Intent(LoginActivity.this, PushContentActivity.class);
                intet_jpush.putExtra("t", msg_array[0]);
                intet_jpush.putExtra("ct", msg_array[1]);
                intet_jpush.putExtra("c", msg_array[2]);
                startActivity(intet_jpush);
            } else if ("2".equals(push_type)) {// 2:自定义文章级跳转 常用应用跳转标签
                String[] msg_array = new String[2];
                msg_array[0] = json.optString("a");
                msg_array[1] = json.optString("h");
                // Payload key a becomes the second argument and key h the third; the first is an
                // empty string.
                AppNavigator.openWebPage(LoginActivity.this, "", msg_array[0], msg_array[1]);
            }
        }
    }

    /**
     * Callers must handle null, because the field is cleared in onDestroy.
     */
    public static LoginActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view on the screen shares this listener, and the view id selects the
        // action.
        switch (v.getId()) {
        case R.id.zjsy_login_edtaccount:
            keyboardHelper.autoShow = true;
            keyboardHelper.showKeyboard(accountInput);
            break;
        case R.id.zjsy_login_btnlogin:
            // Hides the system and ID-card keyboards before the input is checked.
            this.hideKeyboard();

            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Accepts exactly 11 digits starting with 1: "1", any digit, then nine more digits.
            // For example, "13812345678" matches, while "23812345678" or a 10-digit number fails.
            // The account is rejected only if it fails both this pattern and
            // CredentialHasher.isIdCardNumber.
            String pattern = "^((1[0-9]))\\d{9}$";// 手机
            if (!Pattern.matches(pattern, account) && !CredentialHasher.isIdCardNumber(account)) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号或身份证号", Toast.LENGTH_SHORT).show();
            } else if (password == null || password.equals("")) {
                Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put("client_id", "YOUR_CLIENT_ID");
                parameter.put("client_secret", "YOUR_CLIENT_SECRET");
                parameter.put("grant_type", "password");
                // The password is sent as its MD5 hash, not as typed.
                String md5password = Md5Util.md5(password);
                parameter.put("password", md5password);
                parameter.put("username", account);
                parameter.put("registId", ZjsyApplication.jpushRegistrationId);
                parameter.put("t", TimeUtil.getTimestamp());
                parameter.put("sign_type", "md5");
                // The sign entry is computed after all the other entries, including t and
                // sign_type, are in the map. The signed string is built from the map as it stands
                // at this point, so any entry added later would not be part of it.
                parameter.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(parameter)));
                requestHelper.request(100002, parameter);
                // The wait dialog is shown after the request is sent. onPostHandle dismisses it
                // 100 ms after any reply.
                showWaitDialog(false);
            }
            // Recorded on every tap of the login button, including taps rejected by the checks
            // above.
            RecordManager.getInstance(LoginActivity.this).addRecord("handLogin", "", "");
            break;
        case R.id.zjsy_login_forgetpassword:
            startActivity(new Intent(LoginActivity.this, BackPasswordActivity.class));
            break;
        case R.id.zjsy_login_guestlogin:
        	// Guest mode marks IpApplication as initialized, clears the stored login info and sets
        	// login mode "1"; a real login sets "0". finish removes this screen, so back does not
        	// return to it.
        	IpApplication.setInitialized(true);
        	Intent intent = new Intent(this, NewMainActivity.class);
            ZjsyApplication.getInstance().clearLoginInfo();
            ZjsyApplication.getInstance().setLoginMode("1");
            startActivity(intent);
            finish();
            break;
        case R.id.zjsy_login_regist:
            startActivity(new Intent(LoginActivity.this, RegisterTypeNewActivity.class));
            break;
        case R.id.zjsy_login_layoutshowpassword:
            // Compares the exact input type. Any type other than plain-text password, including
            // the visible-password type set below, switches to hidden; the visible type switches
            // back to shown. The selection is read before setInputType and reapplied after it, so
            // the cursor stays where the user left it.
            if (passwordInput.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                // 密码隐藏
                int start = passwordInput.getSelectionStart();
                int end = passwordInput.getSelectionEnd();
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // While the password is hidden the icon offers "show"; in the other branch it
                // offers "hide".
                showPasswordIcon.setBackgroundResource(R.drawable.zjsy_login_showpassword);
                passwordInput.setSelection(start, end);
            } else {
                // 密码显示
                int start = passwordInput.getSelectionStart();
                int end = passwordInput.getSelectionEnd();
                passwordInput
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordIcon.setBackgroundResource(R.drawable.zjsy_login_hidepassword);
                passwordInput.setSelection(start, end);
            }

            break;
        case R.id.zjsy_login_layoutclearaccount:
            accountInput.setText("");
            break;
        case R.id.zjsy_login_background:
            hideKeyboard();
            break;
        }
    }

    /**
     * Hides the system soft keyboard using the background layout's window token, then hides the
     * custom ID-card keyboard. Any exception is printed and otherwise ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            boolean result = inputMethodManager
                .hideSoftInputFromWindow(backgroundLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            keyboardHelper.hideKeyboard(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onPostHandle(final int requestCode, Object output, final int code, final String msg) {
        super.onPostHandle(requestCode, output, code, msg);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
            }
        }, 100);

        // Only the login request (100002) gets failure handling here. With a network, a non-empty
        // server message is shown as is and logged. With no message, code -100001 gives a "too
        // many users" toast and any other code a network-error toast. Without a network the
        // network-error toast is always shown. Both of the last two cases log "登录失败".
        if (!AppNavigator.isSuccessCode(code)) {
            if (requestCode == 100002) {// 单独的动作
                if (NetworkUtils2.isNetworkAvailable(LoginActivity.this)) {
                    if (msg != null && !msg.equals("")) {
                        Toast.makeText(LoginActivity.this, String.valueOf(msg), Toast.LENGTH_LONG).show();
                        RecordManager.getInstance(LoginActivity.this).addRecord("loginFail", "", msg);
                    } else {
                        if (code == -100001) {
                            Toast.makeText(LoginActivity.this, "当前访问人数过多，请稍后再试！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                        RecordManager.getInstance(LoginActivity.this).addRecord("loginFail", "", "登录失败");
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    RecordManager.getInstance(LoginActivity.this).addRecord("loginFail", "", "登录失败");
                }
            }
        } else {
            if (requestCode == 100002) {
                ApiResponse message = (ApiResponse)output;
                if (message.json != null) {
                    // Each body field is copied into UserPrefs under a user_ key. Missing fields
                    // are saved as empty strings by optString.
                    JSONObject body = message.json.optJSONObject("body");
                    UserPrefs.getInstance(getApplicationContext()).save("user_gestureCipher",
                        body.optString("gestureCipher"));
                    UserPrefs.getInstance(getApplicationContext()).save("user_openid", body.optString("openid"));
                    UserPrefs.getInstance(getApplicationContext()).save("user_expire", body.optString("expire"));
                    UserPrefs.getInstance(getApplicationContext()).save("user_accessToken",
                        body.optString("accessToken"));
                    UserPrefs.getInstance(getApplicationContext()).save("user_tokenType", body.optString("tokenType"));
                    UserPrefs.getInstance(getApplicationContext()).save("user_gestureEnabled",
                        body.optString("gestureEnabled"));
                    UserPrefs.getInstance(getApplicationContext()).save("user_refreshToken",
                        body.optString("refreshToken"));
                    // The saved account is the one onCreate prefills on the next visit.
                    UserPrefs.getInstance(getApplicationContext()).save("user_account", accountInput.getText().toString());
                    UserPrefs.getInstance(getApplicationContext()).save("user_password", passwordInput.getText().toString());

                    // The user id is saved first and then read back into IpApplication, so both
                    // hold the same value.
                    UserPrefs.getInstance(LoginActivity.this).save("user_id", body.optString("userId"));
                    IpApplication.getInstance().setUserId(UserPrefs.getInstance(LoginActivity.this).load("user_id"));
                    AppState.loginPending = false;
                    IpApplication.isLoggedIn = false;
                    IpApplication.isOnline = true;
                }
                // gridtype "0" from the launching intent opens NewMainActivity and then
                // SetGirdPasswordActivity, which starts second and so lands on top. The msg_login
                // extra goes to the grid screen, and this activity is not finished in that branch.
                // Any other value, including a missing extra, opens NewMainActivity with msg_login
                // and finishes with a fade.
                String intent2type = getIntent().getStringExtra("gridtype");
                RecordManager.getInstance(LoginActivity.this).addRecord("loginSuccess", "", "");
                if ("0".equals(intent2type)) {
                	Intent intent2 = new Intent(LoginActivity.this, NewMainActivity.class);
                    ZjsyApplication.getInstance().setLoginMode("0");
                    startActivity(intent2);
                    Intent grid = new Intent(getApplicationContext(), SetGirdPasswordActivity.class);
                    grid.putExtra("isMod", "1");
                    grid.putExtra("fromLogin", "1");
                    grid.putExtra("msg_login", true);
                    startActivity(grid);
                } else {
                	Intent i = new Intent(LoginActivity.this, NewMainActivity.class);
                	i.putExtra("msg_login", true);
                    ZjsyApplication.getInstance().setLoginMode("0");
                    startActivity(i);
                    finish();
                    // Must come right after startActivity and finish to apply to this transition.
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and closes the screen. The stored user id is then cleared, so leaving
        // without logging in leaves no id behind.
        super.onBackPressed();
        UserPrefs.getInstance(this).save("user_id", "");
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.applyTheme(this);
    }

}
