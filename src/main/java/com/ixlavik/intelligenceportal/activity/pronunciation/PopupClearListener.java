/*
 * Handles a menu action that calls the activity's static clearWebData and then dismisses the
 * PopupWindow passed to the constructor, not the activity's popupWindow field.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.widget.PopupWindow;

final class PopupClearListener implements View.OnClickListener {
  final MoudleWebActivity_bak activity;
  final PopupWindow popupWindow;

  PopupClearListener(MoudleWebActivity_bak activity, PopupWindow popupWindow) {
    this.activity = activity;
    this.popupWindow = popupWindow;
  }

  @Override
  public final void onClick(View v) {

    MoudleWebActivity_bak.clearWebData(activity);
     popupWindow.dismiss();
  }
}
