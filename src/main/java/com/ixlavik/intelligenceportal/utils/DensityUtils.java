package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

/** Size conversion under the name some screens use; DensityUtil does the work. */
public final class DensityUtils {
	public static int dpToPx(Context context, float dp) {
		return DensityUtil.dpToPx(context, dp);
	}
}
