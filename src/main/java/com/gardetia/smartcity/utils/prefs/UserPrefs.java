package com.gardetia.smartcity.utils.prefs;

import android.content.Context;

/**
 * The user's saved data (account, tokens, open id, profile) under the names its callers use: every
 * getter reads and every setter writes the one encrypted data dictionary of
 * com.gardetia.smartcity.utils.dictionary.UserPrefs, so a key written under one method name is
 * read under any other.
 */
public class UserPrefs {
    private static UserPrefs instance;

    public Context context;

    protected UserPrefs(Context context) {
        this.context = context;
    }

    /** One shared instance; the context passed on later calls is ignored. */
    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public static UserPrefs from(Context context) {
        return getInstance(context);
    }

    private com.gardetia.smartcity.utils.dictionary.UserPrefs store() {
        return com.gardetia.smartcity.utils.dictionary.UserPrefs.getInstance(context);
    }

    /** "" for a key never written. */
    public String getString(String key) {
        return store().load(key);
    }

    public void putString(String key, String value) {
        store().save(key, value);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public String getUserInfo(String key) {
        return getString(key);
    }

    public void putUserInfo(String key, String value) {
        putString(key, value);
    }

    public String getProfileString(String key) {
        return getString(key);
    }

    public String getSecureString(String key) {
        return getString(key);
    }

    public void putSecureString(String key, String value) {
        putString(key, value);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }
}
