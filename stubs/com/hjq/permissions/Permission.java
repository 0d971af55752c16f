// Stand-in for com.hjq.permissions.Permission, the runtime-permission library's permission names.
package com.hjq.permissions;

public final class Permission {

    private Permission() {
    }

    public static final class Group {
        public static final String[] STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        public static final String[] LOCATION = {
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"};

        private Group() {
        }
    }
}
