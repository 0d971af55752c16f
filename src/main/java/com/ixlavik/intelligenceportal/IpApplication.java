/*
 * Holds process-wide state for the app as one Application object, exposed through static fields
 * and the getInstance accessor. Login and user details live in the "data" preferences file:
 * getters re-read it on each call, and setters write synchronously with commit. Some keys are
 * prefixed with the current user id, which getAppUserId reloads from that file. Activities
 * register in activityStack, which the finish and exit methods walk. Badge counts are summed into
 * the launcher badge. A lazily built image loader, a location callback that fills latitude and
 * longitude, and a receiver that reacts to the home and recents keys round out the shared
 * services.
 */
package com.ixlavik.intelligenceportal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.badge.BadgeUtils;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.database.DatabaseHelper;
import com.ixlavik.intelligenceportal.f.a.e.ClinicInfo;
import com.ixlavik.intelligenceportal.model.data.entry.ModuleEntry;
import com.ixlavik.intelligenceportal.f.a.c.Item;
import com.ixlavik.intelligenceportal.f.a.f.DetailRecord;
import com.ixlavik.intelligenceportal.config.RequestConfig;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.image.BitmapCache;
import com.ixlavik.intelligenceportal.utils.ThreadPools;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.ScreenObserver;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.session.SessionCleaner;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_demo.adapter.MainAdapter;
import com.ixlavik.intelligenceportal_extends.GzqInterface;
import com.ixlavik.intelligenceportal_extends.SimiyunInterface;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.gardetia.smartcity.views.drag.MoreChannelAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IpApplication extends MultiDexApplication {
    private static final String TAG = "IpApplication";
    /**
     * These static collections are shared across the whole process and start empty; nothing here
     * fills them except badgeCounts, which the badge methods below read and clear.
     */
    public static List<ModuleEntry> moduleEntries = new ArrayList<>();
    public static Map<String, Item> moduleCache = new HashMap<>();
    public static Map<String, ClinicInfo> moduleByName = new HashMap<>();
    public static List<ClinicInfo> modules = new ArrayList<>();
    private static boolean initialized;
    private static IpApplication instance;
    private static Context appContext;
    public static String sessionTag = "";
    /**
     * Maps a key to its unread count. The keys "city", "more" and "home" are left out of the
     * launcher total.
     */
    public static Map<String, Integer> badgeCounts = new HashMap<>();
    public static String yesFlag = "yes";
    public static String noFlag = "no";
    public static int requestCount;
    public static double distance;
    public static boolean isLoggedIn;
    public static boolean isOnline;
    public static boolean isRunning;
    public static boolean isInGrid;
    public static String lastKnownTag = "";
    /**
     * Takes the value of noFlag at class initialisation; reassigning noFlag later does not change
     * it.
     */
    public static String noCheckedValue = noFlag;
    public static List<DetailRecord> moduleItems = new ArrayList<>();
    public static PackageManager packageManager;
    public boolean isDebug;
    public boolean isLocalRunning = false;
    public boolean isLoading = false;
    public boolean wasBackgrounded = false;
    private ScaledImageLoader scaledImageLoader;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private BitmapCache bitmapCache;
    public JSONObject loginJson = null;
    public String sessionRandom = "";
    public String currentPageName;
    public String lastPageName;
    public String prevPageName;
    public String gridCode;
    public String versionCode;
    public String nfcCardNumCache = "";
    public String loginName = "";
    public String idNumber = "";
    public HashMap<String, String> pendingParams = new HashMap<>();
    private String userTypeCache;
    /**
     * Ordered from oldest to newest. The receiver below treats the last element as the activity on
     * top.
     */
    public List<Activity> activityStack = new ArrayList<>();
    private String telPhoneCache;
    private String nfcCardNum = "";
    private String versionName = "";
    private String osVersion = "";
    private String androidId = "";
    private String userId = "";
    private String deviceModel = "";
    public MoreChannelAdapter dragController;
    private String serviceHotline = "000-00000000";
    private MainAdapter mainAdapter;
    public Handler mainHandler;
    public Handler uiHandler;
    public String appLabel = "";
    public String appFlavor = "";
    public String lastError = "";
    public String lastMessage = "";
    private ScreenObserver receiverHelper;
    private String cachedAddress = "";
    private String cachedCity = "";
    private RequestConfig serviceHolder = null;
    private Handler locationHandler = null;
    private long lastTickTime = -1;
    /**
     * Coordinates are kept as strings and stay "0.0" until the location callback gets a fix.
     */
    public String latitude = "0.0";
    public String longitude = "0.0";
    private com.amap.api.location.a_2 locationClient = null;
    private AMapLocationClientOption locationOption = null;
    LocationHandler locationListener = new LocationHandler();
    public Map<Integer, Map<String, String>> paramMap = new HashMap<>();
    int activeCount = 0;
    public boolean pendingFlag = false;
    public String cachedUserType = "";
    public boolean keepVerifyState;
    public boolean keepResumeState;
    public boolean keepLockFlag;
    public boolean moduleVerified;
    public String moduleKey = "";
    public String moduleTab = "";
    public String pageUrl = "";
    public String pageTitle = "";
    /**
     * Passes every message straight to the base Handler, so messages sent here have no effect
     * beyond default handling.
     */
    private Handler anonHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    /**
     * Volley ImageLoader that rescales each downloaded bitmap to the device width before handing
     * it on. The screen size is read once in the constructor, so a later rotation does not change
     * it.
     */
    final class ScaledImageLoader extends ImageLoader {
        private int screenHeight;
        private int screenWidth;

        public ScaledImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
            super(requestQueue, imageCache);
            // "window" is the WINDOW_SERVICE name. The metrics give physical pixel width and
            // height.
            WindowManager windowManager = (WindowManager) IpApplication.this.getSystemService("window");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        }

        @Override
        public final ImageContainer get(String str, ImageListener imageListener) {
            return super.get(str, imageListener);
        }

        // Images are laid out for a 1080px wide screen; scale them to the actual width.
        @Override
        public final void onGetImageSuccess(String str, Bitmap bitmap) {
            // The int width is promoted to float for this comparison. On a 720px screen f = 720 /
            // 1080 ≈ 0.667, so a 540×300 bitmap becomes 360×200. On a 1080px screen the bitmap
            // passes through unchanged.
            if (this.screenWidth != 1080.0f) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float f = this.screenWidth / 1080.0f;
                Matrix matrix = new Matrix();
                matrix.postScale(f, f);
                // Filtering is on, so downscaled images are smoothed. The scaled copy, not the
                // original, goes to the cache and listeners.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }
            super.onGetImageSuccess(str, bitmap);
        }
    }

    /**
     * Location callback registered through locationListener. It writes into the shared instance
     * returned by getInstance rather than this outer object directly.
     */
    final class LocationHandler implements com.amap.api.location.b_2 {
        LocationHandler() {
        }

        /**
         * Updates the coordinates only when a location arrives and its m field is 0. Any other
         * value leaves the previous latitude and longitude in place.
         */
        @Override
        public final void a(AMapLocation aMapLocation) {
            if (aMapLocation != null && aMapLocation.m == 0) {
                IpApplication.getInstance().latitude = "" + aMapLocation.getLatitude();
                IpApplication.getInstance().longitude = "" + aMapLocation.getLongitude();
                new StringBuilder("定位:--").append(aMapLocation.getLatitude()).append("--").append(aMapLocation.getLongitude());
            }
        }
    }

    /**
     * Listens for the system dialogs being closed and, under the conditions below, puts
     * GridInputActivity in front. It only acts while this app's task is on top.
     */
    public class InnerReceiver extends BroadcastReceiver {
        IpApplication app;

        /**
         * The reason extra tells a Home press apart from a recent-apps press. Without a reason
         * extra, or while the app is not in the foreground, the broadcast is ignored.
         * intent.getAction() is dereferenced directly, so the intent must carry an action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String stringExtra = intent.getStringExtra("reason");
                if (stringExtra != null && IpApplication.isAppForeground(appContext)) {
                    new StringBuilder("action:").append(action).append(",reason:").append(stringExtra);
                    if (stringExtra.equals("homekey")) {
                        LogUtil.debug("TAB", "home key down....");
                        // All five conditions must hold: a non-empty stack whose top is neither
                        // LoginActivity nor GridInputActivity, a user type other than "2",
                        // isInGrid false, and AppState.gridLockEnabled true.
                        if (this.app.activityStack.size() > 0 && !(this.app.activityStack.get(this.app.activityStack.size() - 1) instanceof LoginActivity) && !(this.app.activityStack.get(this.app.activityStack.size() - 1) instanceof GridInputActivity) && !"2".equals(getInstance().getUserType()) && !IpApplication.isInGrid && AppState.gridLockEnabled) {
                            Intent intent2 = new Intent(appContext, GridInputActivity.class);
                            intent2.putExtra("isBack", "1");
                            intent2.putExtra("isNeedLoginPre", "1");
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required
                            // because startActivity is called from outside an Activity context.
                            intent2.setFlags(268435456);
                            this.app.startActivity(intent2);
                        }
                    } else if (stringExtra.equals("recentapps")) {
                        LogUtil.debug("TAB", "home long key down...");
                        // Differs from the Home branch: it does not check for GridInputActivity on
                        // top or for isInGrid, and it sends no isNeedLoginPre extra.
                        if (this.app.activityStack.size() > 0 && !(this.app.activityStack.get(this.app.activityStack.size() - 1) instanceof LoginActivity) && !"2".equals(getInstance().getUserType()) && AppState.gridLockEnabled) {
                            Intent intent2 = new Intent(appContext, GridInputActivity.class);
                            intent2.putExtra("isBack", "1");
                            intent2.setFlags(268435456);
                            this.app.startActivity(intent2);
                        }
                    }
                }
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean z) {
        initialized = z;
    }

    /**
     * True only when the installed package name matches this exact id. This makes it a per-build
     * switch decided at install time.
     */
    public final boolean isGaochunBuild() {
        return "com.ixlavik.intelligenceportal_gaochun".equals(getPackageName());
    }

    public final boolean isPukouBuild() {
        return "com.ixlavik.intelligenceportal_pukou".equals(getPackageName());
    }

    @Override
    public void onCreate() {
        // Sets the statics behind getInstance, getAppContext and packageManager. Until this runs,
        // getAppContext and packageManager are null.
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        packageManager = getPackageManager();
    }

    /**
     * A missing or empty "isMsg" preference is written as "1" on first read, so messaging counts
     * as enabled by default.
     */
    public final boolean isMsgEnabled() {
        String isMsg = (String) SharedPrefsUtil.getSharedPreference(getApplicationContext(), "String", "isMsg");
        if (SharedPrefsUtil.isEmptyString(isMsg)) {
            SharedPrefsUtil.putSharedPreference(this, "isMsg", "1");
            isMsg = "1";
        }
        return "1".equals(isMsg);
    }

    /**
     * Looks only at the single top task. It returns true when that task's top activity belongs to
     * this package, and false when no task is returned.
     */
    public static boolean isAppForeground(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (runningTasks.size() > 0) {
            if (context.getPackageName().equals(runningTasks.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GzqInterface.gzqApplicationOnTerminate();
        LogUtil.debug(TAG, "onTerminate()");
    }

    /**
     * URL-encodes the current userId field in UTF-8. For user type "2" it then appends "_" plus
     * the cached androidId, for example "a b" becomes "a+b_x1". The androidId field is filled only
     * by getAndroidId. Calling this twice encodes again, turning "+" into "%2B". getAppUserId
     * later overwrites the field with the stored value.
     */
    public final void encodeUserId() {
        try {
            this.userId = URLEncoder.encode(this.userId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if ("2".equals(getInstance().getUserType())) {
            this.userId += "_" + this.androidId;
        }
    }

    /**
     * Empties every count and pushes a launcher badge of 0. Push notifications are cleared only
     * for user type "0". Any failure is printed and swallowed.
     */
    public final void clearBadgeCounts() {
        try {
            badgeCounts.clear();
            saveBadgeCounts();
            if ("0".equals(getUserType())) {
                JPushInterface.clearAllNotifications(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Normally returns the object stored in onCreate. If called earlier, it builds and keeps a
     * plain instance that was not created by the framework.
     */
    public static IpApplication getInstance() {
        if (instance == null) {
            instance = new IpApplication();
        }
        return instance;
    }

    /**
     * Ignores an activity that is already in the stack, so each activity appears at most once.
     */
    public final void addActivity(Activity activity) {
        if (!this.activityStack.contains(activity)) {
            this.activityStack.add(activity);
        }
    }

    /**
     * Clears the queued async work first. An entry is skipped only when it is the given activity
     * and is already finishing; every other entry is finished, including the given one while it is
     * not finishing. Removals are collected and applied after the loop, because removing during a
     * for-each would throw ConcurrentModificationException.
     */
    public final void finishOtherActivities(Activity activity) {
        try {
            ThreadPools.clearAsyncQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Activity> arrayList = new ArrayList<>();
        for (Activity activity2 : this.activityStack) {
            if (activity2.isFinishing() && activity2 == activity) {
                continue;
            }
            activity2.finish();
            arrayList.add(activity2);
        }
        this.activityStack.removeAll(arrayList);
    }

    /**
     * Releases the database helper, unregisters the screen receiver, marks the user logged out and
     * finishes every tracked activity. All of this must come before System.exit, because exit ends
     * the process and nothing after it runs.
     */
    public final void exitApplication() {
        DatabaseHelper instance = DatabaseHelper.getInstance();
        if (instance.helper != null) {
            OpenHelperManager.releaseHelper();
            instance.helper = null;
        }
        try {
            ScreenObserver observer = this.receiverHelper;
            // Fails if receiverHelper was never set. The catch keeps the rest of the exit sequence
            // running.
            observer.context.unregisterReceiver(observer.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoggedIn = false;
        for (int i = 0; i < this.activityStack.size(); i++) {
            Activity activity = this.activityStack.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        this.activityStack.clear();
        SimiyunInterface.removeAllActivity();
        System.exit(0);
    }

    /**
     * Unlike finishOtherActivities, this keeps no activity: everything not already finishing is
     * finished, and the list is emptied.
     */
    public final void finishAllActivities() {
        try {
            ThreadPools.clearAsyncQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Activity activity : this.activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        this.activityStack.clear();
    }

    /**
     * Read once from the package manager and cached. After a lookup failure the field stays "", so
     * the next call tries again.
     */
    public final String getAppVersionName() {
        if (this.versionName == null || "".equals(this.versionName)) {
            try {
                this.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.getMessage();
                this.versionName = "";
            }
        }
        return this.versionName;
    }

    /**
     * Lazily cached like the other device getters: an empty or null field triggers a fresh read on
     * the next call.
     */
    public final String getOsVersion() {
        if (this.osVersion == null || "".equals(this.osVersion)) {
            this.osVersion = Build.VERSION.RELEASE;
        }
        return this.osVersion;
    }

    /** The second region's build (its addresses and map points are the "two" ones). */
    public boolean isSecondRegion() {
        return isGaochunBuild();
    }

    public void clearLoginInfo() {
        SessionCleaner.clean(this);
    }

    public int getNoticeCount(String str) {
        return getBadgeCount(str);
    }

    public final String getDeviceModel() {
        if (this.deviceModel == null || "".equals(this.deviceModel)) {
            this.deviceModel = Build.MODEL;
        }
        return this.deviceModel;
    }

    /**
     * Reads the system ANDROID_ID once. encodeUserId depends on this field being filled.
     */
    public final String getAndroidId() {
        if (this.androidId == null || "".equals(this.androidId)) {
            this.androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        }
        return this.androidId;
    }

    /**
     * Always reloads from preferences, replacing any value set by encodeUserId. A missing key
     * gives "".
     */
    public final String getAppUserId() {
        this.userId = getSharedPreferences("data", 0).getString("userId", "");
        if ("".equals(this.userId)) {
            this.userId = "";
        }
        return this.userId;
    }

    public final void setUserId(String str) {
        this.userId = str;
        SharedPreferences.Editor edit = getSharedPreferences("data", 0).edit();
        edit.putString("userId", str);
        edit.commit();
    }

    /**
     * Defaults to "2" when no type is stored. Several checks above branch on "0" and "2".
     */
    public final String getUserType() {
        this.userTypeCache = getSharedPreferences("data", 0).getString("userType", "2");
        return this.userTypeCache;
    }

    public final void setUserType(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("data", 0).edit();
        edit.putString("userType", str);
        edit.commit();
    }

    /**
     * These setters only persist the value; the matching fields are not touched. commit writes
     * synchronously before returning.
     */
    public final void setHasLianTong(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("data", 0).edit();
        edit.putString("hasLianTong", str);
        edit.commit();
    }

    public final void setSessionRandom(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("data", 0).edit();
        edit.putString("sessionRandom", str);
        edit.commit();
    }

    public final String getLoginName() {
        this.loginName = getSharedPreferences("data", 0).getString("sessionLoginName", "");
        return this.loginName;
    }

    public final void setLoginName(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("data", 0).edit();
        edit.putString("sessionLoginName", str);
        edit.commit();
    }

    public final String getIdNumber() {
        this.idNumber = getSharedPreferences("data", 0).getString("idNumber", "");
        return this.idNumber;
    }

    public final void setIdNumber(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("data", 0).edit();
        edit.putString("idNumber", str);
        edit.commit();
    }

    public final String getNfcCardNum() {
        this.nfcCardNum = getSharedPreferences("data", 0).getString("NFCCardNum", "");
        return this.nfcCardNum;
    }

    /**
     * Flags "isGrid" as "1" the first time a non-empty code arrives while the flag is unset. An
     * empty code, or a later call, never clears it.
     */
    public final void setGridCode(String str) {
        this.gridCode = str;
        if (SharedPrefsUtil.isEmptyString((String) SharedPrefsUtil.getSharedPreference(this, "String", "isGrid")) && !TextUtils.isEmpty(str)) {
            SharedPrefsUtil.putSharedPreference(this, "isGrid", "1");
        }
    }

    @Override
    public void onLowMemory() {
        // bitmapCache exists only after getImageLoader has run. The catch covers the case where it
        // was never created, and also any failure in the hooks.
        try {
            super.onLowMemory();
            GzqInterface.gzqApplicationOnLowMemory();
            this.bitmapCache.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getTelPhone() {
        this.telPhoneCache = getSharedPreferences("data", 0).getString("telPhone", "");
        return this.telPhoneCache;
    }

    public final void setTelPhone(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("data", 0).edit();
        edit.putString("telPhone", str);
        edit.commit();
    }

    /**
     * Stores null as "", so getUserName never has to tell a stored null from an empty name.
     */
    public final void setUserName(String str) {
        if (str != null) {
            SharedPrefsUtil.putSharedPreference(this, "userName", str);
        } else {
            SharedPrefsUtil.putSharedPreference(this, "userName", "");
        }
    }

    public final String getUserName() {
        String str = (String) SharedPrefsUtil.getSharedPreference(this, "String", "userName");
        return str == null ? "" : str;
    }

    /**
     * Returns null both for a name that is not registered and for a null map.
     */
    public static ClinicInfo getModule(String str) {
        if (moduleByName == null) {
            return null;
        }
        if (moduleByName.containsKey(str)) {
            return moduleByName.get(str);
        }
        return null;
    }

    /**
     * Writes "##" after every element, including the last. ["a","b"] is stored as "a##b##", and an
     * empty list is stored as "".
     */
    public final void saveStringList(List<String> list, String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            stringBuilder.append("##");
        }
        SharedPrefsUtil.putSharedPreference(this, str, stringBuilder.toString());
    }

    /**
     * The key is the current user id followed by "isRoleAuth", so each user gets a separate entry;
     * with id "u1" the key is "u1isRoleAuth". With an empty id, all users share the bare key.
     */
    public final void setRoleAuth(String str) {
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("data", 0).edit();
        edit.putString(getInstance().getAppUserId() + "isRoleAuth", str);
        edit.commit();
    }

    /**
     * Takes only the key suffix. To read what setRoleAuth stored, pass "isRoleAuth".
     */
    public final String getRoleAuth(String str) {
        return getApplicationContext().getSharedPreferences("data", 0).getString(getInstance().getAppUserId() + str, "");
    }

    public final void putUserData(String str, String str2) {
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("data", 0).edit();
        edit.putString(getInstance().getAppUserId() + str, str2);
        edit.commit();
    }

    /**
     * A missing key yields "null", which fails to parse, so the result is 0. For example,
     * badgeCounts {mail=3} gives 3 for "mail" and 0 for "chat".
     */
    public static int getBadgeCount(String str) {
        int i = 0;
        try {
            return Integer.parseInt("" + String.valueOf(badgeCounts.get(str)));
        } catch (Exception e) {
            return i;
        }
    }

    // Sum of all badge counts except the city, more and home tabs.
    private static int totalBadgeCount() {
        int i = 0;
        for (String str : badgeCounts.keySet()) {
            int intValue = badgeCounts.get(str).intValue();
            if (!("city".equals(str) || "more".equals(str) || "home".equals(str))) {
                i += intValue;
            }
        }
        return i;
    }

    /**
     * Sends the total from totalBadgeCount to the launcher badge. The counts themselves are only
     * read here, not saved.
     */
    public final void saveBadgeCounts() {
        try {
            updateBadge(totalBadgeCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try, so a failure refreshing the main activity still lets the adapter
     * be notified.
     */
    public final void refreshMainUi() {
        try {
            saveBadgeCounts();
            try {
                NewMainActivity.getInstance().refreshBadges();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.mainAdapter != null) {
                this.mainAdapter.notifyDataSetChanged();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void updateBadge(int i) {
        try {
            BadgeUtils.setBadgeCount(this, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDevelopFlag(String str) {
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("data", 0).edit();
        edit.putString(getInstance().getAppUserId() + "developFlag", str);
        edit.commit();
    }

    /**
     * Inverted sense: a stored "0" means develop mode is on. With no stored value the default "1"
     * means off. The key is per user, like setDevelopFlag.
     */
    public final boolean isDevelopMode() {
        if ("0".equals(getApplicationContext().getSharedPreferences("data", 0).getString(getInstance().getAppUserId() + "developFlag", "1"))) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless serviceHolder is set. When it is set, the session is cleaned and the
     * holder's data is dropped.
     */
    public final void clearSession() {
        if (this.serviceHolder != null) {
            SessionCleaner.clean(getInstance());
            this.serviceHolder.data = null;
        }
    }

    /**
     * Builds the request queue, shared bitmap cache and both loaders on the first call, then
     * returns the plain loader built over that queue and cache. If construction throws, the field
     * stays null and the next call tries again.
     */
    public ImageLoader getImageLoader() {
        if (this.imageLoader == null) {
            try {
                this.requestQueue = Volley.newRequestQueue(this);
                this.bitmapCache = CacheManager.getBitmapCacheInstance();
                this.bitmapCache.setImageType("");
                this.scaledImageLoader = new ScaledImageLoader(this.requestQueue, this.bitmapCache);
                this.imageLoader = new ImageLoader(this.requestQueue, this.bitmapCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.imageLoader;
    }

    public String getAppLabel() {
        return (String) getPackageManager().getApplicationLabel(getApplicationInfo());
    }

    /**
     * One-shot read: returns the value for the key, then empties the whole map. A key that is not
     * present still clears the map and returns null. A null or empty key returns "" and leaves the
     * map intact.
     */
    public final String popParam(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        String str2 = this.pendingParams.get(str);
        this.pendingParams.clear();
        return str2;
    }

    public final void clearParams() {
        this.pendingParams.clear();
    }

    /**
     * Creates the shared FlagHolder on first use and reports its flag.
     */
    public static boolean isFeatureEnabled() {
        if (com.ixlavik.intelligenceportal.utils.flag.FlagHolder.instance == null) {
            com.ixlavik.intelligenceportal.utils.flag.FlagHolder.instance = new com.ixlavik.intelligenceportal.utils.flag.FlagHolder();
        }
        return com.ixlavik.intelligenceportal.utils.flag.FlagHolder.instance.flag;
    }

    public static String getDefaultValue() {
        return "";
    }
}
