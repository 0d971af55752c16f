/*
 * Returns the device's last known position, either as a two-element string array or as
 * BsLocationEntity JSON. It prefers the GPS provider and falls back to the network provider when
 * GPS is disabled or has no cached fix. Coordinates pass through CoordinateTransform.wgs84ToGcj02,
 * and elements 0 and 1 of its result are used as latitude and longitude. Any exception, or a
 * missing network fix, yields null.
 */
package com.selrotra.bspaymentplaformsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.selrotra.bspaymentplaformsdk.entity.BsLocationEntity;

/**
 * 手机定位帮助类
 */
public final class LocationHelper {

    /**
     * Passed to requestLocationUpdates. All callbacks are empty, so delivered updates are
     * discarded and callers only ever see getLastKnownLocation results.
     */
    static LocationListener listener = new LocationListener() {
        @Override
        public final void onLocationChanged(Location location) {
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };


    @SuppressLint("MissingPermission")
    public static String[] getLocation(Context context) {
        String[] point = null;

        try {
            LocationManager locationManager = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            // The cached GPS fix is used only when the provider is enabled and has one; otherwise
            // the network provider is tried.
            if (locationManager.isProviderEnabled("gps")) {
                Location sourceLocation = locationManager.getLastKnownLocation("gps");
                if (sourceLocation != null) {
                    double lng = sourceLocation.getLongitude();
                    double[] intent = CoordinateTransform.wgs84ToGcj02(
                            sourceLocation.getLatitude(), lng);
                    // The doubles become strings through concatenation. getLocationJson stores
                    // element 0 as latitude and element 1 as longitude.
                    point = new String[]{intent[0] + "", intent[1] + ""};
                } else {
                    point = requestNetworkLocation(context);
                }
            } else {
                point = requestNetworkLocation(context);
            }
        } catch (Exception ex) {
            // Exceptions, including any thrown inside requestNetworkLocation, are printed and
            // turned into null.
            ex.printStackTrace();
            return null;
        }
        return point;
    }

    @SuppressLint("MissingPermission")
    public static String getLocationJson(Context context) {
        String point = null;
        try {
            LocationManager e = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (e.isProviderEnabled("gps")) {
                Location sourceLocation = e.getLastKnownLocation("gps");
                if (sourceLocation != null) {
                    double lng = sourceLocation.getLongitude();
                    double[] intent = CoordinateTransform.wgs84ToGcj02(
                            sourceLocation.getLatitude(), lng);
                    String[] locations = new String[]{intent[0] + "", intent[1] + ""};
                    BsLocationEntity locationDto = new BsLocationEntity();
                    locationDto.setLatitude(locations[0]);
                    locationDto.setLongitude(locations[1]);
                    point = BsGsonUitl.toJson(locationDto);
                } else {
                    point = requestNetworkLocationJson(context);
                }
            } else {
                point = requestNetworkLocationJson(context);
            }
        } catch (Exception ex) {
            // Unlike getLocation, failures here are not printed.
            return null;
        }
        return point;
    }

    @SuppressLint("MissingPermission")
    private static String[] requestNetworkLocation(Context context) {
        String[] point = null;
        LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Asks for network updates at most every 6000 ms or every 10 m of movement.
        locMan.requestLocationUpdates("network",
                (long) 6000,
                (float) 10,
                listener);
        // Read right after registering, so this is whatever fix the provider already had; null
        // means there is no position.
        Location sourceLocation = locMan.getLastKnownLocation("network");
        if (sourceLocation != null) {
            double lng = sourceLocation.getLongitude();
            double[] intent = CoordinateTransform.wgs84ToGcj02(
                    sourceLocation.getLatitude(), lng);
            point = new String[]{intent[0] + "", intent[1] + ""};
            return point;
        } else {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static String requestNetworkLocationJson(Context context) {
        String point = null;
        try {
            LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locMan.requestLocationUpdates("network",
                    (long) 6000,
                    (float) 10,
                    listener);
            Location sourceLocation = locMan.getLastKnownLocation("network");
            if (sourceLocation != null) {
                double lng = sourceLocation.getLongitude();
                double[] intent = CoordinateTransform.wgs84ToGcj02(
                        sourceLocation.getLatitude(), lng);
                String[] locations = new String[]{intent[0] + "", intent[1] + ""};
                BsLocationEntity bsLocationEntity = new BsLocationEntity();
                bsLocationEntity.setLatitude(locations[0]);
                bsLocationEntity.setLongitude(locations[1]);
                // Serialized with BsGsonUitl.toJson, giving the same shape as the GPS branch of
                // getLocationJson.
                return BsGsonUitl.toJson(bsLocationEntity);
            } else {
                return null;
            }
        } catch (Exception ee) {
            return null;
        }
    }
}
