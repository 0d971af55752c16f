// Stand-in for com.hjq.permissions.OnPermissionCallback, the runtime-permission library's result
// callback: onGranted(all) when some or all permissions are granted, onDenied(denied, never) when
// some are denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * The library's onGranted also receives the list of granted permissions; this stub gives only
     * the flag.
     */
    void onGranted(boolean all);

    void onDenied(List<String> denied, boolean never);
}
