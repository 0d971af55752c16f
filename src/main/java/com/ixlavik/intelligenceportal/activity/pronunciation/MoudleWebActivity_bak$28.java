/*
 * Runnable that hides the loading dialog if it is showing, then passes a JSON result to the page's
 * yearlinkJoinedMeeting function. success is always "true" because the constructor fixes it, so
 * only msg varies.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import org.json.JSONObject;

final class MoudleWebActivity_bak$28 implements Runnable {
    final MoudleWebActivity_bak activity;
    final boolean success;
    final String msg;

    MoudleWebActivity_bak$28(MoudleWebActivity_bak activity, String msg) {
        this.activity = activity;
        this.success = true;
        this.msg = msg;
    }
    @Override
    public void run() {
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("success", success+"");
            // msg is concatenated with an empty string, so a null msg is sent as "null" instead of
            // removing the key from the object.
            jsonObj.put("msg", msg+"");
            final String js5 = "javascript:yearlinkJoinedMeeting('" + jsonObj + "')";
            activity.loadJavascript(js5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
