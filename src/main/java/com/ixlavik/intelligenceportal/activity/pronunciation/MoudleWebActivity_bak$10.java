/*
 * Click listener for a pay-password popup button. It passes the fixed code "00002" to the
 * activity's handlePayPasswordAction and then dismisses orSetPayPasswordPopWindow.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MoudleWebActivity_bak$10 implements View.OnClickListener {
    final MoudleWebActivity_bak activity;
    MoudleWebActivity_bak$10(MoudleWebActivity_bak activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.handlePayPasswordAction("00002");
        activity.orSetPayPasswordPopWindow.dismiss();
    }
}
