package com.gardetia.smartcity.utils.prefs;

import android.content.Context;

/** The app configuration (see AddressPrefs) under the name the online register screen uses. */
public final class SharedPreferencesUtil {
    private SharedPreferencesUtil() {
    }

    public static boolean contains(Context context, String key) {
        return AddressPrefs.hasValue(context, key);
    }

    public static String get(Context context, String key) {
        return AddressPrefs.getValue(context, key);
    }
}
