package com.amap.api.maps.model.a;

import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for the map SDK's bounce animation of a marker: the marker drops one marker height
 * onto its place and bounces.
 */
public class b_2 extends a_2 {
    @Override
    public android.view.animation.Animation view(int markerHeight) {
        TranslateAnimation drop = new TranslateAnimation(0f, 0f, -markerHeight, 0f);
        drop.setDuration(duration);
        drop.setInterpolator(new BounceInterpolator());
        return drop;
    }
}
