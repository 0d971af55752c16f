package com.lanvilio.callscreen;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Menu state of the talking screen kept across a minimize, so the screen shows it again when it is
 * rebuilt. needLoad is set while such a state waits to be read.
 */
public class UiCache {
    private static UiCache sInstance;

    /**
     * Atomic, so a reader can test and clear it in one step; the other fields are plain.
     */
    public final AtomicBoolean needLoad = new AtomicBoolean(false);
    public boolean isMuteLocalVideo;
    public boolean isMuteAudio;
    public boolean isSpeakerOn;
    public boolean enableUnstableNetNotify = true;

    public static synchronized UiCache instance() {
        if (sInstance == null) {
            sInstance = new UiCache();
        }
        return sInstance;
    }

    /**
     * The next instance() starts over: enableUnstableNetNotify true, the rest false.
     */
    public static synchronized void release() {
        sInstance = null;
    }
}
