/*
 * Click listener that runs access$15700 on the activity and then dismisses the popup window it was
 * built with, so the action runs before the popup closes.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.widget.PopupWindow;

final class MoudleWebActivity_bak$38 implements View.OnClickListener {
    final MoudleWebActivity_bak activity;
    final PopupWindow popupWindow;

    MoudleWebActivity_bak$38(MoudleWebActivity_bak activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }
    @Override
    public void onClick(View v) {
        MoudleWebActivity_bak.access$15700(activity);
        popupWindow.dismiss();
    }
}
