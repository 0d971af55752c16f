package com.selrotra.bspaymentplaformsdk.utils;

import android.content.Context;

/**
 * The application context of the running process, for code that has no context of its own.
 */
final class AppContextHolder {

    static Context getContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) application;
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
