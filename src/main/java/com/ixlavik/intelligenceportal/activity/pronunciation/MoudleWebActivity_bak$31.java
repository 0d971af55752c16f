/*
 * Runnable that hides the loading dialog if it is showing, then passes a JSON object with string
 * fields success and msg to the page's onYearlinkRegistAndJoinMeetingResult function.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import org.json.JSONObject;

final class MoudleWebActivity_bak$31 implements Runnable {
    final MoudleWebActivity_bak activity;
    final boolean success;
    final String msg;

    MoudleWebActivity_bak$31(MoudleWebActivity_bak activity, boolean success, String msg) {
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
            // The values are sent as strings, for example {"success":"false","msg":"null"} when
            // success is false and msg is null.
            jsonObj.put("success", success+"");
            jsonObj.put("msg", msg+"");
            final String js5 = "javascript:onYearlinkRegistAndJoinMeetingResult('" + jsonObj + "')";
            activity.loadJavascript(js5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
