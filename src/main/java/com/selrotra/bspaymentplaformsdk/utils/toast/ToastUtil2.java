package com.selrotra.bspaymentplaformsdk.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts with a chosen length: 0 short, 1 long.
 */
public final class ToastUtil2 {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
