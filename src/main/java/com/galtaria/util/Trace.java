package com.galtaria.util;

/**
 * While the enabled flag is true, writes the location of the calling code to the debug log.
 */
public class Trace {
    private static final String TAG = "com.galtaria.d.c";

    private static boolean enabled = true;

    public static void init() {
    }

    /** Logs the place it is called from. */
    public static void log() {
        if (enabled) {
            // Index 1 of a fresh stack trace is the frame that called log(), including its class,
            // method, file and line.
            android.util.Log.d(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
        }
    }
}
