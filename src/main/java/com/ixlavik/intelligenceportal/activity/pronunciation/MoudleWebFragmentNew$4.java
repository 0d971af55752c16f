/*
 * Drives the fragment's web page lifecycle: it routes link clicks, toggles the waiting, error-tip
 * and web views, and feeds each load event into the fragment's pageLoadTracker. Page-start,
 * resource and history events only call update. A finished page calls markLoaded before update,
 * and an error calls markFailed. Any SSL error stops the load.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlavik.intelligenceportal.R;

import java.io.PrintStream;

final class MoudleWebFragmentNew$4 extends WebViewClient {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$4(MoudleWebFragmentNew moudleWebFragmentNew) {
        this.this$0 = moudleWebFragmentNew;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        PrintStream out = System.out;
        // WeChat Pay pages are left to the WebView itself
        if (url.startsWith("https://wx.tenpay.com/")) {
            return false;
        }
        // Every other URL goes to the fragment helper along with the view, and returning true
        // stops the WebView from loading it on its own.
        MoudleWebFragmentNew.access$10700(this.this$0, view, url);
        return true;
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // 4 is INVISIBLE, so a tip left over from an earlier error is hidden but keeps its layout
        // space.
        this.this$0.noTipLayout.setVisibility(4);
        this.this$0.pageLoadTracker.update();
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        boolean z = false;
        if (this.this$0.isLayoutUrl(url)) {
            z = true;
        } else if (this.this$0.hasLayoutUrl(url)) {
            z = true;
        }
        // The tag is only ever set to true here and never cleared, so once a layout URL finishes
        // on this view, the view stays marked.
        if (z) {
            view.setTag(R.id.layout, Boolean.valueOf(true));
        }
        this.this$0.waitLayout.setVisibility(8);
        this.this$0.pageLoadTracker.markLoaded();
        // Reads the WebView's current URL rather than the url argument, so after a redirect the
        // two can differ.
        this.this$0.updateShareButton(this.this$0.webView.getUrl());
        this.this$0.pageLoadTracker.update();
        MoudleWebFragmentNew.access$13900(this.this$0);
        this.this$0.updateBackButton();
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        PrintStream out = System.out;
        new StringBuilder("----web----onReceivedError-").append(errorCode).append("|").append(description).append("|").append(failingUrl);
        // Error state: the tip is VISIBLE (0), and the waiting and web views are GONE (8).
        this.this$0.noTipLayout.setVisibility(0);
        this.this$0.waitLayout.setVisibility(8);
        this.this$0.webView.setVisibility(8);
        this.this$0.pageLoadTracker.markFailed();
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onLoadResource(WebView webView, String str) {
        this.this$0.pageLoadTracker.update();
        super.onLoadResource(webView, str);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        this.this$0.pageLoadTracker.update();
        super.doUpdateVisitedHistory(webView, str, z);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling without calling super stops loading the page whose certificate failed.
        handler.cancel();
    }
}
