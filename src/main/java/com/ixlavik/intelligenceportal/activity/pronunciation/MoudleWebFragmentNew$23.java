/*
 * Handles the permission result before the call SDK starts. On a full grant it registers the
 * fragment's native-init listener and then initialises the SDK with the application. On denial it
 * only shows a toast.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.io.PrintStream;
import java.util.List;

final class MoudleWebFragmentNew$23 implements b_2
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$23(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void a(final List<String> deniedList, final boolean permanent) {
        // A permanent denial shows a fixed message and returns, which skips the per-permission
        // toast used for ordinary denials.
        if (permanent) {
            Toast.makeText(this.fragment.getActivity(), "\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u6743\u9650", 0).show();
            return;
        }
        PermissionToastUtils.showPermissionDeniedToast(this.fragment.getActivity(), deniedList);
    }
    
    @Override
    public final void a(final boolean allGranted) {
        // A partial grant (allGranted false) does nothing here.
        if (allGranted) {
            final PrintStream out = System.out;
            // The listener is added before initSdk, so it is already attached when initialisation
            // begins.
            CallHelper.addNativeInitListener(this.fragment.nativeInitListener);
            CallHelper.initSdk(this.fragment.getActivity().getApplication());
        }
    }
}
