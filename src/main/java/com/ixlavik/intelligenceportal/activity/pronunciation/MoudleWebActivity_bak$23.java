/*
 * Permission callback that, when a(boolean) gets true, adds the activity's nativeInitListener to
 * CallHelper and then initializes the SDK with the application. The list-taking override only
 * shows a toast.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

final class MoudleWebActivity_bak$23 implements b_2 {
    final MoudleWebActivity_bak activity;
    MoudleWebActivity_bak$23(MoudleWebActivity_bak activity) {
        this.activity = activity;
    }
    @Override
    public void a(boolean b) {
        if (b) {
            // The listener is added before initSdk so that it is already registered when
            // initialization starts. A false flag does neither step.
            CallHelper.addNativeInitListener(activity.nativeInitListener);
            CallHelper.initSdk(activity.getApplication());
        }
    }
    @Override
    public void a(List<String> denied, boolean never) {
        if (never) {
            Toast.makeText(activity, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
        } else {
            PermissionToastUtils.showPermissionDeniedToast(activity, denied);
        }
    }
}
