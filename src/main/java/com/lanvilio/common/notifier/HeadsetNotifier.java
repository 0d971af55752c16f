package com.lanvilio.common.notifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of wired headset plug changes (the call screens).
 */
public class HeadsetNotifier {
    private static HeadsetNotifier sInstance;

    /**
     * Copy-on-write, so listeners may be added or removed while the list is being walked without a
     * ConcurrentModificationException.
     */
    private final List<HeadsetListener> mLsnrs = new CopyOnWriteArrayList<>();

    public interface HeadsetListener {
        void onHeadsetChanged(boolean plug);
    }

    /** When the device was last plugged in (elapsed realtime); no plug is recorded here, so 0. */
    public long getPluggedTick() {
        return 0;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HeadsetNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new HeadsetNotifier();
        }
        return sInstance;
    }

    public void registerListener(HeadsetListener lsnr) {
        // A listener already present is not added again.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public void unregisterListener(HeadsetListener lsnr) {
        mLsnrs.remove(lsnr);
    }
}
