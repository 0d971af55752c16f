package com.lanvilio.media;

import android.view.SurfaceView;

/**
 * Stand-in for the media engine's capture source (a native camera capture, which can't be had
 * here). There is no camera device: starting, stopping, previews and orientation changes all fail
 * with -1.
 */
public class VideoCaptureSource {
    private static final int NO_DEVICE = -1;

    public VideoCaptureSourceFactory.VideoCaptureSourceDescribe source_describe;

    /** A preview window and where in it the picture goes. */
    public static class RenderWindowWithCoordinate {
        public SurfaceView win_handle;
    }

    public VideoCaptureSource(VideoCaptureSourceFactory.VideoCaptureSourceDescribe describe) {
        this.source_describe = describe;
    }

    public int startCapture() {
        return NO_DEVICE;
    }

    public int stopCapture() {
        return NO_DEVICE;
    }

    public int addPreview(RenderWindowWithCoordinate window) {
        return NO_DEVICE;
    }

    public int removePreview(SurfaceView window) {
        return NO_DEVICE;
    }

    public int updateCapturedOrientation(int orientation) {
        return NO_DEVICE;
    }
}
