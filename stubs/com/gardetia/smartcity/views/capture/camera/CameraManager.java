// Stand-in for the phone's camera (a device that cannot be had here): it hands the QR scanner the
// preview frames (YUV, luminance plane first) that were put into it, one frame per request.
package com.gardetia.smartcity.views.capture.camera;

import android.os.Handler;
import android.os.Looper;

public final class CameraManager {
    /** Receives one preview frame. */
    public interface FrameCallback {
        void onFrame(byte[] yuv, int width, int height);
    }

    private static CameraManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean open;
    private FrameCallback pending;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public static CameraManager get() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
        pending = null;
    }

    public boolean isOpen() {
        return open;
    }

    /** The next frame goes to the callback on the main thread, now if one waits, else when fed. */
    public void requestFrame(FrameCallback callback) {
        if (!open) {
            return;
        }
        pending = callback;
        deliver();
    }

    /** The device's side: a new preview frame. */
    public void feed(byte[] yuv, int width, int height) {
        frame = yuv;
        frameWidth = width;
        frameHeight = height;
        deliver();
    }

    private void deliver() {
        if (pending == null || frame == null) {
            return;
        }
        final FrameCallback callback = pending;
        final byte[] data = frame;
        final int width = frameWidth;
        final int height = frameHeight;
        pending = null;
        frame = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFrame(data, width, height);
            }
        });
    }
}
