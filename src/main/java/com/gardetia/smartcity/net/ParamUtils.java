package com.gardetia.smartcity.net;

import com.gardetia.smartcity.cache.TimeUtil;

/** The parameter every request carries: the request time stamp. */
public final class ParamUtils {
    private ParamUtils() {
    }

    public static String getCommonParam() {
        return TimeUtil.getTimestamp();
    }
}
