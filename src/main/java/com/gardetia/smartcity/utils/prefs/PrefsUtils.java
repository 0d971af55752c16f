package com.gardetia.smartcity.utils.prefs;

import android.content.Context;

/** The app configuration (see AddressPrefs) under the name NewIndexCityNewFragment uses. */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static String getString(Context context, String key) {
        return AddressPrefs.getValue(context, key);
    }
}
