/*
 * Permission callback whose two overrides both end by calling access$13300, so that step runs
 * whichever override is invoked. The list-taking override shows a toast first.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

final class MoudleWebActivity_bak$2 implements b_2 {
    final MoudleWebActivity_bak activity;
    MoudleWebActivity_bak$2(MoudleWebActivity_bak activity) {
        this.activity = activity;
    }
    @Override
    public void a(boolean b) {
        MoudleWebActivity_bak.access$13300(activity);
    }
    @Override
    public void a(List<String> denied, boolean never) {
        // When never is true, a fixed toast says permission was permanently refused and must be
        // granted by hand. Otherwise the denied list goes to PermissionToastUtils for its own
        // message.
        if (never) {
            Toast.makeText(activity, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
        } else {
            PermissionToastUtils.showPermissionDeniedToast(activity, denied);
        }
        MoudleWebActivity_bak.access$13300(activity);
    }
}
