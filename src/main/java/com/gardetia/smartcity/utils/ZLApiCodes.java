package com.gardetia.smartcity.utils;

import android.content.Context;

/** AppNavigator's answer checks under the name the online register screen uses. */
public final class ZLApiCodes {
    private ZLApiCodes() {
    }

    public static boolean isSuccess(int code) {
        return AppNavigator.isSuccessCode(code);
    }

    public static void handleError(Context context, int requestCode, int code, String message) {
        AppNavigator.showLoginError(context, requestCode, code, message);
    }
}
