package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.CookieHandler;
import java.net.CookieManager;

/** State of the device's network connection. */
public final class NetworkUtils2 {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service, the device counts as offline.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as no connection.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/** Forgets the cookies that the server set for the session. */
	public static void clearCookies() {
		CookieHandler handler = CookieHandler.getDefault();
		// Only the store of a java.net CookieManager is emptied; any other default handler, or
		// none, is left as it is.
		if (handler instanceof CookieManager) {
			((CookieManager) handler).getCookieStore().removeAll();
		}
	}
}
