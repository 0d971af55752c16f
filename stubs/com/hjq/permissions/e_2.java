// Stand-in for com.hjq.permissions.e_2, the runtime-permission library's request builder under its
// shortened name: e_2.a(activity).a(permissions...).a(callback). Hands on to Android's own
// permission check and request (PermissionRequest).
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class e_2 {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private e_2(Activity activity) {
        this.activity = activity;
    }

    public static e_2 a(Activity activity) {
        return new e_2(activity);
    }

    public e_2 a(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void a(final b_2 callback) {
        PermissionRequest.request(activity, permissions, new PermissionRequest.Result() {
            @Override
            public void granted(boolean all) {
                callback.a(all);
            }

            @Override
            public void denied(List<String> denied, boolean never) {
                callback.a(denied, never);
            }
        });
    }
}
