package com.selrotra.bspaymentplaformsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings of the SDK's screens.
 */
public final class WindowHelper {

    /** The keyboard resizes the screen and stays hidden until asked for. */
    public static void setup(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /** The SDK's screens are portrait. */
    public static void setup(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Status bar in the caller's theme colour (COLOR_PRIMARY), when one is set. */
    public static void setStatusBar(Activity activity) {
        String color = AppConfig.getInstance(activity).get("COLOR_PRIMARY");
        if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(color)) {
            try {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
