package com.gardetia.smartcity.utils;

import android.content.Context;

/** Top offsets of screens drawn under a see-through status bar. */
public final class DisplayUtils2 {
    private DisplayUtils2() {
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils2.getStatusBarHeight(context);
    }

    /** The margin that keeps a title bar below the status bar. */
    public static int getTopMargin(Context context) {
        return getStatusBarHeight(context);
    }
}
