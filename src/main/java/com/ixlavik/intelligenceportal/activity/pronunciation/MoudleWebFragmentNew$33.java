/*
 * Sends the result of registering and joining a meeting to the web page. It closes queryDialog if
 * that is showing, packs success and msg into JSON as strings, and calls
 * onYearlinkRegistAndJoinMeetingResult with that JSON inside single quotes. Exceptions are caught
 * and printed.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.webkit.WebView;

import java.io.PrintStream;

import org.json.JSONObject;

final class MoudleWebFragmentNew$33 implements Runnable
{
    final String msg;
    final boolean success;
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$33(final MoudleWebFragmentNew fragment, final boolean success, final String msg) {
        this.fragment = fragment;
        this.success = success;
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
            // The flag goes through a StringBuilder, so the JSON holds "true" or "false" as text.
            jsonObject.put("success", sb.toString());
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(this.msg);
            // A null msg is stored as the text "null".
            jsonObject.put("msg", sb2.toString());
            final PrintStream out = System.out;
            // JSON is wrapped in single quotes, so backslashes and quotes in it are escaped for the script.
            final StringBuilder sb3 = new StringBuilder("javascript:onYearlinkRegistAndJoinMeetingResult('");
            // Example: msg a'b becomes a\'b inside the quoted argument. Doubling backslashes first
            // keeps the backslash added before each quote from being doubled too.
            sb3.append(jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'"));
            sb3.append("')");
            final WebView view = this.fragment.webView;
            this.fragment.evaluateJs(sb3.toString());
        }
        catch (Exception ex) {
            // A failure after dismissal leaves the dialog closed with no page call.
            ex.printStackTrace();
        }
    }
}
