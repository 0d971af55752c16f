package com.lanvilio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats message times (milliseconds) for the conference message list.
 */
public class TimeUtils {

    /** Day and minute, e.g. "2024-05-01 09:30": messages of the same minute share one header. */
    public static String getDateAndTime(long millis) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. The output
        // follows the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Time of day, e.g. "09:30". */
    public static String getTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
