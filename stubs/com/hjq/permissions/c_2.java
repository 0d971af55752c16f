// Stand-in for com.hjq.permissions.c_2, the runtime-permission library's permission names under
// their shortened names: a_2 is the permission groups (c location, d storage), handed on to
// Permission.Group.
package com.hjq.permissions;

public final class c_2 {

    private c_2() {
    }

    public static final class a_2 {
        public static final String[] c = Permission.Group.LOCATION;
        public static final String[] d = Permission.Group.STORAGE;

        private a_2() {
        }
    }
}
