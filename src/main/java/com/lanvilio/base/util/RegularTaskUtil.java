package com.lanvilio.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a task on the main thread at most once per MIN_INTERVAL_MS: a request that comes sooner is
 * deferred to the end of the interval, and requests made meanwhile are merged into that one run.
 */
public class RegularTaskUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private final Runnable mTask;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starting one interval back makes the first wait at most 0, so the first request is posted at
     * once.
     */
    private long mLastRun = -MIN_INTERVAL_MS;
    private boolean mPending;

    private final Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            // Cleared before the task runs, so a request made from inside the task schedules the
            // next run rather than being dropped.
            mPending = false;
            mLastRun = SystemClock.uptimeMillis();
            mTask.run();
        }
    };

    public RegularTaskUtil(Runnable task) {
        mTask = task;
    }

    public void excuteTask() {
        if (mPending) {
            return;
        }
        mPending = true;
        // Example: the last run was at 1000 and a request comes at 1200, so wait is 300 and the
        // run falls at 1500.
        long wait = mLastRun + MIN_INTERVAL_MS - SystemClock.uptimeMillis();
        if (wait <= 0) {
            // Posted even with no wait, so the task always runs on the main thread and never
            // inside excuteTask.
            mHandler.post(mRunner);
        } else {
            mHandler.postDelayed(mRunner, wait);
        }
    }
}
