/*
 * A singleton bridge between an Android app and a native layer. Init stores the Context, notes
 * whether the device runs in television UI mode and loads the native libraries, posting the last
 * one to a Handler. After that, startSyncConfig copies files listed in the assets' resources.xml
 * into an external work directory when the app version or the directory layout calls for it, then
 * passes control to LogicInterface to upgrade config and data. The remaining methods report
 * network details (IP, DNS, netmask, MAC), device traits and shared-memory handles. Most of them
 * read mContext, so they need Init first.
 */
package nortaDex;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Per-instance state is the Context and the memory service. The work-directory paths and the TV
 * flag are static, so every caller shares them whichever instance it holds.
 */
public class JavaInterface {
    static final String TAG = "JavaInterface";
    /**
     * Created lazily by getInstance on first use and never cleared.
     */
    private static JavaInterface instanceInterface = null;
    Socket client;
    /**
     * Set only by Init. Every method that asks for a system service or assets dereferences it, so
     * those calls must come after Init.
     */
    Context mContext = null;
    Intent m_intenrService = null;
    /**
     * Each shared-memory method below checks this for null before using it. When it is null they
     * log, and the int-returning ones give -1 while destroy just returns.
     */
    IMemoryService mMemoryService = null;

    @SuppressWarnings("SameParameterValue")
    public int getShareMemory(String shareFileName, int size) {
        if (mMemoryService == null) {
            YlLog.e(TAG, "mMemoryService is null");
            return -1;
        }
        // The value is whatever the service returns, so -1 from this method can mean either no
        // service or a service-reported result.
        return mMemoryService.getFD(shareFileName, size);
    }

    public int getShareMemorySize(String shareFileName) {
        if (mMemoryService == null) {
            YlLog.e(TAG, "mMemoryService is null");
            return -1;
        }
        return mMemoryService.getShareMemorySize(shareFileName);
    }

    @SuppressWarnings("SameParameterValue")
    public int createShareMemory(String shareFileName, int size) {
        if (mMemoryService == null) {
            YlLog.e(TAG, "mMemoryService is null");
            return -1;
        }
        int ret = -1;
        // Results of zero or less are logged with name and size, so a zero result is treated like
        // a failure for logging. Positive results return silently.
        ret = mMemoryService.createFD(shareFileName, size);
        if (ret <= 0) {
            YlLog.v(TAG, "createShareMemory name:" + shareFileName + " size:" + String.valueOf(size));
        }
        return ret;
    }

    @SuppressWarnings("SameParameterValue")
    public void destoryShareMemory(String shareFileName) {
        if (mMemoryService == null) {
            YlLog.e(TAG, "mMemoryService is null");
            return;
        }
        mMemoryService.destoryShareMemory(shareFileName);
    }

    public String strTemp = "";
    /**
     * Cache for getMacAddress. While it stays empty, every call asks MacAddressUtil again.
     */
    private String macAddress = "";

    public static JavaInterface getInstance() {
        if (null == instanceInterface) {
            instanceInterface = new JavaInterface();
        }
        return instanceInterface;
    }

    public static String getDevType() {
        return Build.MODEL;
    }

    /**
     * Only Init sets this, and only to true. Nothing resets it, so once seen, TV mode lasts for
     * the process.
     */
    private static boolean mIsTvMode = false;

    public static boolean isTv() {
        String devType = getDevType();
        if (mIsTvMode)
            return true;
        // A null model counts as TV. Otherwise a substring match is enough: a model such as
        // "ABC-V2-X" matches because it contains "V2".
        return (devType == null || devType.contains("HC2900") || devType.contains("Hi3796MV100") ||
                devType.contains("V2"));
    }


    /**
     * Computed once at class load from the external storage path. The five paths below are derived
     * from it at the same moment.
     */
    private static String WORK_DIR = Environment.getExternalStorageDirectory().getPath() + "/lanvilio";
    private static String CONFIG_DIR = WORK_DIR + "/config";
    private static String DATA_DIR = WORK_DIR + "/data";
    private static String FACTORY_DIR = WORK_DIR + "/factory";
    private static String NATIVE_CRASH_LOG = WORK_DIR + "/native_crash";


    private static String CAMERA_DEV_INFO = WORK_DIR + "/camera.properties";

    /**
     * Recomputes every derived path so they stay under the new root. For example,
     * setWorkDir("/sdcard/w") makes CONFIG_DIR "/sdcard/w/config" and CAMERA_DEV_INFO
     * "/sdcard/w/camera.properties". Assigning WORK_DIR alone would leave the others pointing at
     * the old root. Call it before Init and startSyncConfig so the sync writes to the new place.
     */
    public static void setWorkDir(String path) {
        WORK_DIR = path;
        CONFIG_DIR = WORK_DIR + "/config";
        DATA_DIR = WORK_DIR + "/data";
        FACTORY_DIR = WORK_DIR + "/factory";
        NATIVE_CRASH_LOG = WORK_DIR + "/native_crash";
        CAMERA_DEV_INFO = WORK_DIR + "/camera.properties";
    }

    /**
     * Reads the whole camera.properties file into one string. readLine drops line terminators and
     * nothing re-adds them, so a file "a=1\nb=2" comes back as "a=1b=2". A missing file gives "",
     * and a read error gives whatever was read before it.
     */
    public static String getCameraDevInfo() {
        String info = "";

        File file = new File(CAMERA_DEV_INFO);

        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));

                String tempString = null;

                while ((tempString = reader.readLine()) != null) {
                    info += tempString;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }

        return info;
    }

    public static void saveCameraDevInfo(String info) {
        // Null or empty input returns early, so an existing file keeps its previous content.
        if (TextUtils.isEmpty(info)) {
            YlLog.i(TAG, "saveCameraDevInfo info is Null");
            return;
        }

        File file = new File(CAMERA_DEV_INFO);

        // createNewFile makes only the file, not its parent directories. A false result, for
        // example because another writer created it first, ends the save.
        if (!file.exists()) {
            YlLog.i(TAG, "mkdirs" + file);
            try {
                if (!file.createNewFile()) {
                    YlLog.e(TAG, "mkdirs failed:" + file);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fileWriter = null;
        try {
            // The false flag truncates the file, so each save replaces the earlier content instead
            // of appending.
            fileWriter = new FileWriter(file, false);
            fileWriter.write(info);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Any failure, including a missing package entry, yields 0.
     */
    private int getAppVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static final String KEY_LAST_SYNC_VERSION = "KEY_LAST_SYNC_VERSION";

    private int getLastSyncVersion(Context context) {
        // The -1 default means a fresh install with no stored key compares below any real version
        // code, which forces the first sync.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LAST_SYNC_VERSION, -1);
    }

    private void setLastSyncConfigVersion(Context context, int lastGrantedVersion) {
        // commit writes synchronously. Its success result is not checked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_LAST_SYNC_VERSION,
                lastGrantedVersion).commit();
    }

    /**
     * Creates the crash-log directory on demand. The mkdirs result is ignored, so the path is
     * returned even when the directory could not be made.
     */
    public static String getLogPath() {
        File dir = new File(NATIVE_CRASH_LOG);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            YlLog.e(TAG, "NATIVE_CRASH_LOG dir create faild!");
        }
        return dir.getPath();
    }

    /**
     * Returns true when the stored sync version is below the current version code, or when the
     * work directory or any of its config, data and phone subdirectories is missing or is not a
     * directory. For example, stored 5 and current 6 gives true. Stored 6 and current 6 with phone
     * deleted also gives true, while all four present gives false.
     */
    private boolean needSyncConfig(Context context) {
        boolean ret = false;
        File config_main_dir = new File(WORK_DIR);
        File config_main_config = new File(WORK_DIR, "config");
        File config_main_data = new File(WORK_DIR, "data");
        File config_main_phone = new File(WORK_DIR, "phone");

        YlLog.i(TAG, "getLastSyncVersion:" + getLastSyncVersion(context) + ",  getAppVersionCode:" + getAppVersionCode(context));
        if (getLastSyncVersion(context) < getAppVersionCode(context)) {
            ret = true;
        } else if (!config_main_dir.exists() || !config_main_dir.isDirectory()) {
            ret = true;
        } else if (!config_main_config.exists() || !config_main_config.isDirectory()) {
            ret = true;
        } else if (!config_main_data.exists() || !config_main_data.isDirectory()) {
            ret = true;
        } else if (!config_main_phone.exists() || !config_main_phone.isDirectory()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Must run before startSyncConfig and the network methods, because it is where mContext is
     * set.
     */
    public void Init(final Context context, Handler handler) {
        mContext = context;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            mIsTvMode = true;
        }
        YlLog.i(TAG, "Is TV " + mIsTvMode);

        long start = System.currentTimeMillis();
        // The timing covers only the libraries loaded synchronously. logicService is posted to the
        // handler and loads after this returns.
        LoadLibrarys(handler);
        long start1 = System.currentTimeMillis();

        YlLog.i(TAG, "load library time " + (start1 - start));
    }


    /**
     * Syncs only when needSyncConfig says so. The device language is written every time.
     */
    public void startSyncConfig() {
        YlLog.i(TAG, "startSyncConfig");

        if (needSyncConfig(mContext)) {
            // The new version is stored before copying. If the copy stops early, later calls skip
            // the version-driven resync and resync only when one of the checked directories is
            // missing.
            setLastSyncConfigVersion(mContext, getAppVersionCode(mContext));
            long start = System.currentTimeMillis();
            SyncConfigFromAssets();
            long start1 = System.currentTimeMillis();
            YlLog.i(TAG, "SyncConfig " + (start1 - start));
            // Runs after the asset copy, so the factory config and data directories it is given
            // already hold the freshly copied files.
            LogicInterface.upgradeConfig(CONFIG_DIR, FACTORY_DIR+"/config");
            YlLog.i(TAG, "startSyncdata");
            LogicInterface.upgradeData(DATA_DIR, FACTORY_DIR+"/data");
        }

        String valueType = getLanguageType();
        // Writes a language string such as "en_US" from getLanguageType into default.ini. The
        // result is logged but not acted on.
        boolean bResult = LogicInterface.setConfig("default.ini", "sip",
                0, "apl_device_language", valueType);
        YlLog.i(TAG, String.format("%s-%s-%s-%s result:%b",
                "default.ini", "sip", "apl_device_language", valueType, bResult));
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * Walks assets/resources.xml with a pull parser. Each "dir" element sets the source folder,
     * destination directory and overwrite flag. Each "file" element that follows is copied from
     * assets/<source>/<name> into that destination. These three locals carry over between
     * elements, so a file uses the most recent dir before it.
     */
    void SyncConfigFromAssets() {
        AssetManager am = mContext.getAssets();
        boolean bNeedUpdate = false;
        InputStream is = null;
        String strSrcPath = null;
        File savepath = null;

        try {
            is = am.open("resources.xml");
            // 初始化pull解析器
            XmlPullParser xmlParser = Xml.newPullParser();
            //设置解析器的xml的编码类型
            xmlParser.setInput(is, "UTF-8");

            //获取解析到的事件类别，例如是字符或者是标签文本
            int eventType = xmlParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String strNode = xmlParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("dir".equals(strNode)) {
                            // Attributes are read by position, not by name. The XML must list
                            // source, destination and check in that order.
                            strSrcPath = xmlParser.getAttributeValue(0);
                            String strDesPath = xmlParser.getAttributeValue(1);
                            String strNeedCheck = xmlParser.getAttributeValue(2);
                            if (TextUtils.isEmpty(strNeedCheck)) {
                                // endsWith is used for "phone", so any source path that is a
                                // suffix of "phone", such as "one" or "", also turns the update
                                // on. The other two names need an exact match.
                                // Without a check attribute, the name rule alone decides the
                                // update for this "dir" element.
                                bNeedUpdate = "config".equals(strSrcPath) || "data".equals(strSrcPath) || "phone".endsWith(strSrcPath);
                            } else {
                                // With a check attribute, only the exact text "true" forces
                                // overwriting. Any other value copies only files that are missing.
                                bNeedUpdate = "true".equals(strNeedCheck);
                            }
                            if (TextUtils.isEmpty(strDesPath)) {
                                // With no destination, the path becomes workDir + "//" + source.
                                // Java's File collapses the doubled slash, so source "config" ends
                                // up at <workDir>/config.
                                strDesPath = "/" + strSrcPath;
                            }
                            savepath = new File(getWorkDir() + "/" + strDesPath);
                            YlLog.i(TAG, "SyncConfig strSrcPath: " + strSrcPath + ", savePath: " + savepath);
                            if (!savepath.exists()) {
                                YlLog.i(TAG, "mkdirs:" + savepath);
                                // A failure is only logged. A later file copy into the missing
                                // directory then throws FileNotFoundException, which the outer
                                // IOException handler catches, ending the rest of the sync.
                                if(!savepath.mkdirs()){
                                    YlLog.e(TAG,"mkdirs failed:" + savepath);
                                }

                            }
                        } else if ("file".equals(strNode)) {
                            String strFile = xmlParser.getAttributeValue(0);
                            File desFile = new File(savepath, strFile);
                            // Existing files are left alone unless the current dir forces updates,
                            // so local edits survive an unforced sync.
                            if (!desFile.exists() || bNeedUpdate) {
                                YlLog.i(TAG, "cp " + desFile.getAbsolutePath());
                                InputStream ip = am.open(strSrcPath + "/" + strFile);
                                FileOutputStream fos = new FileOutputStream(desFile);
                                int count = 0;
                                byte[] buffer = new byte[4 * 1024];
                                // read returns -1 at end of stream, which ends the loop. The file
                                // is copied in 4 KiB chunks.
                                while ((count = ip.read(buffer)) > 0) {
                                    fos.write(buffer, 0, count);
                                }
                                fos.close();
                                ip.close();
                            } else {
                                YlLog.i(TAG, "skip " + desFile.getAbsolutePath());
                            }

                        }
                    // The START_TAG case has no break, so control falls into this break and leaves
                    // the switch just as a break would.
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // 读取下一个解析事件
                eventType = xmlParser.next();
            }
            is.close();
        } catch (IOException e) {
            // Any I/O or parse error stops all remaining entries. Files copied before the error
            // stay in place.
            YlLog.e(TAG, "sync config exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            YlLog.e(TAG, "sync config exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }


    }


    /**
     * Loads the native libraries in the listed order on the calling thread. Nothing catches
     * UnsatisfiedLinkError, so any library that cannot be found or linked makes Init throw.
     */
    void LoadLibrarys(Handler handler) {
        YlLog.e("JavaInterface", "LoadLibrarys start");

        System.loadLibrary("gnustl_shared");

        System.loadLibrary("ETLLib");
        System.loadLibrary("json");
        System.loadLibrary("myJson");

        System.loadLibrary("UtilityLib");
        System.loadLibrary("ylTrace");
        System.loadLibrary("Network");

        System.loadLibrary("V80Interface");

        System.loadLibrary("sipapp");
        System.loadLibrary("h323app");

        System.loadLibrary("system_wrappers");

        System.loadLibrary("avutil-56");
        System.loadLibrary("avcodec-58");
        System.loadLibrary("avformat-58");
        System.loadLibrary("x264.155");

        System.loadLibrary("srtp");
        System.loadLibrary("rtp_rtcp_transport");
        System.loadLibrary("rtp_rtcp");

        System.loadLibrary("bandwidth_estimator");
        System.loadLibrary("common_video");

        System.loadLibrary("file_content_capture");
        System.loadLibrary("capture_impl");
        System.loadLibrary("video_processing");
        System.loadLibrary("render_impl");
        System.loadLibrary("video_render");
        System.loadLibrary("video_captures");
        System.loadLibrary("video_coding");
        System.loadLibrary("video_framework");
        // This name was already loaded above. A repeated loadLibrary for the same name in the same
        // class loader returns without loading it again.
        System.loadLibrary("system_wrappers");
        System.loadLibrary("video_wrapper");

        System.loadLibrary("ServiceHelper");
        System.loadLibrary("multimedia");

        System.loadLibrary("PhoneBookD");
        System.loadLibrary("FavoriteD");
        System.loadLibrary("AutoTest");
        System.loadLibrary("LogicTest");
        System.loadLibrary("TalkD");
        System.loadLibrary("VideoD");
        System.loadLibrary("ipvp");
        System.loadLibrary("AudioD");

        System.loadLibrary("logicHelper");
        System.loadLibrary("rpcCall");


        // logicService loads later, on the handler's thread. Anything that needs it must wait
        // until the posted task has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                System.loadLibrary("logicService");
                long start1 = System.currentTimeMillis();

                YlLog.i(TAG, "load logicService time " + (start1 - start));
            }
        });

        YlLog.e(TAG, "LoadLibrarys stop");
    }


    /**
     * Tries sources in a fixed priority: a VPN interface, then eth0, then Wi-Fi if that network is
     * available and connected, then any up, non-virtual, non-loopback IPv4. For example, a device
     * with both a VPN and Ethernet reports the VPN address. If every step fails, the result is "".
     */
    public String getIp() {
        ConnectivityManager connectionManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectionManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netWorkInfo = connectionManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        String ipAddr = "";

        ipAddr = getVpnIp();
        // getVpnIp returns null when it finds nothing. TextUtils.isEmpty treats null and "" alike,
        // so either moves on to the next source.
        if (!TextUtils.isEmpty(ipAddr)) {
            YlLog.i(TAG, "getIp : " + ipAddr + " type is vpn");
        } else {
            ipAddr = getLocalIpAddress();
            if (!TextUtils.isEmpty(ipAddr)) {
                YlLog.i(TAG, "getIp : " + ipAddr + " type is local");
            } else {
                if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() && wifiNetworkInfo.isConnected()) {
                    ipAddr = getWifiIP();
                    YlLog.i(TAG, "getIp : " + ipAddr + " type is wifi");
                }
                if (TextUtils.isEmpty(ipAddr)) {
                    ipAddr = getOtherAddress();
                    YlLog.i(TAG, "getIp : " + ipAddr + " type is other");
                }
            }
        }
        return ipAddr;
    }

    /**
     * Returns the first IPv4 address of an up interface named exactly tun0 or ppp0 that has at
     * least one address. Returns null if none qualifies or if anything throws.
     */
    public String getVpnIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0) {
                        if (!networkInterface.isLoopback() &&
                                ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName()))) {

                            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                            while (addresses.hasMoreElements()) {
                                InetAddress address = addresses.nextElement();
                                if (address instanceof Inet4Address) {
                                    return address.getHostAddress().toString();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getWorkDir() {
        return WORK_DIR;
    }

    /**
     * WifiInfo reports 0 when there is no address, so 0 maps to "". Any other value goes through
     * int2ip.
     */
    public String getWifiIP() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();
            if (ipAddress == 0) {
                YlLog.e(TAG, "vm wifi is enabled, but get invalid ip");
                return "";
            } else {
                String ipText = int2ip(ipAddress);
                YlLog.e(TAG, "wifi ip is:" + ipText);
                return ipText;
            }
        } else {
            YlLog.e(TAG, "vm wifi is disabled");
            return "";
        }
    }

    /**
     * True only if some mobile-type network (see isMobileType) is both connected and available.
     * Returns false on null entries, an empty list or any exception.
     */
    public boolean isUsingMobileNetwork() {
        boolean isOpen = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            if (netInfos != null) {
                for (int index = 0; index < netInfos.length; index++) {
                    NetworkInfo info = netInfos[index];
                    if (info == null) {
                        continue;
                    }

                    if (isMobileType(info.getType())) {
                        if (info.isConnected() && info.isAvailable()) {
                            isOpen = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            YlLog.e(TAG, "exception:isUsingMobileNetwork " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return isOpen;
    }

    /**
     * Treats five mobile types as mobile. Every other type, Wi-Fi and Ethernet included, returns
     * false.
     */
    private static boolean isMobileType(int type) {
        boolean isType = false;
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                isType = true;
                break;
            default:
                isType = false;
        }
        return isType;
    }

    /**
     * Same scan as isUsingMobileNetwork but without the type filter, so any connected, available
     * network makes it true.
     */
    public boolean isNetworkAvailable() {
        boolean isOpen = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            if (netInfos != null) {
                for (int index = 0; index < netInfos.length; index++) {
                    NetworkInfo info = netInfos[index];
                    if (info == null) {
                        continue;
                    }

                    if (info.isConnected() && info.isAvailable()) {
                        isOpen = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            YlLog.e(TAG, "exception:isNetworkAvailable " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return isOpen;
    }

    /**
     * Matches the display name "eth0" exactly. It returns the first address that is IPv4 and not
     * loopback while the interface is up and not virtual, and "" when there is none.
     */
    public String getLocalIpAddress() {
        String ipaddress = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if ("eth0".equals(intf.getDisplayName())) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && intf.isUp() && !intf.isVirtual() && inetAddress instanceof Inet4Address) {
                            String ipv4 = inetAddress.getHostAddress().toString();
                            YlLog.e(TAG, "IPV4 is :" + ipv4);
                            return ipv4;
                        }
                    }
                }
            }

        } catch (SocketException ex) {
            YlLog.e("WifiPreference IpAddress", ex.toString());
        }
        return ipaddress;
    }

    /**
     * Takes the first qualifying IPv4 address across all interfaces. Enumeration order comes from
     * the system, so with several candidates the chosen one depends on that order.
     */
    public String getOtherAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && intf.isUp() && !intf.isVirtual() && inetAddress instanceof Inet4Address) {
                        String ipv4 = inetAddress.getHostAddress().toString();
                        YlLog.e(TAG, "IPV4 is :" + ipv4);
                        return ipv4;
                    }
                }
            }
        } catch (SocketException ex) {
            YlLog.e("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    public String getDNS() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            YlLog.i(TAG, "vm wifi disable !");
            String dns = getSystemProperties("net.dns1", "8.8.8.8");
            YlLog.i(TAG, "net.dns1 :" + dns);
            return dns;
        } else {
            DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
            if (dhcpinfo == null || dhcpinfo.dns1 == 0) {
                return "8.8.8.8";
            } else {
                String dns = int2ip(dhcpinfo.dns1);
                YlLog.i(TAG, "vm wifi dns1 is :" + dns);

                return dns;
            }
        }
    }

    public String getExDNS() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            YlLog.i(TAG, "vm wifi disable !");
            String dns = getSystemProperties("net.dns2", "8.8.4.4");
            YlLog.i(TAG, "net.dns2 :" + dns);
            return dns;
        } else {
            DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
            if (dhcpinfo == null || dhcpinfo.dns2 == 0) {
                return "8.8.4.4";
            } else {
                String dns = int2ip(dhcpinfo.dns2);
                YlLog.i(TAG, "vm wifi dns2 is :" + dns);

                return dns;
            }
        }
    }

    //获取掩码
    public String getNetMask() {
        // Returns "" when Wi-Fi is off or DHCP gives no netmask, so callers must handle an empty
        // mask.
        String str_NetMask = "";
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            YlLog.i(TAG, "vm wifi disable ! getNetMask error");
        } else {
            DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
            if (dhcpinfo == null || dhcpinfo.netmask == 0) {
                return str_NetMask;
            } else {
                str_NetMask = int2ip(dhcpinfo.netmask);
                YlLog.i(TAG, "vm wifi netmask is :" + str_NetMask);
            }
        }
        return str_NetMask;
    }

    public String getMacAddress() {
        // Only a non-empty result is cached. An empty answer is fetched again on the next call.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = MacAddressUtil.getMacAddress();
        }
        YlLog.i(TAG, "getMacAddress : " + macAddress);
        return macAddress;
    }

    /**
     * Two lowercase hex digits per byte, with single digits padded by a leading zero. For example
     * {0x0A, (byte)0xFF} gives "0aff". Masking with 0xFF stops sign extension, so byte -1 becomes
     * "ff" and not "ffffffff". Null input gives "".
     */
    private String byte2hex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(b.length);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            tmp = Integer.toHexString(b[n] & 0XFF);
            if (tmp.length() == 1) {
                sb.append("0");
                sb.append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return String.valueOf(sb);
    }

    private String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public String getDiskCacheDir() {
        // Before Init there is no Context, so the result is "" and not a path.
        if (null == mContext) {
            return "";
        }
        return mContext.getCacheDir().getPath();
    }


    /**
     * Runs the command and returns only the first output line, trimmed. It does not wait for the
     * process to finish. No output or any exception gives "".
     */
    private String exec(String command) {
        String ret = "";
        InputStreamReader inputReader = null;
        LineNumberReader reader = null;
        try {
            Process ce = Runtime.getRuntime().exec(command);
            inputReader = new InputStreamReader(ce.getInputStream());
            reader = new LineNumberReader(inputReader);
            String line = "";
            while (null != line) {
                line = reader.readLine();
                if (null != line) {
                    ret = line.trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != inputReader) {
                    inputReader.close();
                }
            } catch (Exception e) {
            }
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     * Calls the platform's SystemProperties.get(key, default) through reflection. Any failure,
     * such as the class or method being absent, logs and returns defaultValue.
     */
    public static final String getSystemProperties(
            String key, String defaultValue) {
        try {
            Class<?> sysPropClass = Class.forName("android.os.SystemProperties");
            return (String) sysPropClass.getMethod(
                    "get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            YlLog.e(TAG, "Exception while getting system property: ", e);
        }
        return defaultValue;

    }

    /**
     * Joins language and country with an underscore, for example "zh_CN". When the locale has no
     * country, only the language is returned, such as "en".
     */
    public static String getLanguageType() {
        Locale locale = Locale.getDefault();
        StringBuffer sb = new StringBuffer();
        sb.append(locale.getLanguage());
        if (TextUtils.isEmpty(locale.getCountry())){
            return sb.toString();
        }
        sb.append("_");
        sb.append(locale.getCountry());
        return sb.toString();
    }
}
