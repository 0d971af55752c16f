/*
 * WebViewClient that keeps the activity's views in step with page loading. A load start hides the
 * error view. A finish tags layout pages, hides the loading view and notifies the activity and
 * navigationHelper. An error shows only the error view. Most callbacks also refresh the
 * navigationHelper buttons. URLs other than the tenpay payment pages are handed to access$10100
 * instead of being loaded directly.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlavik.intelligenceportal.R;

final class MoudleWebActivity_bak$3 extends WebViewClient {
    final MoudleWebActivity_bak activity;

    MoudleWebActivity_bak$3(MoudleWebActivity_bak activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.startsWith("https://wx.tenpay.com/")){
            // 微信支付页面交给 WebView 自己加载
            return false;
        }else{
            // Returning true tells the WebView not to load the URL itself, so access$10100 alone
            // decides what happens with it.
            MoudleWebActivity_bak.access$10100(activity,view,url);
            return true;
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.errorView.setVisibility(View.INVISIBLE);
        activity.navigationHelper.refreshButtons();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A URL that isLayoutUrl accepts is tagged true at once. Otherwise checkLayoutUrl decides,
        // and a false result leaves any earlier tag on the view unchanged.
        boolean f = activity.isLayoutUrl(url);
        if (!f) {
            boolean result = activity.checkLayoutUrl(url);
            if (result) {
                view.setTag(R.id.layout,result);
            }
        } else {
            view.setTag(R.id.layout,true);
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.navigationHelper.onPageLoaded();
        // The WebView's current URL is passed instead of the callback's url argument, so the
        // activity gets whatever the view reports at that moment.
        activity.onUrlLoaded(activity.webView.getUrl());
        activity.navigationHelper.refreshButtons();
        // access$13400 runs after the buttons are refreshed and before the superclass callback.
        MoudleWebActivity_bak.access$13400(activity);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On error the WebView itself is hidden, not just covered, and the loading view is hidden
        // as well.
        activity.errorView.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
        activity.webView.setVisibility(View.GONE);
        activity.navigationHelper.onPageError();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Buttons are refreshed on resource loads and history updates as well, so back and forward
        // state follows in-page navigation.
        activity.navigationHelper.refreshButtons();
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        activity.navigationHelper.refreshButtons();
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }
}
