// Stand-in for org.webrtc.videoengine.YealinkVideoManager, the video engine's camera manager. The
// camera and video engine are a device that cannot be had here: listeners are kept, and as no
// camera is opened, none of them hears of a camera error.
package org.webrtc.videoengine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class YealinkVideoManager {

    private static final YealinkVideoManager INSTANCE = new YealinkVideoManager();

    private final List<VideoListener> listeners = new CopyOnWriteArrayList<>();

    private YealinkVideoManager() {
    }

    public static YealinkVideoManager getInstance() {
        return INSTANCE;
    }

    public void registerVideoListener(VideoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterVideoListener(VideoListener listener) {
        listeners.remove(listener);
    }

    public interface VideoListener {
        void onOpenCameraError(Exception e);
    }
}
