/*
 * Runnable that calls the page's yearlinkNativeInitFinish function, the name without the "on"
 * prefix, by loading a javascript: URL through loadJavascript.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

final class MoudleWebActivity_bak$21 implements Runnable {
    final MoudleWebActivity_bak activity;

    MoudleWebActivity_bak$21(MoudleWebActivity_bak activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.loadJavascript("javascript:yearlinkNativeInitFinish()");
    }
}
