/*
 * Runnable that hides the loading dialog if it is showing, then passes a JSON object with string
 * fields success and msg to the page's onYearlinkJoinMeetingResult function.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import org.json.JSONObject;

final class MoudleWebActivity_bak$29 implements Runnable {
    final MoudleWebActivity_bak activity;
    final boolean success;
    final String msg;

    MoudleWebActivity_bak$29(MoudleWebActivity_bak activity, boolean success, String msg) {
        this.activity = activity;
        this.success = success;
        this.msg = msg;
    }
    @Override
    public void run() {
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            JSONObject jsonObj = new JSONObject();
            // The values are stored as strings, so the page sees "true" or "false", not booleans.
            // A null msg becomes "null".
            jsonObj.put("success", success+"");
            jsonObj.put("msg", msg+"");
            final String js5 = "javascript:onYearlinkJoinMeetingResult('" + jsonObj + "')";
            activity.loadJavascript(js5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
