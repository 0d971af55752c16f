/*
 * Colors the status bar and, through reflection on vendor window fields, darkens its icons. From
 * API 21, setStatusBarColor2 sets the window's status bar color. On API 19–20 it makes the bar
 * translucent, places a StatusBarView of status-bar height behind it, and pads the content. Colors
 * always lose their alpha first. The two icon methods return false instead of throwing when the
 * vendor fields are absent.
 */
package com.gardetia.smartcity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gardetia.smartcity.utils.view.StatusBarView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarUtils {
    /**
     * Below API 19 nothing changes. On the 19–20 path, a view is added only when the decor view's
     * last child is not already a StatusBarView, so repeated calls recolor one view instead of
     * stacking new ones.
     */
    public static void setStatusBarColor2(Activity activity,@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(withFullAlpha(color));
        }else if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏，可以看到背景图
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 获取已有的contentView，在这个父容器里添加一个View来做状态栏的背景
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int count = decorView.getChildCount();
            if (count > 0 && decorView.getChildAt(count - 1) instanceof StatusBarView) {
                // 如果已经添加过，只需改变颜色
                decorView.getChildAt(count - 1).setBackgroundColor(withFullAlpha(color));
            } else {
                // 添加一个View
                decorView.addView(createStatusBarView(activity, color));
            }
            // 调整contentView
            adjustContentView(activity);
        }

    }

    private static StatusBarView createStatusBarView(Activity activity,@ColorInt int color) {
        StatusBarView statusBarView = new StatusBarView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(withFullAlpha(color));
        return statusBarView;
    }

    /**
     * Assumes the content frame's first child exists and is a ViewGroup. fitsSystemWindows plus
     * clipToPadding pads that child by the system bar inset, so it sits below the translucent bar
     * and the added view.
     */
    private static void adjustContentView(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) parent.getChildAt(0);
        viewGroup.setFitsSystemWindows(true);
        viewGroup.setClipToPadding(true);
    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name. If it does not exist, the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Keeps the RGB channels and forces alpha to 255, so 0x80FF8800 becomes 0xFFFF8800. The
     * channels are already whole numbers, so adding 0.5 and truncating returns them unchanged.
     */
    private static int withFullAlpha(@ColorInt int color) {
        float red = Color.red(color) * 1.0f;
        float green = Color.green(color) * 1.0f;
        float blue = Color.blue(color) * 1.0f;
        return   Color.argb(255, (int)(red + 0.5), (int)(green + 0.5), (int)(blue + 0.5));
    }

    /**
     * 设置MIUI状态栏深色图标
     *
     * @param window 需要设置的窗口
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiDarkStatusBarIcon(Window window) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Reads the flag value from a static field of a vendor class. On devices without
                // that class, forName throws, the catch swallows the exception, and the method
                // returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * 更改魅族状态栏字体颜色为深色
     *
     * @param window 需要设置的窗口
     * @return boolean 成功执行返回true
     */

    public static boolean setMeizuDarkStatusBarIcon(Window window) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field flags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                flags.setAccessible(true);
                // ORs the dark-icon bit into a private flags field of this window's attributes.
                // Both fields are looked up by name, so a missing field throws and the method
                // returns false. setAttributes then pushes the modified attributes back to the
                // window.
                int originFlags = flags.getInt(lp);
                originFlags = originFlags | meizuFlags.getInt(null);
                flags.setInt(lp, originFlags);
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
