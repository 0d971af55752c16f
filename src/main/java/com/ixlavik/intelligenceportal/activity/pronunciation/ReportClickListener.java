/*
 * Handles a menu action that sends event code 00003 through the activity's reportEvent and then
 * closes the activity's popup window.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
  final MoudleWebActivity_bak activity;

  ReportClickListener(MoudleWebActivity_bak activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.reportEvent("00003");
    activity.popupWindow.dismiss();
  }
}
