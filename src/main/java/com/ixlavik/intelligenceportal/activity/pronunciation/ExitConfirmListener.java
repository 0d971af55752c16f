/*
 * Handles the two buttons of the activity's exit dialog: confirming closes the whole application
 * through ZjsyApplication, while cancelling leaves only this module, logging a record and
 * finishing the activity.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Context;

import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.views.ConfirmDialog;

final class ExitConfirmListener implements ConfirmDialog.ConfirmListener {
  final MoudleWebActivity_bak activity;

  ExitConfirmListener(MoudleWebActivity_bak activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    activity.exitDialog.dismiss();
    ZjsyApplication.getInstance().exitApplication();
  }

  @Override
  public void onCancel() {
    activity.exitDialog.dismiss();
    // Logs a "moduleOut" record for the module being left, before finish() closes it.
    RecordManager.getInstance(activity).addRecord("moduleOut", activity.moduleId, "");
    activity.finish();
  }
}
