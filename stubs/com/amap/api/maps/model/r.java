package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.model.animation.Animation;

/**
 * Stand-in for the map SDK's marker (obfuscated name; Marker is the same marker under its readable
 * name). A marker is a plain image view on the map view, placed there by its position; c() gives
 * the text it carries, h()/i()/j() show, hide and tell its info window, a(image) sets its image,
 * a(animation) and l() set and start its animation.
 */
public abstract class r {
    /** What a marker asks of the map that holds it. */
    public interface Host {
        View infoWindow(Marker marker);

        void click(Marker marker);
    }

    private final Host host;
    private final String snippet;
    private final ImageView view;
    private View infoWindow;
    private Animation animation;

    protected r(MarkerOptions options, ViewGroup mapView, Host host) {
        this.host = host;
        this.snippet = options.b;
        this.view = new ImageView(mapView.getContext());
        view.setTag(options.position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r.this.host.click((Marker) r.this);
            }
        });
        a(options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker());
        mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String c() {
        return snippet;
    }

    public void a(BitmapDescriptor icon) {
        if (icon != null) {
            view.setImageBitmap(icon.bitmap);
        }
    }

    public void h() {
        ViewGroup mapView = (ViewGroup) view.getParent();
        if (mapView == null) {
            return;
        }
        View window = host.infoWindow((Marker) this);
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            // an info window stands above the marker view that its tag names
            window.setTag(view);
            mapView.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void i() {
        if (infoWindow != null && infoWindow.getParent() != null) {
            ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
        }
        infoWindow = null;
    }

    public boolean j() {
        return infoWindow != null && infoWindow.getParent() != null;
    }

    public void a(Animation animation) {
        this.animation = animation;
    }

    public void l() {
        if (animation != null) {
            view.startAnimation(animation.view(Math.max(view.getHeight(), view.getDrawable() == null ? 0
                    : view.getDrawable().getIntrinsicHeight())));
        }
    }
}
