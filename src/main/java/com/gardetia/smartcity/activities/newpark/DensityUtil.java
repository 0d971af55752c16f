package com.gardetia.smartcity.activities.newpark;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels of the device's screen, rounded to the nearest
 * pixel.
 */
public final class DensityUtil {
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
		// which gives 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
