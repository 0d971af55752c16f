/*
 * Checks whether the app may draw overlay windows and opens the system overlay-permission screen
 * for it. canOverlay picks its check by API level. jump2Setting starts the settings activity for a
 * result, or shows a toast when it cannot.
 */
package com.lanvilio.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.lanvilio.base.R;

public class OverlayWindowPermissionUtils {


    public static boolean canOverlay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, either Settings.canDrawOverlays or a granting app-op check is
            // enough.
            return Settings.canDrawOverlays(context) || canDrawOverlaysO(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            // Before API 23 there is no runtime overlay check, so this returns true.
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean canDrawOverlaysO(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only MODE_ALLOWED counts; MODE_DEFAULT and MODE_IGNORED both give false.
        return manager.checkOpNoThrow("android:system_alert_window",
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void jump2Setting(Activity operation, int requestCode) {
        try {
            // The package: Uri limits the screen to this app. The result comes back to operation's
            // onActivityResult with requestCode.
            Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + operation.getPackageName()));
            if (IntentUtil.isExist(operation, intent2)) {
                operation.startActivityForResult(intent2, requestCode);
            } else {
                // no activity can open the setting page, show toast.
                ToastUtil.toast(operation, R.string.setting_unenable_overlay_window);
            }
        } catch (Exception e) {
            // Any exception while starting the screen shows a second, distinct toast.
            ToastUtil.toast(operation, R.string.overlay_permission_is_closed_plz_open_it_in_settings);
        }
    }
}
