package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the map SDK's location source under its readable names (activate/deactivate, also
 * a(listener)/a()). The app implements one of the names, so each hands on to the next; the map
 * calls k's a(listener) and a().
 */
public interface LocationSource extends k {
    interface OnLocationChangedListener extends k.a_2 {
        void onLocationChanged(Location location);
    }

    default void activate(OnLocationChangedListener listener) {
        a(listener);
    }

    default void a(OnLocationChangedListener listener) {
        a((k.a_2) listener);
    }

    @Override
    default void a(k.a_2 listener) {
        activate((OnLocationChangedListener) listener);
    }

    default void deactivate() {
        a();
    }

    @Override
    default void a() {
        deactivate();
    }
}
