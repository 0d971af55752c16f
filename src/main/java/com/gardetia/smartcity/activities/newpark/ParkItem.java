/*
 * Holds one list entry's title, subtitle, detail text, integer type and optional icon, starting
 * empty with type 0.
 */
package com.gardetia.smartcity.activities.newpark;

import android.graphics.drawable.Drawable;

public final class ParkItem
{
  String title;
  String subtitle;
  String detail;
  int type;
  Drawable icon;
  
  public ParkItem()
  {
    this.title = "";
    this.subtitle = "";
    this.detail = "";
    this.type = 0;
    this.icon = null;
  }
}
