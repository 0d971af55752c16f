/*
 * Converts one coordinate pair by treating longitude as x and latitude as y, nudging the polar
 * radius and angle with small sine and cosine terms, then adding fixed offsets to each axis.
 */
package com.gardetia.smartcity.activities.newpark;

public final class CoordinateConverter
{
  public static GeoPoint gcj02ToBd09(double latitude, double longitude)
  {
    double radius = Math.sqrt(longitude * longitude + latitude * latitude) + Math.sin(latitude * (3.141592653589793D * 3000.0D / 180.0D)) * 2.0E-5D;
    double theta = Math.atan2(latitude, longitude) + Math.cos(longitude * (3.141592653589793D * 3000.0D / 180.0D)) * 3.0E-6D;
    double convertedLongitude = Math.cos(theta) * radius + 0.0065D;
    double convertedLatitude = radius * Math.sin(theta) + 0.006D;
    return new GeoPoint(convertedLatitude, convertedLongitude);
  }
}
