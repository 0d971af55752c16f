package com.gardetia.smartcity.activities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a new Application and data folder but keeps the app's static fields:
 * the stores that cache the first Context they were given would keep writing to an earlier test's
 * folder. Each test starts by dropping those cached instances (and contexts) so that they are made
 * again for its own Application, as on a fresh start of the app; the app-wide flags (logged in,
 * in background, ...) go back to their start values too.
 */
public final class FreshStores {
    /**
     * For these classes, every non-final static field is set to null if it holds the class's own
     * type, a Context, SharedPreferences or an Editor. Other static fields keep their values.
     */
    private static final String[] HOLDERS = {
            "com.gardetia.smartcity.utils.dictionary.UserPrefs",
            "com.gardetia.smartcity.utils.dictionary.SettingsStore",
            "com.gardetia.smartcity.utils.SharedPrefsHelper",
            "com.ixlavik.intelligenceportal_demo.storage.PreferenceStore",
            "com.ixlavik.intelligenceportal.config.ConfigStore",
            "com.ixlavik.intelligenceportal_extends.recorddb.RecordManager",
    };

    /** Classes whose static boolean flags all start false in a new process. */
    private static final String[] FLAGS = {
            "com.ixlavik.intelligenceportal.IpApplication",
            "com.ixlavik.intelligenceportal.config.AppState",
    };

    private FreshStores() {
    }

    public static void reset() throws Exception {
        for (String name : HOLDERS) {
            // A listed class that cannot be loaded throws here, failing every test at setup.
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Static finals are skipped, since reflection cannot set them.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)
                        && (f.getType() == c || android.content.Context.class.isAssignableFrom(f.getType())
                        || android.content.SharedPreferences.class.isAssignableFrom(f.getType())
                        || android.content.SharedPreferences.Editor.class.isAssignableFrom(f.getType()))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (String name : FLAGS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Only primitive boolean fields are reset. Boolean wrappers and other types are
                // left alone.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == boolean.class) {
                    f.setAccessible(true);
                    f.setBoolean(null, false);
                }
            }
        }
    }
}
