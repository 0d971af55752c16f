package com.amap.api.location;

/**
 * Stand-in for the location SDK's fix listener under its readable name. The app implements it
 * under either method name (onLocationChanged or a), so each one hands on to the other; the client
 * calls a.
 */
public interface AMapLocationListener extends b_2 {
    default void onLocationChanged(AMapLocation location) {
        a(location);
    }

    @Override
    default void a(AMapLocation location) {
        onLocationChanged(location);
    }
}
