/*
 * Click listener that forwards the code, message and detail captured when it was built to
 * access$10500, then cancels its dialog. Unlike the fixed-refusal listener, the values it reports
 * come from whoever creates it.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.app.Dialog;
import android.view.View;

final class MoudleWebActivity_bak$13 implements View.OnClickListener {
    final MoudleWebActivity_bak activity;
    final Dialog dialog;
    final String code;        //code
    final String message;    //消息
    final String detail;
    /**
     * The dialog is the last constructor parameter. Callers must pass the three strings in code,
     * message, detail order, because that is the order in which they reach access$10500.
     */
    MoudleWebActivity_bak$13(MoudleWebActivity_bak activity, String code, String message, String detail, Dialog dialog) {
        this.activity = activity;
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MoudleWebActivity_bak.access$10500(activity, code, message, detail);
        dialog.cancel();
    }
}
