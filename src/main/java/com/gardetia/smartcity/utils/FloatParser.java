/*
 * Parses a string as a float and returns 0f for null, empty or unparsable input, so "abc" gives 0f
 * and "2.5" gives 2.5f.
 */
package com.gardetia.smartcity.utils;

import android.text.TextUtils;

/**
 * float安全处理工具类。不存在返回0
 */
public final class FloatParser {

    public static float parseFloatOrZero(String floatStr) {
        if (TextUtils.isEmpty(floatStr)) {
            return 0f;
        }

        try {
            return Float.parseFloat(floatStr);
        } catch (Exception e) {
            return 0f;
        }
    }
}
