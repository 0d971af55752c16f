package com.gardetia.smartcity.utils.prefs;

import android.content.Context;

/**
 * The same user data store as UserPrefs, under the name and reader that NewMainActivity uses.
 */
public final class UserPreferences extends UserPrefs {
    private static UserPreferences instance;

    private UserPreferences(Context context) {
        super(context);
    }

    public static UserPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }

    public String readString(String key) {
        return getString(key);
    }
}
