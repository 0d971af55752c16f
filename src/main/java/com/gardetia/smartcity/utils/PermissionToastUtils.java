/*
 * Tells the user which permissions were denied. It passes the list to PermissionSettings.open,
 * converts it through PermissionFilter, and shows the names in one short toast. showDeniedTips and
 * showDeniedToast are plain aliases.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;
import android.widget.Toast;

import com.gardetia.smartcity.utils.permission.PermissionFilter;
import com.gardetia.smartcity.utils.permission.PermissionSettings;

import java.util.List;

public final class PermissionToastUtils {


    /**
     * Toast显示缺失权限提示
     */
    public static void showPermissionDeniedToast(Context context, List<String> permissions) {
        PermissionSettings.open(context, permissions);
        permissions = PermissionFilter.getPermissionNames(context, permissions);
        StringBuilder permissionsBuilder = new StringBuilder();
        // Joins the names with "、" and no trailing separator, so ["a", "b"] becomes "a、b". An
        // empty list leaves nothing between 请开启 and 权限后重试.
        for (int i = 0; i < permissions.size(); i++) {
            permissionsBuilder.append(permissions.get(i));
            if (i < permissions.size() - 1) {
                permissionsBuilder.append("、");
            }
        }
        String deniedPermission = permissionsBuilder.toString();
        Toast.makeText(context, "请开启" + deniedPermission + "权限后重试", Toast.LENGTH_SHORT).show();
    }

    public static void showDeniedTips(Context context, List<String> permissions) {
        showPermissionDeniedToast(context, permissions);
    }

    public static void showDeniedToast(Context context, List<String> permissions) {
        showPermissionDeniedToast(context, permissions);
    }
}
