/*
 * Runs the launch screen: it gates startup on stored privacy consent, then initialises app
 * services, sends three signed API requests (data dictionary, app config, auto-login), starts
 * location updates and chooses between the main screen and the login screen. Control passes from
 * onCreate or onActivityResult into setupView. setupView starts a zero-length animation whose
 * start callback tries auto-login and whose end callback may begin a countdown. Request results
 * come back through onPostHandle. Every navigation goes through message 1 of uiHandler, and the
 * flags adLoaded, adOpened, loginDone and jumpRequested, shared by all these callbacks, decide
 * when that message is sent.
 */
package com.gardetia.smartcity.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.config.ConfigStore;
import com.ixlavik.intelligenceportal.net.image.AdImageDownLoader;
import com.ixlavik.intelligenceportal.services.MainReceivers;
import com.ixlavik.intelligenceportal.step.StepManager;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NoMediaHelper;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.ixlavik.intelligenceportal_extends.recorddb.UploadClientLog;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.LocalFileEncryptUtils;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.dictionary.SettingsStore;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the listener of its own location client, so fixes arrive in
 * onLocationChanged; request results arrive through the onPostHandle hook inherited from
 * BaseActivity.
 */
public class SplashActivity extends BaseActivity implements AMapLocationListener {
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Set only once login is known to have succeeded, either from a stored login mode of "1" or
     * from a successful 100002 response; while it is null, message 1 falls back to LoginActivity.
     */
    private Intent nextIntent = null;

    private RelativeLayout backgroundLayout;
    /**
     * Set when the ad button is tapped or the launch intent carries a module_id; it makes a known
     * login outcome navigate at once and stops message 3 from starting the countdown.
     */
    private boolean adOpened = false;
    /**
     * Set by the first message 1 so that later skip taps, countdown ticks or login results cannot
     * start a second screen; onAnimationEnd also checks it.
     */
    private boolean navigated = false;
    /**
     * True once the login outcome is known: a cached session, a successful login or a failed
     * login; the ad tap and module_id paths only navigate right away if it is already set.
     */
    private boolean loginDone = false;
    /**
     * Messages 1 and 2 cancel this timer and set it to null, and a cancelled Timer cannot be
     * scheduled again, so setupView creates a new one when it finds null.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Counts the message 2 ticks since the countdown started; it is never reset.
     */
    private int elapsedSeconds = 0;
    private LinearLayout skipButton;
    private TextView countdownText;
    private LinearLayout adButtonLayout;

    /**
     * While false, every login outcome navigates immediately instead of waiting for the countdown
     * that onAnimationEnd starts only when this is true.
     */
    private boolean adLoaded;
    private ApiRequest apiRequester;
    /**
     * Start of the 3000 ms window that onPostHandle measures against; it is set in setupView just
     * after the splash animation is started.
     */
    private long startTime;
    private boolean jumpRequested;
    private StepManager stepManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Results of requests made through this object come back to onPostHandle through mHandler;
        // setupView replaces it with a fresh instance.
        apiRequester = new ApiRequest(this, mHandler);

        // Only the exact stored string "true" counts as consent; a missing or any other value is
        // treated as a first launch.
        final boolean isPrivacyAccepted = "true".equals(SettingsStore.getInstance(this).load("privacy_accepted"));

        boolean isFirstLaunch = !isPrivacyAccepted;

        // On a first launch nothing else is set up here: setupView waits until the privacy screen
        // returns a result under request code 1001.
        if (isFirstLaunch) {
            Intent privacyIntent = new Intent(this, PrivacyDialogActivity.class);
            startActivityForResult(privacyIntent, 1001);
            ZjsyApplication.getInstance().privacyDialogShowing = true;
        } else {
            // These two static calls run only when consent is already on record; on the
            // first-launch path they are not made.
            AMapLocationClient.a(getApplicationContext());
            AMapLocationClient.b(getApplicationContext());
        }

        if (!isFirstLaunch) {
            setupView();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            ZjsyApplication.getInstance().privacyDialogShowing = false;
            // Any result other than RESULT_OK, including backing out of the dialog, finishes this
            // screen and ends the process.
            if (resultCode == Activity.RESULT_OK) {
                setupView();
            } else {
                finish();
                //杀进程，退出应用
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }

        }
    }

    /**
     * Runs only after consent exists. The layout must be inflated before the findViewById calls,
     * and apiRequester must exist before the fetch calls and the auto-login request in the
     * animation callback.
     */
    private void setupView() {
        SettingsStore.getInstance(SplashActivity.this).save("permissionrequested", "true");
        // If this activity is not the root of its task, it finishes without initialising anything
        // and leaves the existing task as it is.
        if (!SplashActivity.this.isTaskRoot()) {
            finish();
            return;
        }

        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        ZjsyApplication.getInstance().initAfterPrivacyAccepted();
        setContentView(R.layout.zjsy_splash);
        apiRequester = new ApiRequest(SplashActivity.this, mHandler);


        backgroundLayout = (RelativeLayout) findViewById(R.id.background);
        skipButton = (LinearLayout) findViewById(R.id.lin_skip);
        countdownText = (TextView) findViewById(R.id.tv_time);
        adButtonLayout = (LinearLayout) findViewById(R.id.button);
        String ad_image = "";
        if (!"".equals(ad_image)) {
            AdImageDownLoader.AdImage adImage = AdImageDownLoader.getShowPic(ad_image);
            if (adImage != null) {
                //通过image_url拿到文件名
                String imageName = "";
                String image_url = adImage.getImage_url();
                if (image_url.contains("/")) {
                    String[] str = image_url.split("/");
                    if (str != null) {
                        int length = str.length;
                        imageName = str[length - 1];
                    }

                }
                //键名和跳转url
                final String menuKey = adImage.getMenu_key();
                final String redirectUrl = adImage.getRedirect_url();
                final String title = adImage.getTitle();
                String imagePath = AppConfig.getImageFilePath(imageName);
                Drawable ad = Drawable.createFromPath(imagePath);
                if (ad != null) {
                    adLoaded = true;
                    backgroundLayout.setBackgroundDrawable(ad);
                } else {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (!"".equals(menuKey) || !"".equals(redirectUrl)) {
                    adButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IpApplication.getInstance().lastPageName = menuKey;
                            IpApplication.getInstance().appLabel = redirectUrl;
                            IpApplication.getInstance().appFlavor = title;
                            jumpRequested = true;
                            backgroundLayout.clearAnimation();
                            if (loginDone) {
                                uiHandler.sendEmptyMessageDelayed(1, 0);
                            }
                            adOpened = true;
                        }
                    });
                }
            }
        }

        // A skip tap hides the button and posts message 1 right away, so the screen opens from
        // whatever nextIntent holds at that moment; before the login result that is LoginActivity.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipButton.setVisibility(View.GONE);
                uiHandler.obtainMessage(1).sendToTarget();
            }
        });
        // Both requests are sent before the animation starts, and their responses are handled in
        // onPostHandle whether or not navigation has already happened.
        fetchDataDictionary();
        fetchAppConfig();


        startLocation();
        RecordManager.getInstance(this).addRecord("openApp", "", "");
        startSplashAnimation();
        startTime = System.currentTimeMillis();
        // jumpRequested is reset after the animation is started; the animation callbacks that may
        // set it run when the view is next drawn.
        jumpRequested = false;


        new UploadClientLog(this);
        ZjsyApplication.jpushRegistrationId = JPushInterface.getRegistrationID(getApplicationContext());
        NoMediaHelper.createNoMediaFile();

        // Each of the following SDK set-ups is wrapped on its own, so a failure in the receivers
        // or the step service does not prevent CallHelper.initSdk.
        try {
            MainReceivers.init(this);
            stepManager = new StepManager(this);
            stepManager.checkService();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            CallHelper.initSdk(this.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An alpha animation from 1 to 1 with zero duration changes nothing on screen; it is used only
     * to run its listener, whose start callback handles routing and auto-login and whose end
     * callback may start the countdown.
     */
    private void startSplashAnimation() {
        Animation fadeOutAnimation = new AlphaAnimation(1.0F, 1.0F);
        fadeOutAnimation.setDuration(0L);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Intent intent = getIntent();
                // A module_id extra is treated like an ad tap. Because loginDone is still false at
                // this point, the send below does not fire on first use, but adOpened makes the
                // later branches navigate at once.
                String moudul_key = intent.getStringExtra("module_id");
                if (moudul_key != null) {
                    IpApplication.getInstance().lastPageName = moudul_key;
                    IpApplication.getInstance().appLabel = "";
                    IpApplication.getInstance().appFlavor = "";
                    jumpRequested = true;
                    backgroundLayout.clearAnimation();
                    if (loginDone) {
                        uiHandler.sendEmptyMessageDelayed(1, 0);
                    }
                    adOpened = true;
                }

                // A stored login mode of "1" counts as an existing session: no network login is
                // made and NewMainActivity becomes the target directly.
                boolean isLoggedIn = "1".equals(ZjsyApplication.getInstance().getLoginMode());

                if (isLoggedIn) {
                    loginDone = true;
                    IpApplication.setInitialized(true);
                    nextIntent = new Intent(SplashActivity.this, NewMainActivity.class);

                    // Example: with no ad loaded this navigates now; with an ad shown but not
                    // tapped, navigation waits for the countdown that onAnimationEnd starts.
                    boolean shouldNavigateImmediately = adOpened || !adLoaded;
                    if (shouldNavigateImmediately) {
                        uiHandler.sendEmptyMessageDelayed(1, 0);
                    }
                    return;
                }

                String account = UserPrefs.getInstance(SplashActivity.this.getApplicationContext()).load("user_account");
                String password = UserPrefs.getInstance(SplashActivity.this.getApplicationContext()).load("user_password");
                // No saved password (logged out, or never signed in): no sign-in, the login screen opens.
                if ("".equals(password)) {
                    // loginDone stays false and nextIntent stays null, so message 1 opens
                    // LoginActivity.
                    if (adOpened || !adLoaded) {
                        uiHandler.sendEmptyMessageDelayed(1, 0);
                    }
                    return;
                }

                // The sign value is the MD5 of the query built from every entry already in the
                // map, so it has to be added last; the password is sent as the MD5 of the stored
                // value.
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("client_secret", "YOUR_CLIENT_SECRET");
                params.put("grant_type", "password");
                params.put("password", Md5Util.md5(password));
                params.put("username", account);
                params.put("registId", ZjsyApplication.jpushRegistrationId);
                params.put("t", TimeUtil.getTimestamp());
                params.put("sign_type", "md5");
                params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));

                // Request code 100002 is the login case in onPostHandle, which sets loginDone on
                // both success and failure.
                apiRequester.request(100002, params);
                RecordManager.getInstance(SplashActivity.this).addRecord("autoLogin", "", "");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After navigation no countdown is started; otherwise message 3 starts it only
                // when an ad image was loaded.
                if (navigated) {
                    return;
                }
                if (adLoaded) {
                    uiHandler.obtainMessage(3).sendToTarget();
                }


            }


        });
        backgroundLayout.startAnimation(fadeOutAnimation);
    }


    /**
     * Message codes: 1 opens the next screen, 2 is one countdown tick and 3 starts the countdown.
     */
    private Handler uiHandler = new Handler() {
        // Length of the countdown in seconds, shown first by message 3.
        int videoSeconds = 3;

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (navigated) {
                    return;
                }
                navigated = true;
                // The main screen is used whenever a successful login has set nextIntent.
                // Otherwise LoginActivity opens unless an account is stored with an empty password
                // and loginDone is true; in that single case no screen is started, but navigated
                // stays set and the timer is still cancelled.
                if (nextIntent != null) {
                    startActivity(nextIntent);
                    finish();
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                } else if (!"".equals(UserPrefs.getInstance(getApplicationContext()).load("user_account"))
                        && !"".equals(UserPrefs.getInstance(getApplicationContext()).load("user_password"))
                        || "".equals(UserPrefs.getInstance(getApplicationContext()).load("user_account"))
                        || !loginDone) {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                }
                // Stops further ticks once navigation has run, whichever message triggered it.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            } else if (msg.what == 2) {
                // Trace with videoSeconds 3: the first tick gives remaining 2, which is shown; the
                // second gives remaining 1, which goes to the else branch and navigates while "1"
                // is shown, about two seconds after message 3.
                elapsedSeconds++;

                int remaining = videoSeconds - elapsedSeconds;
                if (remaining > 0 && remaining != 1) {
                    countdownText.setText("" + (videoSeconds - elapsedSeconds));
                } else {
                    uiHandler.obtainMessage(1).sendToTarget();
                    countdownText.setText("" + (videoSeconds - elapsedSeconds));
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            } else if (msg.what == 3) {
                // A tapped ad or module_id launch has already navigated or will navigate on login,
                // so no countdown is shown.
                if (adOpened) {
                    return;
                }
                skipButton.setVisibility(View.VISIBLE);
                countdownText.setText("" + videoSeconds);
                // The timer is null once message 1 has run, so no countdown starts after
                // navigation. Ticks begin after 1000 ms and repeat every 1000 ms on the Timer
                // thread, and message 2 brings each one back to the handler, where the views are
                // updated.
                if (countdownTimer != null) {
                    countdownTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            uiHandler.obtainMessage(2).sendToTarget();
                        }
                    }, 1000L, 1000L);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Any exception while the client is configured or started is only printed, so a location
     * failure never blocks launch; fixes arrive in onLocationChanged through the listener set
     * here.
     */
    private void startLocation() {
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            locationOption.a(1000L);
            locationOption.e = true;
            locationOption.b();
            locationOption.d = false;
            locationOption.b = 50000L;
            locationOption.e = true;
            locationOption.j = true;
            locationOption.c = true;
            locationClient.setLocationOption(locationOption);
            locationClient.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed the same way as the login request: sign is computed over device_type, t and
     * sign_type, and it is added after them.
     */
    private void fetchDataDictionary() {
        Map params = new HashMap<String, String>();
        params.put("device_type", "1");
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        apiRequester.request(100091, params);
    }

    /**
     * Same signing pattern with only the timestamp and sign_type as signed fields.
     */
    private void fetchAppConfig() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));

        apiRequester.request(100085, params);
    }


    /**
     * Failed and successful responses are handled in separate switches chosen by
     * AppNavigator.isSuccessCode; a failed dictionary request (100091) is ignored.
     */
    @Override
    public void onPostHandle(int requestCode, Object result, int status, String message) {
        super.onPostHandle(requestCode, result, status, message);
        if (!AppNavigator.isSuccessCode(status)) {
            switch (requestCode) {
                // A failed login still sets loginDone. nextIntent stays null, so message 1 opens
                // LoginActivity; the failure record uses the server message, or fixed default text
                // if the message is null or empty.
                case 100002:
                    if (message != null && !message.equals("")) {
                        RecordManager.getInstance(this).addRecord("loginFail", "", message);
                    } else {
                        RecordManager.getInstance(this).addRecord("loginFail", "", "登录失败");
                    }
                    loginDone = true;
                    // Milliseconds left of the 3000 ms window since startTime. Example: a response
                    // after 1200 ms gives 1800, and a response after 3500 ms gives a negative
                    // value, so nothing is posted.
                    long remaining = 3000 - (System.currentTimeMillis() - startTime);
                    if (adOpened || !adLoaded) {
                        uiHandler.sendEmptyMessageDelayed(1, 0);
                    }
                    if ((remaining > 0) && (!jumpRequested)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, remaining);
                    }
                    break;

                case 100085:
                    ApiResponse configResponse = (ApiResponse) result;
                    // The code is concatenated with an empty string so the comparison with "50011"
                    // works on its text form.
                    if ("50011".equals(configResponse.code + "")) {
                        AppConfig.handleConfigError(this, "");
                    }
                    break;
            }
            return;
        }

        switch (requestCode) {
            case 100002:
                JSONObject login_data;
                ApiResponse loginResponse = (ApiResponse) result;
                // Without a JSON body the stored tokens are left unchanged, but the response is
                // still recorded as a success and the main screen is still the target.
                if (loginResponse.json != null) {
                    login_data = loginResponse.json.optJSONObject("body");

                    UserPrefs.getInstance(this.getApplicationContext()).save("user_gestureCipher", login_data.optString("gestureCipher"));
                    UserPrefs.getInstance(this.getApplicationContext()).save("user_openid", login_data.optString("openid"));
                    UserPrefs.getInstance(this.getApplicationContext()).save("user_expire", login_data.optString("expire"));
                    UserPrefs.getInstance(this.getApplicationContext()).save("user_accessToken", login_data.optString("accessToken"));
                    UserPrefs.getInstance(this.getApplicationContext()).save("user_tokenType", login_data.optString("tokenType"));
                    UserPrefs.getInstance(this.getApplicationContext()).save("user_gestureEnabled", login_data.optString("gestureEnabled"));
                    UserPrefs.getInstance(this.getApplicationContext()).save("user_refreshToken", login_data.optString("refreshToken"));

                    // The user id is saved first and then read back from the preferences into
                    // IpApplication.
                    UserPrefs.getInstance(this).save("user_id", login_data.optString("userId"));
                    IpApplication.getInstance().setUserId(UserPrefs.getInstance(this).load("user_id"));


                    AppState.hasLogin = true;
                    IpApplication.isLoggedIn = true;
                }
                RecordManager.getInstance(this).addRecord("loginSuccess", "", "");
                nextIntent = new Intent(this, NewMainActivity.class);
                nextIntent.putExtra("msg_login", true);
                // The login mode is set to "0", so the next launch does not take the
                // cached-session path and signs in again with the stored password.
                ZjsyApplication.getInstance().setLoginMode("0");

                loginDone = true;
                boolean shouldNavigateImmediately = adOpened || !adLoaded;
                if (shouldNavigateImmediately) {
                    uiHandler.sendEmptyMessageDelayed(1, 0);
                }

                long l = 3000 - (System.currentTimeMillis() - startTime);
                if ((l > 0) && (!jumpRequested)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, l);
                }

                break;

            case 100091:
                ApiResponse dictionaryResponse = (ApiResponse) result;
                JSONArray dictionaryArray = dictionaryResponse.json.optJSONArray("data");
                if (dictionaryArray != null) {
                    // The dictionary file is cleared and committed before it is filled, so keys
                    // missing from the new response are removed; if "data" is absent, the old
                    // dictionary stays.
                    SharedPreferences.Editor dictEditor = UserPrefs.getInstance(this).context.getSharedPreferences("ZjsyDataDictionary_CONFIG", Context.MODE_PRIVATE).edit();
                    dictEditor.clear();
                    dictEditor.commit();
                    for (int j = 0; j < dictionaryArray.length(); j++) {
                        // Each entry is committed on its own, so an item without key or value, or
                        // one that fails encryption, is skipped and the rest are still stored.
                        try {
                            JSONObject dictItem = dictionaryArray.optJSONObject(j);
                            String dictKey = dictItem.getString("key");
                            String dictValue = dictItem.getString("value");
                            UserPrefs dictPrefs = UserPrefs.getInstance(this);
                            // key and value are stored encrypted
                            String encryptedKey = LocalFileEncryptUtils.encrypt(dictKey);
                            String encryptedValue = LocalFileEncryptUtils.encrypt(dictValue);
                            SharedPreferences.Editor itemEditor = dictPrefs.context.getSharedPreferences("ZjsyDataDictionary_CONFIG", Context.MODE_PRIVATE).edit();
                            itemEditor.putString(encryptedKey, encryptedValue);
                            itemEditor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 100085:
                ApiResponse response = (ApiResponse) result;
                // The whole data array is stored as JSON text through ConfigStore.
                String json = response.json.optJSONArray("data").toString();
                ConfigStore config = ConfigStore.getInstance(this);
                config.saveConfig(json);
                break;
        }

    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setStatusBar(this);
    }

    @Override
    public final void onLocationChanged(AMapLocation location) {
        // Coordinates are stored as strings on IpApplication only when a location is present and
        // its m field is 0; every other callback is ignored.
        if ((location != null) && (location.m == 0)) {
            IpApplication.getInstance().latitude = ("" + location.getLatitude());
            IpApplication.getInstance().longitude = ("" + location.getLongitude());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are null-checked because setupView, which creates them, may not have run (consent
        // refused or not the task root), and locationClient also stays null if its constructor
        // threw.
        if (locationClient != null)
            locationClient.c();
        if (stepManager != null)
            stepManager.unbindStepService();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // The back key is consumed, so the launch screen cannot be dismissed with it; every other
        // key returns false without calling the superclass.
        switch (paramInt) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return false;
    }
}
