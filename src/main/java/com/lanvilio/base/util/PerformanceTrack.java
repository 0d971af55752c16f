package com.lanvilio.base.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long named steps take and logs them; a step over WARNING_MS is logged as a
 * warning.
 */
public class PerformanceTrack {
    private static final String TAG = "PerformanceTrack";
    private static final long WARNING_MS = 500;
    /**
     * Keyed by name. Starting a name again before ending it overwrites the start, so overlapping
     * steps with the same name measure from the latest start.
     */
    private static final Map<String, Long> sStarts = new HashMap<String, Long>();

    public static synchronized void startTrack(String name) {
        // elapsedRealtime is unaffected by wall-clock changes.
        sStarts.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * Returns the elapsed milliseconds, or -1 for a step that was not started.
     */
    public static synchronized long endTrack(String name) {
        // remove makes each start count once; a second end for the same name returns -1.
        Long start = sStarts.remove(name);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        YLog.i(TAG, name + " cost " + cost + "ms");
        return cost;
    }

    public static synchronized long endTrackWithWarning(String name) {
        long cost = endTrack(name);
        // A step that was not started (-1) never warns, and exactly 500 ms does not warn.
        if (cost > WARNING_MS) {
            YLog.w(TAG, name + " is slow: " + cost + "ms");
        }
        return cost;
    }
}
