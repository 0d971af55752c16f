package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

/** The network checks under the name some screens use; NetworkUtils2 does the work. */
public final class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils2.isNetworkAvailable(context);
	}
}
