/*
 * Reports a joined meeting to the web page. It closes queryDialog if that is showing, builds JSON
 * with success and msg as strings, and calls yearlinkJoinedMeeting with the escaped JSON inside
 * single quotes.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.webkit.WebView;

import java.io.PrintStream;

import org.json.JSONObject;

final class MoudleWebFragmentNew$28 implements Runnable
{
    final String msg;
    final boolean success;
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$28(final MoudleWebFragmentNew fragment, final String msg) {
        this.fragment = fragment;
        // success is always true here because the constructor takes no flag, so this report never
        // carries a failure.
        this.success = true;
        this.msg = msg;
    }
    
    @Override
    public final void run() {
        try {
            if (this.fragment.queryDialog != null && this.fragment.queryDialog.isShowing()) {
                this.fragment.queryDialog.dismiss();
            }
            final JSONObject jsonObject = new JSONObject();
            final StringBuilder sb = new StringBuilder();
            sb.append(this.success);
            // Stored as the string "true", not a JSON boolean, because the flag goes through a
            // StringBuilder.
            jsonObject.put("success", sb.toString());
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(this.msg);
            // A null msg is stored as the text "null".
            jsonObject.put("msg", sb2.toString());
            final PrintStream out = System.out;
            final StringBuilder sb3 = new StringBuilder("javascript:yearlinkJoinedMeeting('");
            // Backslashes are doubled before quotes are escaped. Reversing the order would also
            // double the backslash added in front of each quote.
            sb3.append(jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'"));
            sb3.append("')");
            final WebView view = this.fragment.webView;
            this.fragment.evaluateJs(sb3.toString());
        }
        catch (Exception ex) {
            // Errors from JSON building or script evaluation are printed and swallowed, so run
            // never throws to its caller.
            ex.printStackTrace();
        }
    }
}
