package com.gardetia.smartcity.utils.storage;

import android.content.Context;

/**
 * App settings (privacy consent, permission asked) under the names that SplashActivity uses: the
 * one encrypted store of com.gardetia.smartcity.utils.dictionary.SettingsStore, which the consent
 * screen and the framework's BaseActivity write and read too.
 */
public final class SettingsStore {
    private static SettingsStore instance;
    private final Context context;

    private SettingsStore(Context context) {
        this.context = context;
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    /** "" for a key never written. */
    public String getString(String key) {
        return com.gardetia.smartcity.utils.dictionary.SettingsStore.getInstance(context).load(key);
    }

    public void putString(String key, String value) {
        com.gardetia.smartcity.utils.dictionary.SettingsStore.getInstance(context).save(key, value);
    }
}
