package com.autonavi.amap.mapcore;

import android.graphics.Point;

/**
 * Stand-in for the map engine's point in map units: a() takes one from a small pool, b() gives it
 * back.
 */
public class IPoint extends Point {
    private static final int POOL_SIZE = 32;
    private static final java.util.ArrayDeque<IPoint> POOL = new java.util.ArrayDeque<>();

    public static IPoint a() {
        synchronized (POOL) {
            IPoint point = POOL.poll();
            return point != null ? point : new IPoint();
        }
    }

    public void b() {
        set(0, 0);
        synchronized (POOL) {
            if (POOL.size() < POOL_SIZE) {
                POOL.push(this);
            }
        }
    }
}
