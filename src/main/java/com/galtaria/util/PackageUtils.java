package com.galtaria.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up a package by name with no extra flags and returns null for an unknown package instead
 * of throwing.
 */
public final class PackageUtils {
    public static PackageInfo findPackageInfo(final PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
