package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.r;

/**
 * Stand-in for the map SDK's map controller (a renderer; a_2 is the same map under its obfuscated
 * name). It keeps the camera, the markers (as views on the MapView), the my-location source, style
 * and last fix, and calls the app's listeners: map touches, marker taps (a tap that the listener
 * does not consume opens the info window) and the info window adapter.
 * The app implements each listener under one of two method names, so each interface hands one name
 * on to the other; the map calls the readable one.
 */
public class AMap {
    public interface InfoWindowAdapter {
        View a(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface d_2 extends InfoWindowAdapter {
        @Override
        default View a(Marker marker) {
            return a((r) marker);
        }

        default View a(r marker) {
            return a((Marker) marker);
        }
    }

    public interface m_2 extends OnMapTouchListener {
        @Override
        default void onTouch(MotionEvent event) {
            a(event);
        }

        default void a(MotionEvent event) {
            onTouch(event);
        }
    }

    public interface n extends OnMarkerClickListener {
        @Override
        default boolean onMarkerClick(Marker marker) {
            return b(marker);
        }

        default boolean b(Marker marker) {
            return b((r) marker);
        }

        default boolean b(r marker) {
            return onMarkerClick((Marker) marker);
        }
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    final MapView view;
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;
    private k locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                view.showMyLocation(new LatLng(location.getLatitude(), location.getLongitude()),
                        myLocationStyle == null ? null : myLocationStyle.a);
            }
        }

        @Override
        public void a(Location location) {
            onLocationChanged(location);
        }
    };

    private final r.Host markerHost = new r.Host() {
        @Override
        public View infoWindow(Marker marker) {
            return infoWindowAdapter == null ? null : infoWindowAdapter.a(marker);
        }

        @Override
        public void click(Marker marker) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.h();
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings d() {
        return uiSettings;
    }

    public CameraPosition a() {
        return camera;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void a(e_2 update) {
        if (update != null) {
            camera = update.apply(camera);
            view.requestLayout();
        }
    }

    public Marker a(MarkerOptions options) {
        return addMarker(options);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, view, markerHost);
    }

    public void setLocationSource(LocationSource source) {
        a(source);
    }

    public void a(k source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.a();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            source.a(locationListener);
        }
    }

    /** Turns the my-location layer on, which starts the location source. */
    public void b() {
        if (!myLocationEnabled) {
            myLocationEnabled = true;
            if (locationSource != null) {
                locationSource.a(locationListener);
            }
        }
    }

    /** Whether the my-location layer is on. */
    public boolean c() {
        return myLocationEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        a(style);
    }

    public void a(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void a(d_2 adapter) {
        setInfoWindowAdapter(adapter);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void a(n listener) {
        setOnMarkerClickListener(listener);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    public void a(m_2 listener) {
        setOnMapTouchListener(listener);
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    void destroy() {
        if (locationSource != null && myLocationEnabled) {
            locationSource.a();
        }
        myLocationEnabled = false;
    }
}
