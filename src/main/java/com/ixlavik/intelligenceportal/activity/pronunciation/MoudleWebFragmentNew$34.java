/*
 * Once all permissions are granted, shows queryDialog if it is hidden and starts a join-only call
 * through the call SDK with the captured params string, reporting to the fragment's call listener.
 * Any denial only shows a toast.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

final class MoudleWebFragmentNew$34 implements b_2
{
    final String params;
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$34(final MoudleWebFragmentNew fragment, final String params) {
        this.fragment = fragment;
        this.params = params;
    }
    
    @Override
    public final void a(final List<String> deniedList, final boolean permanent) {
        if (permanent) {
            // A permanent denial shows a fixed message and returns, which skips the per-permission
            // toast.
            Toast.makeText(this.fragment.getActivity(), "\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u6743\u9650", 0).show();
            return;
        }
        PermissionToastUtils.showPermissionDeniedToast(this.fragment.getActivity(), deniedList);
    }
    
    @Override
    public final void a(final boolean allGranted) {
        // A partial grant starts nothing and shows no toast.
        if (allGranted) {
            // A null dialog is skipped, and the isShowing check avoids showing the dialog twice.
            if (this.fragment.queryDialog != null && !this.fragment.queryDialog.isShowing()) {
                this.fragment.queryDialog.show();
            }
            // The call starts even when queryDialog is null.
            CallHelper.startJoinOnly(this.fragment.getActivity(), this.params, this.fragment.yearlinkCallListener);
        }
    }
}
