package com.autonavi.base.ae.gmap;

import android.graphics.Point;

import com.autonavi.amap.mapcore.IPoint;

/**
 * Stand-in for the map engine's camera state: the centre in map units (one unit is one screen
 * pixel at level 20), the camera tilt a(), the zoom level b() (set with c(level)), the bearing c()
 * (set with b(degrees)), and the conversion of a screen point of the view to map units.
 */
public class GLMapState {
    private static final int UNIT_LEVEL = 20;
    private final int viewWidth;
    private final int viewHeight;
    private int centerX;
    private int centerY;
    private float cameraDegree;
    private float zoom = UNIT_LEVEL;
    private float bearing;

    public GLMapState(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public float a() {
        return cameraDegree;
    }

    public void a(float degree) {
        cameraDegree = degree;
    }

    public float b() {
        return zoom;
    }

    public void c(float level) {
        zoom = level;
    }

    public float c() {
        return bearing;
    }

    public void b(int degrees) {
        bearing = degrees;
    }

    public void a(IPoint out) {
        out.set(centerX, centerY);
    }

    public void a(int x, int y) {
        centerX = x;
        centerY = y;
    }

    /** The map point under the screen point (x, y) of the view. */
    public void a(int x, int y, Point out) {
        double units = Math.pow(2, UNIT_LEVEL - zoom);
        double dx = x - viewWidth / 2.0;
        double dy = y - viewHeight / 2.0;
        double angle = Math.toRadians(bearing);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        out.set(centerX + (int) Math.round(rx * units), centerY + (int) Math.round(ry * units));
    }
}
