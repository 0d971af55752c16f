// Stand-in for com.hjq.permissions.OnPermission, the runtime-permission library's result callback:
// hasPermission(isAll) when some or all permissions are granted, noPermission(denied, never) when
// some are denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /**
     * The library's callback also receives the list of granted permissions; this stub gives only
     * the flag.
     */
    void hasPermission(boolean isAll);

    void noPermission(List<String> denied, boolean never);
}
