package com.gardetia.smartcity.utils.prefs;

import android.content.Context;

/** The app configuration (see AddressPrefs) under the name AboutActivity uses. */
public final class ConfigPrefs {
    private ConfigPrefs() {
    }

    public static String getString(Context context, String key) {
        return AddressPrefs.getValue(context, key);
    }
}
