package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's map view (a renderer): a plain FrameLayout that draws no tiles. It
 * holds the one map (getMap), lays out each marker view (tagged with its point) and the my-location
 * dot by Web Mercator projection around the camera centre, puts an info window (tagged with its
 * marker view) above its marker, passes each touch to the map's touch listener, and keeps the
 * camera across a saved state. Lifecycle calls: a(state)/onCreate, a()/onResume, b()/onPause,
 * c()/onDestroy, b(state)/onSaveInstanceState.
 */
public class MapView extends FrameLayout {
    private static final double TILE_SIZE = 256;
    private a_2 map;
    private ImageView myLocationDot;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2 getMap() {
        if (map == null) {
            map = new a_2(this);
        }
        return map;
    }

    public void a(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_camera_zoom")) {
            getMap().camera = new CameraPosition(new LatLng(savedInstanceState.getDouble("amap_camera_lat"),
                    savedInstanceState.getDouble("amap_camera_lng")), savedInstanceState.getFloat("amap_camera_zoom"));
        }
    }

    public void a() {
        onResume();
    }

    /** Nothing is drawn frame by frame here, so resuming has nothing to restart. */
    public void onResume() {
    }

    public void b() {
        onPause();
    }

    /** Nothing is drawn frame by frame here, so pausing has nothing to stop. */
    public void onPause() {
    }

    public void c() {
        onDestroy();
    }

    /** Stops the location source and drops every overlay view. */
    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
        removeAllViews();
        myLocationDot = null;
    }

    public void b(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        CameraPosition camera = getMap().camera;
        outState.putDouble("amap_camera_lat", camera.target.latitude);
        outState.putDouble("amap_camera_lng", camera.target.longitude);
        outState.putFloat("amap_camera_zoom", camera.zoom);
    }

    void showMyLocation(LatLng at, BitmapDescriptor icon) {
        if (myLocationDot == null) {
            myLocationDot = new ImageView(getContext());
            addView(myLocationDot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        myLocationDot.setTag(at);
        myLocationDot.setImageBitmap((icon != null ? icon : BitmapDescriptorFactory.defaultMarker()).getBitmap());
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches only reach the listener: the camera never pans or zooms by gesture, as the real
        // map does.
        getMap().touched(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        CameraPosition camera = getMap().camera;
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double centreX = worldX(camera.target, scale);
        double centreY = worldY(camera.target, scale);
        int width = right - left;
        int height = bottom - top;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getTag() instanceof LatLng) {
                LatLng point = (LatLng) child.getTag();
                int x = (int) Math.round(width / 2.0 + worldX(point, scale) - centreX);
                int y = (int) Math.round(height / 2.0 + worldY(point, scale) - centreY);
                // a marker's image stands on its point, centred
                int l = x - child.getMeasuredWidth() / 2;
                int t = y - child.getMeasuredHeight();
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getTag() instanceof View) {
                View marker = (View) child.getTag();
                int l = (marker.getLeft() + marker.getRight()) / 2 - child.getMeasuredWidth() / 2;
                int t = marker.getTop() - child.getMeasuredHeight();
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            }
        }
    }

    private static double worldX(LatLng point, double scale) {
        return (point.longitude + 180.0) / 360.0 * scale;
    }

    private static double worldY(LatLng point, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, point.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }
}
