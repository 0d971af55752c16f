/*
 * Serializable latitude/longitude pair with public mutable fields; the two-argument constructor
 * takes latitude first, and the empty one leaves both at 0.0.
 */
package com.gardetia.smartcity.activities.newpark;

import java.io.Serializable;

public final class GeoPoint
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public double latitude;
  public double longitude;
  
  public GeoPoint() {}
  
  public GeoPoint(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
