/*
 * Handles the verification SDK's response map by reading resultStatus. Status "9001" calls one
 * fragment helper, and every other status, including a missing one, calls requestFaceCheck.
 * Exceptions inside that branch are caught and printed.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.io.PrintStream;
import java.util.Map;

final class MoudleWebFragmentNew$38 implements ICallback
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$38(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onResponse(final Map<String, String> map) {
        try {
            final String resultStatus = map.get("resultStatus");
            map.get("result");
            final PrintStream out = System.out;
            final StringBuilder sb = new StringBuilder("-----startService------onResponse-----");
            sb.append(map);
            // equals is called on the literal, so a missing resultStatus (null) does not throw and
            // falls through to the last branch.
            if ("9001".equals(resultStatus)) {
                MoudleWebFragmentNew.access$9800(this.fragment);
            }
            else if ("9000".equals(resultStatus)) {
                // This branch and the fallback both call requestFaceCheck, so only "9001" takes a
                // different path.
                this.fragment.requestFaceCheck();
            }
            else {
                this.fragment.requestFaceCheck();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The lines after the try run even after a caught exception. They read faceCheckStarted
        // and resumeRefresh but change no state.
        final PrintStream out = System.out;
        final StringBuilder sb2 = new StringBuilder("------alipayface----response---");
        sb2.append(this.fragment.faceCheckStarted);
        sb2.append("|");
        sb2.append(this.fragment.resumeRefresh);
        sb2.append(JSON.toJSONString(map));
    }
}
