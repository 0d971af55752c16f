/*
 * Runnable that signals the web page by running yearlinkNativeInitFinish, with no arguments,
 * through the fragment's evaluateJs.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.webkit.WebView;

final class MoudleWebFragmentNew$22 implements Runnable
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$22(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        final WebView view = this.fragment.webView;
        // Unlike onYearlinkNativeInitFinish, this name has no "on" prefix, and the page must
        // define it exactly.
        this.fragment.evaluateJs("javascript:yearlinkNativeInitFinish()");
    }
}
