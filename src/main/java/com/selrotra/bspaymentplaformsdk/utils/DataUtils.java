package com.selrotra.bspaymentplaformsdk.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks and code tables of the SDK.
 */
public final class DataUtils {

    /** null, an empty text, collection or map is empty; any other object is not. */
    public static boolean isEmpty(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /** Text that is null, blank or the word "null" (as stored values come back) is empty. */
    public static boolean isEmpty2(String value) {
        return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
    }

    /** Name of a certificate type code. */
    public static String getCertificateName(String certType) {
        switch (certType) {
            case "01":
                return "身份证";
            case "02":
                return "军官证";
            case "03":
                return "护照";
            case "04":
                return "港澳居民来往内地通行证";
            case "05":
                return "台湾居民来往大陆通行证";
            default:
                return "其他证件";
        }
    }
}
