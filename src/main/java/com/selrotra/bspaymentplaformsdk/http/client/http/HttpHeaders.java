package com.selrotra.bspaymentplaformsdk.http.client.http;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Request or response headers: one value per name, a later put replaces the earlier value.
 */
public final class HttpHeaders implements Serializable {

    public LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    /** An HTTP date (RFC 1123, GMT) in ms; 0 when absent or unreadable. */
    public static long parseDate(String gmtTime) {
        if (gmtTime == null || gmtTime.trim().isEmpty()) return 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(gmtTime.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The Expires header in ms; -1 when absent or not a date. */
    public static long parseExpires(String expires) {
        long time = parseDate(expires);
        return time > 0 ? time : -1;
    }

    /** Cache-Control, or Pragma when there is no Cache-Control. */
    public static String getCacheControl(String cacheControl, String pragma) {
        if (cacheControl != null) return cacheControl;
        return pragma;
    }
}
