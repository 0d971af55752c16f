/*
 * Handles a click on one popup menu entry: it forwards the stored key, title, url and prajna to
 * the activity's static openMenuUrl, then closes the activity's popup window.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {
  final MoudleWebActivity_bak activity;
  final String url;
  final String title;
  final String key;
  final String prajna;

  MenuItemClickListener(MoudleWebActivity_bak activity, String key, String title, String url, String prajna) {
    this.activity = activity;
    this.key = key;
    this.title = title;
    this.url = url;
    this.prajna = prajna;
  }

  @Override
  public final void onClick(View v) {
    MoudleWebActivity_bak.openMenuUrl(activity, key, title, url, prajna);
    activity.popupWindow.dismiss();
  }
}
