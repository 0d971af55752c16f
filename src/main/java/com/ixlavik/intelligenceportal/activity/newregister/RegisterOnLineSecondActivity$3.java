/*
 * Click listener that starts RegisterBankListActivity from RegisterOnLineSecondActivity with no
 * extras, so the list screen receives no data from this step.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.view.View;

final class RegisterOnLineSecondActivity$3
  implements View.OnClickListener
{
  final RegisterOnLineSecondActivity activity;

  RegisterOnLineSecondActivity$3(RegisterOnLineSecondActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.startActivity(new Intent(this.activity, RegisterBankListActivity.class));
  }
}
