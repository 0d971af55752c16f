package com.gardetia.smartcity.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Toasts of the push receiver, and whether a failed push operation can be tried again (the network
 * is connected).
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String message, Context context) {
        // Without a context nothing is shown and nothing is thrown.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean canRetry(Context context) {
        if (context == null) {
            return false;
        }
        // A missing connectivity service counts as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not yet connected does not allow a retry.
        return info != null && info.isConnected();
    }
}
