/*
 * Subclasses supply a context, and isRationaleNeeded asks whether the system would explain a
 * permission, calling shouldShowRequestPermissionRationale on that context's PackageManager
 * through reflection. Any failure, and any platform below Android M, gives false.
 */
package com.gardetia.smartcity.utils.permission.rationale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 权限解释判断的基类
 *
 */
public abstract class RationaleChecker {

    public abstract Context getContext();

    /**
     * 是否需要向用户解释权限问题
     * @param permission 权限
     */

    public final boolean isRationaleNeeded(String permission) {
        // Below M there are no runtime permissions to explain, so the answer is always false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PackageManager pm = getContext().getPackageManager();
        Class pmClass = pm.getClass();
        try {
            // getMethod finds only public methods, including inherited ones; if none matches, the
            // exception is caught below.
            Method method = pmClass.getMethod("shouldShowRequestPermissionRationale",String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // A null or non-Boolean result raises an exception here, which the catch turns into
            // false.
            return (Boolean)method.invoke(pm,permission);
        } catch (Exception e) {
            return false;
        }
    }
}
