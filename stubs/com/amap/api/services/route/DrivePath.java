package com.amap.api.services.route;

/**
 * Stand-in for the route service's driving path: g its length in metres.
 */
public class DrivePath {
    public final float g;

    DrivePath(float length) {
        this.g = length;
    }
}
