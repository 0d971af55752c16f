package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's marker options: position, image, b the text the marker carries and f
 * whether it can be dragged.
 */
public class MarkerOptions {
    public String b;
    public boolean f;
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions a(LatLng position) {
        return position(position);
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(BitmapDescriptor icon) {
        return icon(icon);
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
