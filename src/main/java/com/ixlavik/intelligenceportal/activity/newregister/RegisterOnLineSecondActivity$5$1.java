/*
 * Runnable that moves focus back to the activity's activeCodeEdit through focusField; it is posted
 * by the focus listener when the code field is left empty.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

final class RegisterOnLineSecondActivity$5$1
  implements Runnable
{
  final RegisterOnLineSecondActivity$5 focusListener;

  RegisterOnLineSecondActivity$5$1(RegisterOnLineSecondActivity$5 focusListener)
  {
    this.focusListener = focusListener;
  }

  @Override
  public final void run()
  {
    this.focusListener.activity.focusField(this.focusListener.activity.activeCodeEdit);
  }
}
