/*
 * Identifies the device maker by lower-casing Build.MANUFACTURER and checking whether it contains
 * a marker string, logging the raw value on each call.
 */
package com.lanvilio.base.util;

import android.os.Build;

public class DeviceUtil {
    /**
     * These markers are public and not final, so reassigning either one changes what the checks
     * match.
     */
    public static String HUAWEI = "huawei";
    public static String XIAOMI = "xiaomi";
    private static final String TAG = "DeviceUtil";
    public static boolean isHuaWei(){
        String vendor = Build.MANUFACTURER;
        YLog.i(TAG, "vendor:" + vendor);
        return vendor.toLowerCase().contains(HUAWEI);
    }

    public static boolean isXiaoMi(){
        String vendor = Build.MANUFACTURER;
        YLog.i(TAG, "vendor:" + vendor);
        return vendor.toLowerCase().contains(XIAOMI);
    }
}
