package com.selrotra.bspaymentplaformsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK.
 */
public final class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
