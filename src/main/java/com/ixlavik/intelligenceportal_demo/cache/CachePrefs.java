package com.ixlavik.intelligenceportal_demo.cache;

import android.content.Context;

import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

/** The module cache kept in the portal's preference store; the store itself does the work. */
public final class CachePrefs {
    public static PreferenceStore getInstance(Context context) {
        return PreferenceStore.getInstance(context);
    }
}
