package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's camera change factory: move the centre to a point, or zoom to a level.
 */
public class CameraUpdateFactory {
    public static e_2 a(LatLng target) {
        return new e_2(target, null);
    }

    public static e_2 a(float zoom) {
        return zoomTo(zoom);
    }

    public static e_2 zoomTo(float zoom) {
        return new e_2(null, zoom);
    }
}
