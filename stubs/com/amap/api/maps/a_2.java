package com.amap.api.maps;

/**
 * Stand-in for the map SDK's map controller under its obfuscated name: the same map as AMap.
 */
public class a_2 extends AMap {
    /** The callback handed back when a camera animation ends. */
    public interface a_3 {
    }

    a_2(MapView view) {
        super(view);
    }
}
