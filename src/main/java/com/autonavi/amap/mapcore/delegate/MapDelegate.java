/*
 * Declares what a map implementation has to provide. It covers lifecycle calls, camera queries and
 * moves, zoom limits, map type, circles and markers, my-location support, and view size and touch
 * input. It also covers rendering hooks and listeners, whose setters are named for camera,
 * map-click, marker-click and load events. Only the contract is shown here, so call order and
 * threading depend on whichever class implements it.
 */
package com.autonavi.amap.mapcore.delegate;

import com.amap.api.maps.e_2;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.k;
import com.amap.api.maps.model.r;
import com.amap.api.maps.o;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface MapDelegate {

    void onPause();

    CameraPosition getCameraPosition();

    float getMaxZoomLevel();

    float getMinZoomLevel();

    void clear();

    boolean isMyLocationEnabled();

    void stopAnimation();

    void startAnimation();

    android.location.Location getMyLocation();

    o getProjection();

    void requestRender();

    android.os.Handler getMainHandler();

    void invalidate();

    int getWidth();

    int getHeight();

    boolean isMapLoaded();

    android.view.View getMapView();

    void removeAllOverlays();

    k addCircle(CircleOptions circleOptions);

    int getMapType();

    void setMapType(int mapType);

    void setOnCameraListener(com.amap.api.maps.a_2.d_2 listener);

    void setOnMapClickListener(com.amap.api.maps.a_2.m_2 listener);

    void setOnMarkerClickListener(com.amap.api.maps.a_2.n listener);

    r addMarker(MarkerOptions markerOptions);

    void moveCamera(e_2 update);

    void setLocationSource(com.amap.api.maps.k locationSource);

    void setMyLocationStyle(MyLocationStyle style);

    void setLoadListener(com.autonavi.amap.a.a.b_2 listener);

    void runOnDrawFrame(Runnable runnable);

    /**
     * onDrawFrame, onSurfaceCreated and onSurfaceChanged take the same parameter lists as the
     * callbacks of android.opengl.GLSurfaceView.Renderer, so a renderer can pass its callbacks
     * straight through to these methods.
     */
    void onDrawFrame(GL10 gl);

    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    boolean onTouchEvent(android.view.MotionEvent event);

    void onCreate();

    void onResume();

    void setRenderMode(int renderMode);

    void onStop();

    void onDestroy();
}
