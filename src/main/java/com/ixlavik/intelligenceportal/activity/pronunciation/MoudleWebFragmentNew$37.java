/*
 * Receives a payment result, turns the result code into a success flag and a payload with the
 * UnifyPayInterface helpers, and hands both to a fragment helper.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.gardetia.smartcity.unifypay.UnifyPayInterface;

import java.io.PrintStream;

final class MoudleWebFragmentNew$37 implements UnifyPayInterface.LCUnifyPayListener
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$37(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onResult(final String resultCode, final String result) {
        final PrintStream out = System.out;
        final StringBuilder sb = new StringBuilder("----payresult---");
        sb.append(resultCode);
        sb.append("|");
        sb.append(result);
        // Both helpers take resultCode, so the code decides the success flag and also takes part
        // in choosing the payload built from the raw result.
        final boolean success = UnifyPayInterface.isSuccess(resultCode);
        final String payData = UnifyPayInterface.getPayData(resultCode, result);
        final MoudleWebFragmentNew fragment = this.fragment;
        // The fragment helper receives only the derived flag and payload, not the raw code.
        MoudleWebFragmentNew.access$11500(fragment, success, payData);
    }
}
