package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

/** Converts density-independent sizes to pixels of the device's screen. */
public final class DensityUtil {
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/** Scale-independent size (text) in pixels. */
	public static float toPx(Context context, float sp) {
		return sp * context.getResources().getDisplayMetrics().scaledDensity;
	}
}
