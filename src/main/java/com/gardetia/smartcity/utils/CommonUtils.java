package com.gardetia.smartcity.utils;

import android.content.Context;

/** AppNavigator's answer checks and web page opening under the name their callers use. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isSuccessCode(int code) {
        return AppNavigator.isSuccessCode(code);
    }

    public static void showLoginError(Context context, int requestCode, int code, String message) {
        AppNavigator.showLoginError(context, requestCode, code, message);
    }

    public static void openWebPage(Context context, String key, String name, String url) {
        AppNavigator.openWebPage(context, key, name, url);
    }
}
