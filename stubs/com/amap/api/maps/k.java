package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the map SDK's location source (obfuscated name): the map starts it with a(listener)
 * when its my-location layer is on and stops it with a(); the source hands fixes to the listener.
 */
public interface k {
    interface a_2 {
        void a(Location location);
    }

    void a(a_2 listener);

    void a();
}
