/*
 * Base activity that every screen in this package extends: it owns a shared wait dialog and an
 * ApiRequest whose replies come back through mHandler to onPostHandle, keyed by request id. Each
 * onResume runs a fixed chain of checks driven by static flags on IpApplication and AppState:
 * report a read message, record a return to the foreground, open grid or password verification,
 * sync the push registration id, check for a new version, and open the privacy dialog. Several
 * flags are cleared once acted on, so their step runs on a single resume and not again until the
 * flag is set elsewhere. Version replies are compared with the installed version, and
 * openUpdateDialog is called only when the server's version is newer.
 */
package com.gardetia.smartcity.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.updateapp.UpdDialogActivity;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.AllActivity;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.activities.LoginOtherActivity;
import com.gardetia.smartcity.activities.PrivacyDialogActivity;
import com.gardetia.smartcity.activities.SplashActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.SharedPrefsHelper;
import com.gardetia.smartcity.utils.VersionUtils;
import com.gardetia.smartcity.utils.dictionary.SettingsStore;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.views.ProgressDialog2;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有Activity继承自此类
 *
 */
public class BaseActivity extends com.ixlavik.intelligenceportal.BaseActivity {

    /**
     * Bound to this activity and mHandler in onCreate; every request made here passes a numeric id
     * that comes back as message.what.
     */
    private ApiRequest http;

    /**
     * Handler() is built with the looper of the thread constructing the activity, so replies reach
     * onPostHandle on the UI thread. Only ApiResponse payloads are passed on; anything thrown
     * while handling, including from subclass overrides, is printed instead of ending the app.
     */
    protected Handler mHandler = new Handler() {
        public final void handleMessage(Message message) {
            try {
                if (message.obj instanceof ApiResponse) {
                    ApiResponse o = (ApiResponse) message.obj;
                    onPostHandle(message.what, o, o.code, o.message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the dialog is already set while the superclass
        // onCreate runs.
        mPopupDialog = new ProgressDialog2(BaseActivity.this);
        super.onCreate(savedInstanceState);
        // Created before the first onResume, which may send requests through it.
        http = new ApiRequest(this, mHandler);
        ZjsyApplication.getInstance().addActivity(this);
    }

    public Dialog mPopupDialog;

    /**
     * timeOut decides only whether the back key can cancel the dialog; touching outside never
     * does. Nothing happens if the dialog is already showing, so repeated calls do not stack
     * dialogs.
     */
    public void showWaitDialog(boolean timeOut) {
        if (mPopupDialog != null) {
            if (!mPopupDialog.isShowing()) {
                mPopupDialog.setCancelable(timeOut);
                mPopupDialog.setCanceledOnTouchOutside(false);
                mPopupDialog.show();
            }
        }
    }

    public void dismissWaitDialog() {
        // Has no null check, so it relies on onCreate having already set mPopupDialog.
        if (mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }

    }

    public void onResume() {
        super.onResume();
        SharedPrefsHelper.getInstance(this);
        // The stored module key and message id are reported once, then hasReadMsg is cleared so a
        // later resume does not report them again.
        if (SharedPrefsHelper.getBoolean("hasReadMsg")) {
            SharedPrefsHelper.getInstance(this);
            String moudleKey = SharedPrefsHelper.getString("moudleKey", "");
            SharedPrefsHelper.getInstance(this);
            String msg_id = SharedPrefsHelper.getString("msg_id", "");
            updateMsgCount(moudleKey, msg_id);
            SharedPrefsHelper.getInstance(this);
            SharedPrefsHelper.put("hasReadMsg", false);
        }

        if (AppState.pendingResume == true) {
            AppState.pendingResume = false;
        }
        new StringBuilder("--------BaseActivity-------onResume----------").append(IpApplication.isLoggedIn).append(" ")
                .append(IpApplication.isRunning);
        // The first resume after login only sets isRunning; each later resume while logged in
        // records a "toFront" event.
        if (IpApplication.isLoggedIn) {
            if (IpApplication.isRunning == true) {
                RecordManager.getInstance(getApplicationContext()).addRecord("toFront", "", "");
            } else {
                IpApplication.isRunning = true;
            }
        }
        if (!ZjsyApplication.getInstance().getLoginMode().equals("1")) {
            // Verification is skipped on the verify screens themselves and while AllActivity is at
            // the top of the task. resumeChecked is set whenever this branch is entered, even if
            // needVerify is false.
            if (IpApplication.isLoggedIn == true && !(this instanceof GridInputActivity) && !(this instanceof PasswordVerifyActivity) && !isMainActivityTop(AllActivity.class)) {
                if (AppState.needVerify == true) {
                    String verify = (String) SharedPrefsUtil.getSharedPreference(this, "String", "VerifyType");
                    SharedPrefsUtil.getSharedPreference(getApplicationContext(), "String", "isGrid");
                    // VerifyType "1" opens the grid input screen and "0" the password screen; any
                    // other value opens neither. hasActivity keeps a second copy from being
                    // started when one is already in the stack.
                    if (verify.equals("1")) {
                        if (!hasActivity(GridInputActivity.class)) {
                            Intent intent = new Intent(this, GridInputActivity.class);
                            intent.putExtra("isBack", "1");
                            intent.putExtra("isNeedLoginPre", "1");
                            startActivity(intent);
                        }
                    } else if (verify.equals("0")) {
                        if (!hasActivity(PasswordVerifyActivity.class)) {
                            Intent intent = new Intent(this, PasswordVerifyActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                AppState.resumeChecked = true;
            }
        }

        String uuid = UserPrefs.getInstance(this).load("user_id");
        // The registration id is synced only in login mode "0", with a non-empty stored user_id, a
        // logged-in user, and neither login screen in front.
        if (ZjsyApplication.getInstance().getLoginMode().equals("0") && !"".equals(uuid)) {
            if (!(this instanceof LoginOtherActivity) && IpApplication.isLoggedIn && !(this instanceof LoginActivity)) {
                checkRegistId();
            }
        }

        if (!(this instanceof UpdDialogActivity)) {
            // Login, verification, capture and other-login screens are skipped. The first other
            // screen to resume after login triggers the version check and clears isLoggedIn, so
            // the verification and registration steps above stop running on later resumes.
            if (!IpApplication.isLoggedIn || (this instanceof LoginActivity) || (this instanceof GridInputActivity) || (this instanceof PasswordVerifyActivity)
                    || (this instanceof CaptureActivity) || (this instanceof LoginOtherActivity)) {
            } else {
                checkversion();
                AppState.resumeChecked = true;
                IpApplication.isLoggedIn = false;
            }
        } else {
            // The update dialog itself clears isLoggedIn without checking the version, so closing
            // it does not start another check.
            if (IpApplication.isLoggedIn) {
                IpApplication.isLoggedIn = false;
            }
        }
        // isOnline and the initialized flag each cause one more version check and are then
        // cleared. When both are set in one resume, two requests go out.
        if (IpApplication.isOnline) {
            new StringBuilder("-----checkversion-----------fromLogin--").append(this);
            checkversion();
            IpApplication.isOnline = false;
        }

        if (IpApplication.isInitialized() && !(this instanceof SplashActivity)) {
            new StringBuilder("------checkversion----------isFromGustLogin--").append(this);
            checkversion();
            IpApplication.setInitialized(false);
        }

        try {
            new StringBuilder("-------BaseActivity----onResume()-------").append(this);
            // If privacy_accepted is not "true", the privacy dialog opens on the main and login
            // screens. The stack scan makes sure it is not opened a second time while one is
            // already present.
            if (this instanceof NewMainActivity || this instanceof LoginActivity) {

                if (!"true".equals(SettingsStore.getInstance(this).load("privacy_accepted"))) {
                    new StringBuilder("-------protocol-----open---").append(this);

                    boolean isOpen = false;
                    List<Activity> activityStack = IpApplication.getInstance().activityStack;
                    for (int i = 0; i < activityStack.size(); i++) {
                        if (activityStack.get(i) instanceof PrivacyDialogActivity) {
                            isOpen = true;
                        }
                    }
                    if (!isOpen)
                        startActivity(new Intent(this, PrivacyDialogActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断指定的Activity是否在最顶端
     */
    private boolean isMainActivityTop(Class active) {
        // Reads only the top activity of the first task returned, and matches it by full class
        // name against the given class.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        //获得类名
        String topActivity = rti.get(0).topActivity.getClassName();
        return topActivity.equals(active.getName());
    }

    /**
     * 判断ip内的Activity栈中是否有该Activity
     */
    protected boolean hasActivity(Class active) {
        // Matches by exact class, so a subclass of active does not count. If anything goes wrong
        // while reading the stack, the method reports false.
        try {
            List<Activity> activityStack = IpApplication.getInstance().activityStack;
            for (int i = 0; i < activityStack.size(); i++) {
                if (activityStack.get(i).getClass().equals(active)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 检测版本更新
     */
    private void checkversion() {
        // Request 100033 carries only a timestamp; its reply goes through onPostHandle to
        // checkVersion.
        Map params = new HashMap();
        params.put("t", TimeUtil.getTimestamp());
        http.request(100033, params);
    }

    /**
     * 同步云推送id到后台
     */
    private void checkRegistId() {
        // The signature is built from every parameter put so far (t, sign_type, userId, registId,
        // openid). sign is added afterwards, so it is never part of its own input.
        Map params = new HashMap();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        String uuid = UserPrefs.getInstance(this).load("user_id");
        params.put("userId", uuid);
        params.put("registId", ZjsyApplication.jpushRegistrationId);
        String openid = UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid");
        params.put("openid", openid);
        String toSign = SignatureUtils.buildSignedQuery(params);
        params.put("sign", Md5Util.md5(toSign));
        http.request(100102, params);
    }

    /**
     * Dispatches replies by request id: 100033 goes to the version check and 100102 to the
     * registration result. Other ids, including 100092, do nothing here. A subclass override that
     * does not call super skips both branches.
     */
    public void onPostHandle(int what, Object data, int code, String message) {
        if (what == 100033) {
            ApiResponse o = (ApiResponse) data;
            checkVersion(o.data);
        } else if (what == 100102) {
            ApiResponse o = (ApiResponse) data;
            JSONObject jsonObect = o.json;
            if (jsonObect != null) {
                int result = jsonObect.optInt("result");
                // A result of -1 sends the user to the other-login screen with the server's
                // message; any other result is ignored. FLAG_ACTIVITY_NEW_TASK starts that screen
                // in a new task.
                if (result == -1) {
                    Intent intent = new Intent(this, LoginOtherActivity.class);
                    intent.putExtra("msg", jsonObect.optString("message"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 更新消息阅读数量
     */
    private void updateMsgCount(String moudleKey, String msg_id) {
        // Reports a message as read for the current app user. Its reply id 100092 matches no
        // branch in onPostHandle here.
        Map params = new HashMap();
        String uuid = IpApplication.getInstance().getAppUserId();
        params.put("userId", uuid);
        params.put("moudleKey", moudleKey);
        params.put("msgId", msg_id);
        http.request(100092, params);
    }

    /**
     * 比较版本号，有新版本时弹出更新对话框
     */
    private void checkVersion(Object data) {
        new StringBuilder("--------checkVersion----").append(data);
        // With no data, or the JSON null value, the current app version is stored as the latest
        // and no dialog opens.
        if (data == null || data.toString().equals("null")) {
            ZjsyApplication.latestVersion = ZjsyApplication.getInstance().getAppVersionName();
            return;
        }
        // Assumes the payload is a JSONObject; any other type throws here, and the exception ends
        // in mHandler's catch.
        JSONObject versionObject = (JSONObject) data;
        String downloadUrl = versionObject.optString("downloadUrl");
        String versionNum = versionObject.optString("versionNum");
        String versionName = versionObject.optString("versionName");
        ZjsyApplication.latestVersion = versionNum;

        String upgradeHints = versionObject.optString("upgradeHints");
        String force = versionObject.optString("force");
        // Only a result of exactly 1 opens the update dialog; any other result, such as 0 or -1,
        // leaves only latestVersion updated.
        int compareResult = VersionUtils.compareVersion(versionNum, IpApplication.getInstance().getAppVersionName());
        new StringBuilder("--------checkVersion----").append(compareResult).append("||").append(versionNum).append("||")
                .append(IpApplication.getInstance().getAppVersionName());
        if (compareResult == 1) {
            openUpdateDialog(this, versionObject);
        }
    }
}
