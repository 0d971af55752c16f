/*
 * Closes queryDialog if it is showing, then runs the page function onYearlinkCancelButtonClick
 * with no arguments.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.webkit.WebView;

import java.io.PrintStream;

final class MoudleWebFragmentNew$29 implements Runnable
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$29(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        try {
            // A null dialog is skipped, and a dialog that is not on screen is not dismissed again.
            if (this.fragment.queryDialog != null && this.fragment.queryDialog.isShowing()) {
                this.fragment.queryDialog.dismiss();
            }
            final PrintStream out = System.out;
            final WebView view = this.fragment.webView;
            this.fragment.evaluateJs("javascript:onYearlinkCancelButtonClick()");
        }
        catch (Exception ex) {
            // Any failure is printed and swallowed, so run never throws to its caller.
            ex.printStackTrace();
        }
    }
}
