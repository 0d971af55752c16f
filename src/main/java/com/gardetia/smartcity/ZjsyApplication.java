package com.gardetia.smartcity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.IpApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application (the manifest's android:name): the portal's IpApplication with the smart
 * city's module map and login state on top; the module maps are one map under the names its
 * callers use.
 */
public class ZjsyApplication extends IpApplication {
    /**
     * Set in onCreate, so it is null before the Application is created.
     */
    private static ZjsyApplication app;

    /** Modules of the menu answer by menu code; the other names are the same map. */
    public static final Map<String, ZjsyCityModuleEntity> moduleMap = new HashMap<>();
    /**
     * These names are aliases of one map, not copies: a put or clear through any name is seen
     * through all of them.
     */
    public static final Map<String, ZjsyCityModuleEntity> moduleEntityMap = moduleMap;
    public static final Map<String, ZjsyCityModuleEntity> cityModuleMap = moduleMap;
    public static final Map<String, ZjsyCityModuleEntity> moduleEntities = moduleMap;
    public static final Map<String, ZjsyCityModuleEntity> ad = moduleMap;

    /** Push registration id, taken when the splash screen starts. */
    public static String jpushRegistrationId;
    /** Newest version number that the version check answered. */
    public static String latestVersion;
    /** Part of the per-user data dictionary file name after the user id. */
    public static String userSuffix = "";

    /** "0": signed in with an account, "1": guest, "": not signed in. */
    private String loginMode = "";
    /** "0": unread messages only, otherwise all messages. */
    private String messageType = "1";
    public boolean privacyDialogShowing;
    /** Handler of the screen that shows the user's info; told when that info changes. */
    public Handler userInfoHandler;
    /** The "home" group of the module editing screen. */
    public AllInfo homeModuleInfo;
    /** Weather screen answers kept while the app runs (saved in the "data" preferences too). */
    public String aqiCache;
    public String waterLevelCache;
    public String hourForecastCache;
    public String sevenDayCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set after super.onCreate, so anything that the portal's onCreate reaches still
        // sees getInstance() return null.
        app = this;
        // Its handler binds to the thread that first asks for it: the main thread, before any reply.
        TokenRefreshManager.getInstance();
    }

    public static ZjsyApplication getInstance() {
        return app;
    }

    /** Starts what waits for the user's consent: the request queue and image loader. */
    public void initAfterPrivacyAccepted() {
        // Called for its effect; the loader it returns is not kept here.
        getImageLoader();
    }

    /** Null for a key that the menu has not given (or a null key). */
    public static ZjsyCityModuleEntity getModuleEntity(String key) {
        if (key == null) {
            return null;
        }
        return moduleMap.get(key);
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String mode) {
        // Null becomes "" (not signed in), so getLoginMode never returns null.
        loginMode = mode == null ? "" : mode;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * Forgets the signed-in user: the portal's session, and the login state, tokens, open id, user
     * id and saved password (so the splash screen does not sign in again).
     */
    @Override
    public void clearLoginInfo() {
        // The portal's session is cleared first, then this app's own login state.
        super.clearLoginInfo();
        setLoginMode("");
        IpApplication.isLoggedIn = false;
        UserPrefs prefs = UserPrefs.getInstance(this);
        // Each key is overwritten with "" rather than removed, so readers must treat "" as no
        // value.
        prefs.save("user_accessToken", "");
        prefs.save("user_refreshToken", "");
        prefs.save("user_tokenType", "");
        prefs.save("user_openid", "");
        prefs.save("user_id", "");
        prefs.save("user_password", "");
    }

    /** The login screen, named so that the Application does not wait on the screens to build. */
    private static final String LOGIN_SCREEN = "com.gardetia.smartcity.activities.LoginActivity";

    /** Opens the login screen. */
    public void startLogin(Context context) {
        Intent intent = new Intent().setClassName(context, LOGIN_SCREEN);
        // Starting a screen from a context that is not an Activity, such as the Application, needs
        // a new task or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The home screen, named for the same reason. */
    private static final String MAIN_SCREEN = "com.gardetia.smartcity.activities.NewMainActivity";

    /** Opens the home screen from the given screen and closes that screen. */
    public void enterMainPage(android.app.Activity activity) {
        // The home screen is started before this screen is finished, so the calling screen does
        // not stay under it in the back stack.
        activity.startActivity(new Intent().setClassName(activity, MAIN_SCREEN));
        activity.finish();
    }

    /** Signs the user out and opens the login screen. */
    public void logout(Context context) {
        clearLoginInfo();
        startLogin(context);
    }

    /** After registering: back to the login screen, closing the register screens above it. */
    public void finishRegister(Context context) {
        Intent intent = new Intent().setClassName(context, LOGIN_SCREEN);
        // CLEAR_TOP goes back to the login screen already in the task and closes the register
        // screens above it, instead of stacking a second login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Tells the screen that shows the user's info (name, avatar) to reload it. */
    public void refreshUserInfo() {
        if (userInfoHandler != null) {
            // With no handler set, the change is dropped silently.
            userInfoHandler.sendEmptyMessage(0);
        }
    }

}
