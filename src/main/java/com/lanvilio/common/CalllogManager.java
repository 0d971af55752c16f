package com.lanvilio.common;

import com.lanvilio.common.data.CallLogGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call log side of the SDK: keeps the call log listeners and tells them when the engine
 * reports a change or missed calls. The engine's call log store
 * has no Java interface here, so the log itself holds no groups.
 */
public class CalllogManager {
    public static final String TAG = "CalllogManager";

    public interface CalllogListener {
        void onCalllogChanged();
    }

    private static CalllogManager sInstance;

    /**
     * Copy-on-write, so notifying can iterate while listeners are being added, even from inside a
     * callback.
     */
    private final List<CalllogListener> mLsnrs = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized CalllogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CalllogManager();
        }
        return sInstance;
    }

    public void registerListener(CalllogListener lsnr) {
        // A listener is kept only once, however often it registers.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    /** The call log groups that match the key word. */
    public List<CallLogGroup> searchCallLog(String keyWord) {
        // Always returns a new empty list, never null, for any key word.
        return new ArrayList<>();
    }

    /** The engine reported missed calls: the log changed. */
    public void simulateUnreadAndNotify(int missedCalls) {
        // Any count, zero included, leads to a change notification.
        notifyCalllogChanged();
    }

    public void notifyCalllogChanged() {
        // Listeners are called on the caller's thread, in the order they registered.
        for (CalllogListener lsnr : mLsnrs) {
            lsnr.onCalllogChanged();
        }
    }
}
