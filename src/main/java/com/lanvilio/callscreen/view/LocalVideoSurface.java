package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the camera preview is drawn on by the media engine. While the layer is locked the
 * surface ignores touches.
 */
public class LocalVideoSurface extends SurfaceView {

    public LocalVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The local surface shows only the camera, so there is no other type to reset from.
     */
    public void resetVideoType() {
    }

    public void lockLayer(boolean lock) {
        // Locking disables the view, so clicks and enabled-state handling stop until it is
        // unlocked.
        setEnabled(!lock);
    }

    /**
     * Lays the surface out again, e.g. after the window changed size.
     */
    public void updateWindow() {
        // requestLayout picks up a new size; invalidate makes sure the view is redrawn.
        requestLayout();
        invalidate();
    }

    /**
     * Lays the surface out again after the screen turned.
     */
    public void resetOrientation() {
        updateWindow();
    }
}
