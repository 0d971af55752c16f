/*
 * Click listener that reports a refusal through access$10500 and then cancels the dialog it was
 * built with. The code is "-1", the message means "user refused authorization", and the detail is
 * empty.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.app.Dialog;
import android.view.View;

final class MoudleWebActivity_bak$12 implements View.OnClickListener {
    final MoudleWebActivity_bak activity;
    final Dialog dialog;

    MoudleWebActivity_bak$12(MoudleWebActivity_bak activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        MoudleWebActivity_bak.access$10500(activity, "-1", "用户拒绝授权", "");
        dialog.cancel();
    }
}
