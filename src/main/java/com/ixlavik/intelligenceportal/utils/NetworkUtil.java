package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

/** The network check under the name some screens use; NetworkUtils2 does the work. */
public final class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils2.isNetworkAvailable(context);
	}
}
