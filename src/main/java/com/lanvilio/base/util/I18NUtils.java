package com.lanvilio.base.util;

import java.util.TimeZone;

public class I18NUtils {
    /**
     * The device's time zone as an offset name, for example "GMT+08:00".
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The daylight name is used while summer time is in effect, so in such zones the text
        // changes twice a year.
        return tz.getDisplayName(tz.inDaylightTime(new java.util.Date()), TimeZone.SHORT);
    }
}
