/*
 * Ties the next button of RegisterOnLineSecondActivity to a compound button, enabling it while
 * that button is checked and disabling it when unchecked.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.widget.CompoundButton;

final class RegisterOnLineSecondActivity$1
  implements CompoundButton.OnCheckedChangeListener
{
  final RegisterOnLineSecondActivity activity;

  RegisterOnLineSecondActivity$1(RegisterOnLineSecondActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked)
    {
      this.activity.nextButton.setEnabled(true);
      return;
    }
    this.activity.nextButton.setEnabled(false);
  }
}
