package com.gardetia.smartcity.utils;

import android.content.Context;

import java.util.List;

/** The denied-permission message (PermissionToastUtils) under the name AboutActivity uses. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static void showPermissionDeniedToast(Context context, List<String> permissions) {
        PermissionToastUtils.showPermissionDeniedToast(context, permissions);
    }
}
