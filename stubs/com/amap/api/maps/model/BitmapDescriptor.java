package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the map SDK's marker image: the bitmap a marker view shows.
 */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
