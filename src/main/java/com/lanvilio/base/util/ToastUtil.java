/*
 * Shows one short message at a time on the main thread. Each call posts a task to a main-looper
 * Handler. That task cancels any ToastWindow still held in the shared mToast, then builds and
 * shows a new one. The new window gets the application context, 3000, and the DisplayUtils.dip2px
 * result for 4.
 */
package com.lanvilio.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvilio.base.view.ToastWindow;

public class ToastUtil {

    private static final String TAG = "ToastWindow";
    /**
     * Shared by both overloads and only touched inside tasks run on the main looper, so
     * cancel-then-replace happens in posting order.
     */
    private static ToastWindow mToast;
    /**
     * Bound to the main Looper, so callers on any thread still get the window created and shown on
     * the UI thread.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void toast(final Context context, final int resId) {
        // A null context is dropped silently and nothing is posted.
        if (context == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                // The caller's own context is still used here for the pixel conversion, while the
                // window receives the application context.
                mToast = new ToastWindow(context.getApplicationContext(), resId, 3000, DisplayUtils.dip2px(context, 4));
                mToast.show();
            }
        });

    }


    public static void toast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = new ToastWindow(context.getApplicationContext(), msg, 3000, DisplayUtils.dip2px(context, 4));
                mToast.show();
            }
        });
    }


}
