/*
 * Click listener that closes the picker dialog passed to it; closing does nothing if that dialog
 * was never shown.
 */
package com.gardetia.smartcity.activities.newpark;

import android.view.View;

public final class PhotoPickerDialog$1
  implements View.OnClickListener
{
  final PhotoPickerDialog picker;
  
  public PhotoPickerDialog$1(PhotoPickerDialog picker)
  {
    this.picker = picker;
  }
  
  @Override
  public void onClick(View view)
  {
    this.picker.dismiss();
  }
}
