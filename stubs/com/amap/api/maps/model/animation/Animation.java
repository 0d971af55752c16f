package com.amap.api.maps.model.animation;

/**
 * Stand-in for the map SDK's marker animation: b() gives its length in milliseconds; the marker
 * view runs the Android animation that view(height) builds.
 */
public abstract class Animation {
    protected long duration = 500L;

    public long b() {
        return duration;
    }

    public abstract android.view.animation.Animation view(int markerHeight);
}
