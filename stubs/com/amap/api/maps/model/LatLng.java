package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's geographic point: latitude and longitude in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept as given, unlike the SDK's LatLng, which clamps latitude to ±90 and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
