/*
 * Focus listener for the activity's activeCodeEdit: when focus leaves the field while it is empty,
 * it shows a toast and moves focus back to the field.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.view.View;
import android.widget.Toast;

final class RegisterOnLineSecondActivity$5
  implements View.OnFocusChangeListener
{
  final RegisterOnLineSecondActivity activity;

  RegisterOnLineSecondActivity$5(RegisterOnLineSecondActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
    {
      String code = this.activity.activeCodeEdit.getText().toString();
      if ((code == null) || ("".equals(code)))
      {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity, "请先输入邀请码", 1).show();
        // Posting to the field's handler runs the refocus after the current focus change has
        // finished, instead of changing focus inside this callback.
        this.activity.activeCodeEdit.getHandler().post(new RegisterOnLineSecondActivity$5$1(this));
      }
    }
  }
}
