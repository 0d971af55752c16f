/*
 * Reports whether the installed app's flags have Android's FLAG_DEBUGGABLE bit set, caching the
 * first successful answer for the rest of the process.
 */
package com.alipay.deviceid.module.nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 用于判定当前app 是否是可调试模式的检查器
 */
public final class DebuggableChecker {
    /**
     * Stays null until a lookup succeeds, so a failed lookup is retried on the next call.
     */
    private static Boolean debuggableFlag = null;

    public final static boolean isDebuggable(Context context) {
        if (debuggableFlag != null) {
            return debuggableFlag.booleanValue();
        }
        try {
            final PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            debuggableFlag = Boolean.valueOf((0x2 & appInfo.flags) != 0);
            return debuggableFlag.booleanValue();
        } catch (Exception e) {
            return false;
        }
    }
}
