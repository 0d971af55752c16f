/*
 * Static helpers for OkHttp requests: they append encoded query parameters to a URL, copy stored
 * headers onto a request builder, and null-check arguments.
 */
package com.selrotra.bspaymentplaformsdk.http.client.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import com.selrotra.bspaymentplaformsdk.http.client.http.HttpHeaders;
import okhttp3.Headers;
import okhttp3.Request;

public final class RequestUtils {

    public static String buildUrl(String url, Map<String, List<String>> params) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);
            // A ? or & after the first character means a query already exists, so the parameters
            // are joined with & rather than starting a new query with ?.
            if ((url.indexOf('&') > 0) || (url.indexOf('?') > 0)) stringBuilder.append("&");
            else stringBuilder.append("?");

            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                List<String> urlValues = entry.getValue();
                for (String value : urlValues) {
                    // Only values are URL-encoded as UTF-8; keys are appended as given.
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    stringBuilder.append(entry.getKey()).append("=").append(encodedValue).append("&");
                }
            }

            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            LogUtils.logStackTrace(e);
        }
        return url;
    }

    public static Request.Builder addHeaders(Request.Builder requestBuilder, HttpHeaders headers) {
        if (headers.headers.isEmpty()) return requestBuilder;
        Headers.Builder builder = new Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : headers.headers.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
        // Request.Builder.headers replaces every header already on the builder, so the result
        // holds only entries from the map, including any added before a failure was logged.
        return requestBuilder.headers(builder.build());
    }


    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
