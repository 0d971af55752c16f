package com.gardetia.smartcity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screens' status bar: a see-through bar over the screen's own top (dark icons on the light
 * screens), or a bar of one colour.
 */
public final class StatusBarUtils2 {
    private StatusBarUtils2() {
    }

    /** Height of the system status bar in pixels (0 when the system names none). */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name at run time in the platform's resources. 0 when the name is absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarTransparent(Activity activity, boolean darkIcons) {
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, so older systems
        // keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Left set, the translucent flag keeps the system's own scrim and the colour below has no
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The content draws under the bar, so each screen must pad its own top, for example by
        // getStatusBarHeight. STABLE keeps the insets fixed when bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-bar flag exists from API 23. On 21 and 22 the icons stay light even when dark
        // icons are asked for.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all visibility flags, clearing any set earlier on this window.
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBar(Activity activity, boolean darkIcons) {
        setStatusBarTransparent(activity, darkIcons);
    }

    /**
     * setStatusBar, applyStatusBar and applyTheme all end here: a transparent bar with dark icons.
     */
    public static void setStatusBar(Activity activity) {
        setStatusBarTransparent(activity, true);
    }

    public static void applyStatusBar(Activity activity) {
        setStatusBar(activity);
    }

    public static void applyTheme(Activity activity) {
        setStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils.setStatusBarColor2(activity, color);
    }

    /**
     * Same path as setStatusBarColor.
     */
    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }
}
