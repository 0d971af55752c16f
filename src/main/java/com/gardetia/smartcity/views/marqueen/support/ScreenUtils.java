package com.gardetia.smartcity.views.marqueen.support;

import android.content.Context;

/** Screen sizes in pixels. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Width as the current display metrics report it, so it follows the orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
