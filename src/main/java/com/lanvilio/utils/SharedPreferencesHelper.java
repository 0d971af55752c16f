package com.lanvilio.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvilio.common.AppWrapper;

/**
 * The SDK's flags in the app's default preferences.
 */
public class SharedPreferencesHelper {
    private static final SharedPreferencesHelper INSTANCE = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background. The value can be read at once from memory, but
        // a crash right after can lose it.
        prefs().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs() {
        // Looked up on every call, so AppWrapper.getApp must return the app at that time.
        return PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
    }
}
