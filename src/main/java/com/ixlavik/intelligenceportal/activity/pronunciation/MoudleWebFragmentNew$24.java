/*
 * After the permissions are granted, reads the account fields from a JSON string captured at
 * construction. It attaches the fragment's registration listener and then registers that account
 * with the call SDK. A permanent denial shows a fixed toast. Other denials show a toast listing
 * the denied permissions, and no registration follows.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;

final class MoudleWebFragmentNew$24 implements b_2
{
    final String json;
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$24(final MoudleWebFragmentNew fragment, final String json) {
        this.fragment = fragment;
        this.json = json;
    }
    
    @Override
    public final void a(final List<String> deniedList, final boolean permanent) {
        // The early return keeps a permanent denial from also showing the per-permission toast.
        if (permanent) {
            Toast.makeText(this.fragment.getActivity(), "\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u6743\u9650", 0).show();
            return;
        }
        PermissionToastUtils.showPermissionDeniedToast(this.fragment.getActivity(), deniedList);
    }
    
    @Override
    public final void a(final boolean allGranted) {
        // Nothing happens when only some permissions were granted.
        if (allGranted) {
            final PrintStream out = System.out;
            final StringBuilder sb = new StringBuilder("-----yearlink---inityealLink--");
            sb.append(this.json);
            try {
                // Malformed JSON throws here and is caught below, so registration is skipped and
                // only a stack trace is printed.
                final JSONObject jsonObject = new JSONObject(this.json);
                // optString returns an empty string for a missing key, so absent fields are passed
                // on rather than causing a failure.
                final String name = jsonObject.optString("name");
                final String pwd = jsonObject.optString("pwd");
                final String server = jsonObject.optString("server");
                final String outbound = jsonObject.optString("outbound");
                // The listener is attached before registerAccount runs, so it is already in place
                // when registration starts.
                CallHelper.addRegistListener2(this.fragment.yearlinkRegistListener);
                CallHelper.registerAccount(name, pwd, server, outbound);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
