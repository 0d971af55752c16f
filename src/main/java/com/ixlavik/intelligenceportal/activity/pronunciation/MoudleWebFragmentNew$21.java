/*
 * Runnable that signals the web page by running the script function onYearlinkNativeInitFinish,
 * with no arguments, through the fragment's evaluateJs.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.webkit.WebView;

final class MoudleWebFragmentNew$21 implements Runnable
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$21(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        final WebView view = this.fragment.webView;
        // The page must define this exact function name for the call to have any effect.
        this.fragment.evaluateJs("javascript:onYearlinkNativeInitFinish()");
    }
}
