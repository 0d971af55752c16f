package com.lanvilio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Screen sizes and system bar heights.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest for positive values: 10 dp at density 2.75 gives 27.5, plus
        // 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when all bits of the gravity flag are set in the mode.
     */
    public static boolean hasGravity(int mode, int gravity) {
        // Gravity values share bits, so hasGravity(Gravity.BOTTOM, Gravity.CENTER_VERTICAL) is
        // true: 0x50 & 0x10 == 0x10.
        return (mode & gravity) == gravity;
    }

    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSize leaves out the system bars, while getRealSize below covers the whole display.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimenByName(context.getResources(), "status_bar_height");
    }

    /**
     * The bar's height in portrait, or its width in landscape where it sits at the side.
     */
    public static int getNavigationBarHeight(Context context, boolean isPortrait) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        return getDimenByName(context.getResources(), isPortrait ? "navigation_bar_height" : "navigation_bar_width");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // The framework resource is looked up by name; an id of 0 means the device does not define
        // it.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        // Fallback: no hardware menu key and no hardware back key means an on-screen bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * True when the navigation bar is on screen, i.e. the real display is larger than the area
     * given to the app.
     */
    public static boolean isNeedShowBottom(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Either axis counts, because in landscape the bar can take width instead of height.
        return realSize.y != size.y || realSize.x != size.x;
    }

    private static int getDimenByName(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // A missing system dimen gives 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
