package com.lanvilio.utils;

import com.lanvilio.gson.Gson;

/**
 * JSON conversion of the SDK's models through the SDK's Gson. A malformed text throws Gson's
 * JsonSyntaxException, which the callers catch.
 */
public class YSonUtil {
    /**
     * Gson instances are thread-safe, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static String convertModel2Json(Object model) {
        return GSON.toJson(model);
    }

    /**
     * A null text returns null instead of throwing.
     */
    public static <T> T convertJson2Model(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
