// Stand-in for com.hjq.permissions.XXPermissions, the runtime-permission library's entry point:
// with(activity).permission(...).request(callback), a check a(context, permissions...) and the
// shortened builder a(activity). Hands on to Android's own permission check and request
// (PermissionRequest).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static e_2 a(Activity activity) {
        return e_2.a(activity);
    }

    /** Whether every one of the permissions is granted. */
    public static boolean a(Context context, String... permissions) {
        return PermissionRequest.isGranted(context, permissions);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(final OnPermission callback) {
        PermissionRequest.request(activity, permissions, new PermissionRequest.Result() {
            @Override
            public void granted(boolean all) {
                callback.hasPermission(all);
            }

            @Override
            public void denied(List<String> denied, boolean never) {
                callback.noPermission(denied, never);
            }
        });
    }

    public void request(final OnPermissionCallback callback) {
        PermissionRequest.request(activity, permissions, new PermissionRequest.Result() {
            @Override
            public void granted(boolean all) {
                callback.onGranted(all);
            }

            @Override
            public void denied(List<String> denied, boolean never) {
                callback.onDenied(denied, never);
            }
        });
    }
}
