/*
 * Implements JsWebViewManager.Bridge while holding the MoudleWebActivity_bak it was created for.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.ixlavik.intelligenceportal.utils.JsWebViewManager;

final class WebBridgeHandler implements JsWebViewManager.Bridge {
  final MoudleWebActivity_bak activity;

  WebBridgeHandler(MoudleWebActivity_bak activity) {
    this.activity = activity;
  }

}
