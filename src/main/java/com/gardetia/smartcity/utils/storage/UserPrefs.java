package com.gardetia.smartcity.utils.storage;

import android.content.Context;

/**
 * The same user data store as com.gardetia.smartcity.utils.prefs.UserPrefs, under the name that
 * SplashActivity uses (its context names the config dictionary file too).
 */
public final class UserPrefs extends com.gardetia.smartcity.utils.prefs.UserPrefs {
    private static UserPrefs instance;

    private UserPrefs(Context context) {
        super(context);
    }

    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }
}
