package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface a remote stream is drawn on; the video type tells which stream (2: remote video,
 * 4: shared screen). The drawing itself is done by the media engine.
 */
public class RemoteVideoSurface extends SurfaceView {
    /**
     * Stays 0 until setVideoType is called, which is neither 2 nor 4.
     */
    private int mVideoType;

    public RemoteVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setVideoType(int type) {
        mVideoType = type;
    }
}
