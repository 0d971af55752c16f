package com.gardetia.smartcity.net;

import com.gardetia.smartcity.cache.SignatureUtils;

import java.util.Map;

/** The request signing text (SignatureUtils) under the name its callers use. */
public final class SignUtils {
    private SignUtils() {
    }

    public static String buildSignedQuery(Map<String, ?> parameters) {
        return SignatureUtils.buildSignedQuery(parameters);
    }
}
