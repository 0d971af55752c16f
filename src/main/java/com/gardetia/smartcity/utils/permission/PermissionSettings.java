/*
 * Holds static helpers for denied permissions: one opens this app's page in the system settings,
 * the other reports whether any requested permission is one the system would not explain again. A
 * platform-dependent strategy object is chosen once when the class loads, but both strategy types
 * have no members. The denial check builds a ContextRationaleChecker and stops at the first
 * permission whose rationale check returns false. Since that check returns false below Android M
 * and on any reflection failure, a non-empty list counts as denied in those cases.
 */
package com.gardetia.smartcity.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import com.gardetia.smartcity.utils.permission.rationale.ContextRationaleChecker;
import com.gardetia.smartcity.utils.permission.rationale.RationaleChecker;

import java.util.List;

/**
 * 权限判断
 *
 */

public final class PermissionSettings {

    static interface PermissionStrategy {
        
    }

    private static PermissionStrategy strategy;

    static {
        // Chosen once at class load from the running SDK level; it does not change afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            strategy = new ModernPermissionStrategy();
        } else {
            strategy = new LegacyPermissionStrategy();
        }
    }

    private static final  class ModernPermissionStrategy implements PermissionStrategy {

    }

    private static final  class LegacyPermissionStrategy implements PermissionStrategy {

    }
    /**
     * Opens the app's page of the system settings, where the user grants the denied permissions.
     */
    public static void open(@NonNull Context context, @NonNull List<String> permissions) {
        // The settings page is addressed by a "package:" URI built from this app's package name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 判断是否有被拒接的权限
     *
     * @param context     上下文
     * @param permissions 申请的权限
     * @return true=有拒绝权限，false=没有拒绝，
     */
    public static boolean hasDeniedPermission(@NonNull Context context,
                                              @NonNull List<String> permissions) {
        // 检查申请的权限中是否有已经被永久拒绝的。
        RationaleChecker checker = new ContextRationaleChecker(context);
        // An empty list leaves this false, so no permissions means no denial.
        boolean permanentDenied = false;
        for (String permission : permissions) {
            // A false rationale answer is read as permanent denial; the loop stops at the first
            // one.
            if (!checker.isRationaleNeeded(permission)) {
                permanentDenied = true;
                break;
            }
        }
        return permanentDenied;
    }
}
