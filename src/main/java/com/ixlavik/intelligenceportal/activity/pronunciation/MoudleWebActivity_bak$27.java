/*
 * Runnable that hides the loading dialog if it is showing, then passes a JSON object with string
 * fields success and msg to the page's onYearlinkRegistAndCallResult function.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import org.json.JSONObject;

final class MoudleWebActivity_bak$27 implements Runnable {
    final MoudleWebActivity_bak activity;
    final boolean success;
    final String msg;
    MoudleWebActivity_bak$27(MoudleWebActivity_bak activity, boolean success, String msg) {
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
            // Both values are concatenated with an empty string, so true becomes "true" and a null
            // msg is sent as "null" instead of dropping the key.
            jsonObj.put("success", success+"");
            jsonObj.put("msg", msg+"");
            // The JSON text is wrapped in single quotes, giving for example
            // javascript:onYearlinkRegistAndCallResult('{"success":"true","msg":"ok"}').
            final String js5 = "javascript:onYearlinkRegistAndCallResult('" + jsonObj + "')";
            activity.loadJavascript(js5);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
