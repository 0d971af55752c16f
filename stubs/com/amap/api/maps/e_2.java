package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's camera change (obfuscated name): a new centre or a new zoom level,
 * clamped to the levels the map has (3 to 20).
 */
public final class e_2 {
    private final LatLng target;
    private final Float zoom;

    e_2(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition camera) {
        LatLng newTarget = target != null ? target : camera.target;
        float newZoom = zoom != null ? Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom)) : camera.zoom;
        return new CameraPosition(newTarget, newZoom);
    }
}
