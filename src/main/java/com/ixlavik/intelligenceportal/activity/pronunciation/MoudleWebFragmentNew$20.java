/*
 * Runnable that passes a numeric code to the web page by running the script function
 * onYearlinkCloudRegist through the fragment's evaluateJs.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.webkit.WebView;

final class MoudleWebFragmentNew$20 implements Runnable
{
    final int code;
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$20(final MoudleWebFragmentNew fragment, final int code) {
        this.fragment = fragment;
        this.code = code;
    }
    
    @Override
    public final void run() {
        // Example: code 5 yields javascript:onYearlinkCloudRegist('5'). An int needs no escaping
        // inside the quotes.
        final StringBuilder sb = new StringBuilder("javascript:onYearlinkCloudRegist('");
        sb.append(this.code);
        sb.append("')");
        final WebView view = this.fragment.webView;
        this.fragment.evaluateJs(sb.toString());
    }
}
