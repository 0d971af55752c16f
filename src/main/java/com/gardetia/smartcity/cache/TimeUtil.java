package com.gardetia.smartcity.cache;

/**
 * The request time stamp ("t" of the signed parameters): milliseconds since the epoch, as text.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static String getTimestamp() {
        // Wall-clock milliseconds, so the value follows the device clock; e.g. 1000 ms after the
        // epoch gives "1000".
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * This and the two methods below return exactly what getTimestamp returns.
     */
    public static String currentTime() {
        return getTimestamp();
    }

    public static String now() {
        return getTimestamp();
    }

    public static String getTime() {
        return getTimestamp();
    }
}
