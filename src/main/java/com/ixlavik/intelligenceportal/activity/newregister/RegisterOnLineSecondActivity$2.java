/*
 * Click listener that opens WebViewLoadActivity from RegisterOnLineSecondActivity with a fixed
 * title and content key as extras.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.view.View;

import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;

final class RegisterOnLineSecondActivity$2
  implements View.OnClickListener
{
  final RegisterOnLineSecondActivity activity;

  RegisterOnLineSecondActivity$2(RegisterOnLineSecondActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, WebViewLoadActivity.class);
    // The title and the key string are the only data passed; nothing from the registration form
    // goes with them.
    intent.putExtra("WEBVIEW_TITLE", "社保注册注意事项");
    intent.putExtra("WEBVIEW_KEY", "key_socail_register_help");
    this.activity.startActivity(intent);
  }
}
