package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the camera preview is drawn on by the media engine. While the layer is locked the
 * surface ignores touches.
 */
public class LocalVideoSurface extends SurfaceView {
    private static final int LOCAL_VIDEO_TYPE = 1;
    private int mVideoType = LOCAL_VIDEO_TYPE;
    private boolean mLocked;

    public LocalVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetVideoType() {
        mVideoType = LOCAL_VIDEO_TYPE;
    }

    public void lockLayer(boolean lock) {
        mLocked = lock;
        setEnabled(!lock);
    }

    /**
     * Lays the surface out again, e.g. after the window changed size.
     */
    public void updateWindow() {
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
