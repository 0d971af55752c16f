package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's fix (a device reading): an android.location.Location with the
 * error code m (0 is a good fix) and the address parts b (province), c (city) and j (district).
 */
public class AMapLocation extends Location {
    public int m;
    public String b = "";
    public String c = "";
    public String j = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** A failed reading: no coordinates, error code m. */
    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.m = errorCode;
    }
}
