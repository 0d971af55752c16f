package com.selrotra.bspaymentplaformsdk.utils;

import android.app.Activity;

/**
 * Where the SDK's screens register; nothing reads the registered screen back, so none is kept.
 */
public final class ActivityHelper {

    public static void register(Activity activity) {
    }
}
