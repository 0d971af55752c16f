package com.gardetia.smartcity.views.refresh;

import android.content.res.Resources;

/** Sizes of the refresh headers and footers in pixels of this screen. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
