package com.gardetia.smartcity.utils.permission;

import android.content.Context;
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
        // The strategy is picked once, when the class loads, from the SDK level.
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
        boolean permanentDenied = false;
        for (String permission : permissions) {
            // A permission needing no rationale counts as permanently denied, and one is enough to
            // return true. Below Android M the checker always returns false, so any non-empty list
            // gives true; an empty list gives false.
            if (!checker.isRationaleNeeded(permission)) {
                permanentDenied = true;
                break;
            }
        }
        return permanentDenied;
    }
}
