package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's utilities: the great-circle distance in metres between two points
 * (haversine on a sphere of the Earth's mean radius).
 */
public class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371008.8;

    public static float calculateLineDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
