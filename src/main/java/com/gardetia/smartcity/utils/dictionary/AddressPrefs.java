/*
 * Answers whether a configuration key holds a non-empty value by reading it through
 * UserPrefs.loadConfig from the configuration preferences file.
 */
package com.gardetia.smartcity.utils.dictionary;

import android.content.Context;

/**
 * 配置数据字典查询
 *
 */
public final class AddressPrefs {

    public static boolean hasValue(Context context, String key) {
        String value = getValue(context, key);
        // A missing key and a stored empty string both count as no value.
        return value != null && !value.equals("");
    }

    public static String getValue(Context context, String key) {
        return UserPrefs.getInstance(context).loadConfig(key);
    }
}
