/*
 * Holds the screen's pixel width and height, measured from the first Activity passed to
 * getInstance. It also carries fixed design sizes of 1080×1920 pixels and a 360 smallest width.
 * Later calls ignore their argument and return the same instance, so the measurements are not
 * refreshed after rotation or a display change.
 */
package com.gardetia.smartcity.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕相关信息
 */
public final class ScreenInfo {

    public static ScreenInfo getInstance(Activity activity) {
        if( instance == null )
            instance = new ScreenInfo(activity);
        return instance;
    }

    private ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private static ScreenInfo instance;

    /**
     * 屏幕宽度
     */
    public int screenWidth;

    /**
     * 屏幕高度
     */
    public int screenHeight;
    /**
     * 设计稿宽度
     */
    public float designWidth = 1080f;

    /**
     * 设计稿高度
     */
    public float designHeight = 1920f;

    /**
     * 设计稿最小尺寸
     */
    public int designSmallestWidthDp = 360;
}
