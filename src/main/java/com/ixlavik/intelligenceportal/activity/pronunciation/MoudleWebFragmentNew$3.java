/*
 * Permission callback that starts location in every outcome: a full grant, a partial grant, an
 * ordinary denial or a permanent denial. Both kinds of denial show a toast first.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

final class MoudleWebFragmentNew$3 implements b_2
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$3(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void a(final List<String> deniedList, final boolean permanent) {
        // Unlike the handlers that return after the permanent-denial toast, this one falls
        // through, so startLocation still runs.
        if (permanent) {
            Toast.makeText(this.fragment.getActivity(), "\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u6743\u9650", 0).show();
        }
        else {
            PermissionToastUtils.showPermissionDeniedToast(this.fragment.getActivity(), deniedList);
        }
        this.fragment.startLocation();
    }
    
    @Override
    public final void a(final boolean allGranted) {
        // allGranted is not checked, so location starts even when only some permissions were
        // granted.
        this.fragment.startLocation();
    }
}
