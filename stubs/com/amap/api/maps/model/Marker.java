package com.amap.api.maps.model;

import android.view.ViewGroup;

import com.amap.api.maps.model.animation.Animation;

/**
 * Stand-in for the map SDK's marker under its readable names; the marker itself is r.
 */
public class Marker extends r {
    public Marker(MarkerOptions options, ViewGroup mapView, Host host) {
        super(options, mapView, host);
    }

    public void setIcon(BitmapDescriptor icon) {
        a(icon);
    }

    public void showInfoWindow() {
        h();
    }

    public void hideInfoWindow() {
        i();
    }

    public boolean isInfoWindowShown() {
        return j();
    }

    public void setAnimation(Animation animation) {
        a(animation);
    }
}
