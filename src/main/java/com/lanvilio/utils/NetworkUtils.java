package com.lanvilio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Connected through the mobile (cellular) network. */
    public static boolean isUsingMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network counts, so when Wi-Fi is the active network this gives false
        // even with mobile data on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, so both checks give false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
