package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's camera state: the centre and the zoom level (zoom, also named b).
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.b = zoom;
    }
}
