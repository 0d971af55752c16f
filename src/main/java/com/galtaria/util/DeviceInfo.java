/*
 * Reads device and app details through the held Context. It turns the last GPS fix into a locality
 * name, and it reads the app's version name, the telephony identifiers and the Wi-Fi MAC. Two
 * static readers return the baseband property and the kernel version from /proc/version. The
 * instance methods look up their system service again on each call and share only the context
 * field, while the static ones need no instance. Several lookups catch their own failures and
 * return null or an empty string instead of throwing.
 */
package com.galtaria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public final class DeviceInfo {
    /**
     * Set by the constructor and used by every instance method for its service or package lookup.
     */
    public Context context;

    public DeviceInfo(final Context context0) {
        super();
        this.context = context0;
    }

    public final String getCity() {
        String city = null;
        // 获得上次的定位,列如GPS信息
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        // Only the cached GPS fix is read and no new fix is requested, so the location may be
        // stale, or null when none exists.
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        Geocoder gc = new Geocoder(this.context, Locale.getDefault());

        // When no fix exists, lat and lon stay 0, so the geocoder is still asked about coordinates
        // 0,0.
        double lat = 0;
        double lon = 0;
        if (loc != null) {
            lat = loc.getLatitude();
            lon = loc.getLongitude();
        }

        try {
            // 取得地址相关的一些信息\经度、纬度
            List<Address> addresses = gc.getFromLocation(lat, lon,
                    1);
            // Only the first match is used, and its locality, which may itself be null, becomes
            // the result. A geocoder I/O failure leaves city null.
            if ((addresses != null) && (addresses.size() > 0)) {
                Address address = addresses.get(0);
                address.getCountryName();
                city = address.getLocality();
                address.getCountryCode();
            }
        } catch (IOException e1) {
        }
        return city;
    }

    public final String getAppVersionName() {
        PackageManager packageManager = this.context.getPackageManager();
        PackageInfo packInfo = null;
        String version = null;
        try {
            // Looks up this app's own package with no extra flags, only to read its versionName.
            packInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = packInfo.versionName;
        return version;
    }

    /**
     * android.permission.READ_PHONE_STATE 读取手机状态获取imei号码
     */
    public final String getImei() {
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        return imei;
    }

    public final String getImsi() {
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        return imsi;
    }

    public final String getWifiMacAddress() {
        String mac = null;

        WifiInfo info = null;
        WifiManager wifiMgr = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager or missing connection info both lead to a null result rather than
        // an exception.
        if (wifiMgr != null) {
            info = wifiMgr.getConnectionInfo();
        }
        if (info != null)
            mac = info.getMacAddress();
        return mac;
    }

    //硬件信息
    public static String getBasebandVersion() {
        String ret = null;
        try {
            // SystemProperties is reached by reflection. Its get(key, default) returns "no
            // message" when the baseband property is unset, and any reflection failure leaves ret
            // null.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object inst = cls.newInstance();
            Method m = cls.getMethod("get", String.class, String.class);
            Object result = m.invoke(inst, "gsm.version.baseband", "no message");
            ret = (String) result;
        } catch (Exception e) {
        }
        return ret;
    }

    //获取内核相关的版本信息
    public static String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        try {
            // If /proc/version cannot be opened, the empty string is returned at once.
            inputStream = new FileInputStream("/proc/version");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return kernelVersion;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8 * 1024);
        String info = "";
        String line = "";
        try {
            // Lines are joined with no separator between them, so the parse below sees one
            // continuous string.
            while ((line = bufferedReader.readLine()) != null) {
                info += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭输入流
            try {
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Takes the token that follows the first "version " up to the next space. For example,
            // "Linux version 4.9.112 (b@h)" gives index 6, then line "4.9.112 (b@h)", then a space
            // at 7, so the result is "4.9.112". If no space follows, substring throws; that
            // exception is caught and the result stays empty.
            if (info != "") {
                final String keyword = "version ";
                int index = info.indexOf(keyword);
                line = info.substring(index + keyword.length());
                index = line.indexOf(" ");
                kernelVersion = line.substring(0, index);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return kernelVersion;
    }

}
