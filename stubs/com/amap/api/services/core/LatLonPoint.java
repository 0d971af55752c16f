package com.amap.api.services.core;

/**
 * Stand-in for the search service's point: latitude and longitude in degrees.
 */
public class LatLonPoint {
    final double latitude;
    final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
