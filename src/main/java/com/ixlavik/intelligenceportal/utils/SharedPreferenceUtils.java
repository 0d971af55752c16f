package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

/** The user's settings under the name some screens use; SharedPrefsUtil does the work. */
public final class SharedPreferenceUtils {
	public static void putSharedPreference(Context context, String name, Object data) {
		SharedPrefsUtil.putSharedPreference(context, name, data);
	}
}
