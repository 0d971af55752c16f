// Stand-in for com.hjq.permissions.b_2, the runtime-permission library's result callback under its
// shortened name: a(all) when some or all permissions are granted, a(denied, never) when some are
// denied (never: denied for good, the system will not ask again).
package com.hjq.permissions;

import java.util.List;

public interface b_2 {
    void a(boolean all);

    void a(List<String> denied, boolean never);
}
