package com.gardetia.smartcity.activities.weather;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels of the device's screen.
 */
public final class SizeUtil {
	/** The size rounded to the nearest pixel. */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive sizes: 3 dp at
		// density 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The size as a pixel size to lay out with: rounded, and at least 1 pixel for a size above 0. */
	public static int dpToPixelSize(Context context, int dp) {
		int px = dpToPx(context, dp);
		// On a density below 0.5 a positive size could round to 0; it is kept at 1 pixel.
		return px == 0 && dp > 0 ? 1 : px;
	}
}
