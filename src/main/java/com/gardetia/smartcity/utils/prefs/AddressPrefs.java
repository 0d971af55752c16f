package com.gardetia.smartcity.utils.prefs;

import android.content.Context;

/**
 * The app configuration that the splash screen saves from the server's data dictionary (service
 * phone, page addresses, intervals), read under the names its callers use: all go to
 * com.gardetia.smartcity.utils.dictionary.AddressPrefs.
 */
public final class AddressPrefs {
    private AddressPrefs() {
    }

    /** "" for a key the configuration does not hold. */
    public static String getValue(Context context, String key) {
        return com.gardetia.smartcity.utils.dictionary.AddressPrefs.getValue(context, key);
    }

    public static String getString(Context context, String key) {
        return getValue(context, key);
    }

    public static String getAddress(Context context, String key) {
        return getValue(context, key);
    }

    /** Empty values count as not set. */
    public static boolean hasValue(Context context, String key) {
        return com.gardetia.smartcity.utils.dictionary.AddressPrefs.hasValue(context, key);
    }

    public static boolean contains(Context context, String key) {
        return hasValue(context, key);
    }

    public static boolean hasAddress(Context context, String key) {
        return hasValue(context, key);
    }
}
