package com.selrotra.bspaymentplaformsdk.http.client.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.StringTokenizer;

import com.selrotra.bspaymentplaformsdk.http.client.cache.CacheEntry;
import com.selrotra.bspaymentplaformsdk.http.client.cache.CacheMode;
import com.selrotra.bspaymentplaformsdk.http.client.http.HttpHeaders;
import okhttp3.Headers;

public final class CacheHeaderUtils {

    public static <T> CacheEntry<T> createCacheEntry(Headers headers, T data, int cacheMode, String key) {
        long serverDate;
        long serverExpires;

        long cacheExpire;
        long cacheResponseTime;
        long cacheDuration = 0;

        if (cacheMode == CacheMode.SERVER_HEADERS) {
            serverDate = HttpHeaders.parseDate(headers.get("Date"));
            serverExpires = HttpHeaders.parseExpires(headers.get("Expires"));
            String cacheControl = HttpHeaders.getCacheControl(headers.get("Cache-Control"), headers.get("Pragma"));
            // With neither cache directives nor a positive Expires value there is nothing to
            // derive an expiry from, so no entry is created.
            if (TextUtils.isEmpty(cacheControl) && serverExpires <= 0) {
                return null;
            }
            if (!TextUtils.isEmpty(cacheControl)) {
                StringTokenizer stringTokenizer = new StringTokenizer(cacheControl, ",");
                while (stringTokenizer.hasMoreTokens()) {
                    String value = stringTokenizer.nextToken().trim().toLowerCase(Locale.getDefault());
                    // A single no-cache or no-store token anywhere in the list rejects the whole
                    // response.
                    if (value.equals("no-cache") || value.equals("no-store")) {
                        return null;
                    } else if (value.startsWith("max-age=")) {
                        try {
                            cacheDuration = Long.parseLong(value.substring(8));
                            if (cacheDuration <= 0) return null;
                        } catch (Exception e) {
                            LogUtils.logStackTrace(e);
                        }
                    }
                }
            }
            cacheResponseTime = System.currentTimeMillis();
            if (cacheDuration > 0) {
                // max-age is in seconds. With max-age=60, the expiry is serverDate plus 60000, or
                // the current time plus 60000 when serverDate is not positive.
                long baseTime = serverDate <= 0 ? cacheResponseTime : serverDate;
                cacheExpire = baseTime + cacheDuration * 1000;
            } else if (serverExpires >= 0) {
                cacheExpire = serverExpires;
            } else {
                // Reached only when Cache-Control was present without a usable max-age and
                // serverExpires is negative; 0 is then stored as the expiry.
                cacheExpire = 0;
            }
        } else {
            cacheExpire = System.currentTimeMillis();
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        // Each name is copied with the single value that headers.get returns for it.
        for (String key1 : headers.names()) {
            responseHeaders.put(key1, headers.get(key1));
        }

        CacheEntry<T> cacheEntry = new CacheEntry<>();
        cacheEntry.key = key;
        cacheEntry.data = data;
        cacheEntry.expireTime = cacheExpire;
        cacheEntry.responseHeaders = responseHeaders;
        return cacheEntry;
    }
}
