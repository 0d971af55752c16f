package com.selrotra.bspaymentplaformsdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the SDK screen that registered last.
 */
public final class ActivityHelper {

    private static WeakReference<Activity> current;

    public static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
