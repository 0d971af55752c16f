package com.selrotra.bspaymentplaformsdk.http.client.util;

/**
 * Logging wrapper. The only output here is printStackTrace, gated by the enabled flag.
 */
public final class LogUtils {

    private static String TAG = "OkGo";
    private static boolean enabled = true;

    public static void logStackTrace(Throwable e) {
        if (enabled && e != null) e.printStackTrace();
    }

    /**
     * This method has an empty body and changes nothing.
     */
    public static void reset() {
    }
}
