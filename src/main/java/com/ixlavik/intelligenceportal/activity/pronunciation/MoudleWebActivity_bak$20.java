/*
 * Runnable that calls the page's onYearlinkNativeInitFinish function by loading a javascript: URL
 * through the activity's loadJavascript.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

final class MoudleWebActivity_bak$20 implements Runnable {
    final MoudleWebActivity_bak activity;

    MoudleWebActivity_bak$20(MoudleWebActivity_bak activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.loadJavascript("javascript:onYearlinkNativeInitFinish()");
    }
}
