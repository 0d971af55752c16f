/*
 * Runnable that reports an integer code to the page by loading a javascript: URL that calls
 * onYearlinkCloudRegist.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

final class MoudleWebActivity_bak$19 implements Runnable {
    final MoudleWebActivity_bak activity;
    final int code;

    MoudleWebActivity_bak$19(MoudleWebActivity_bak activity, int code) {
        this.activity = activity;
        this.code = code;
    }
    @Override
    public void run() {
        // For code 0 the URL is javascript:onYearlinkCloudRegist('0').
        final String js = "javascript:onYearlinkCloudRegist('" + code + "')";
        activity.loadJavascript(js);
    }
}
