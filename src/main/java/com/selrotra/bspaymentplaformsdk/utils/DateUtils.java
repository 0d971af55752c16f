package com.selrotra.bspaymentplaformsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public final class DateUtils {

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatCurrentTime(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }
}
