package com.lanvilio.common.notifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of Bluetooth audio device changes (the call screens).
 */
public class BluetoothNotifier {
    private static BluetoothNotifier sInstance;

    /**
     * Copy-on-write, so a listener can register or unregister while the list is walked without a
     * ConcurrentModificationException.
     */
    private final List<BluetoothListener> mLsnrs = new CopyOnWriteArrayList<>();

    public interface BluetoothListener {
        void onBluetoothStateChanged(int change);
    }

    /** When the device was last plugged in (elapsed realtime); no plug is recorded here, so 0. */
    public long getPluggedTick() {
        return 0;
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized BluetoothNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothNotifier();
        }
        return sInstance;
    }

    public void registerListener(BluetoothListener lsnr) {
        // Registering the same listener twice keeps one entry.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public void unregisterListener(BluetoothListener lsnr) {
        mLsnrs.remove(lsnr);
    }
}
