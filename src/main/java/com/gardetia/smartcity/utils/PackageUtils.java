/*
 * Reports whether a package is installed by asking PackageManager for its info and treating any
 * exception as "not installed".
 */
package com.gardetia.smartcity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtils {

    /**
     * 判断APP是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getPackageInfo throws for an unknown package, which leaves packageInfo null. A false
        // result therefore means either not found or a failed lookup.
        return packageInfo != null;
    }
}
