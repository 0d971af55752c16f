/*
 * Saves and reads strings in the private SharedPreferences file named DataDictionary, passing both
 * key and value through LocalFileEncryptUtils.encrypt on write. Reads encrypt the key the same way
 * and decrypt the stored value, so lookups depend on encrypt giving the same output for the same
 * key. The per-user methods use a file whose name appends the loaded user_id and
 * IpApplication.requestCount, so a change in either selects a different file.
 */
package com.ixlavik.intelligenceportal_demo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.utils.LocalFileEncryptUtils;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

/**
 * 对SharedPreferences进行安全封装
 * 
 */
public final class PreferenceStore {

    public static PreferenceStore instance = null;

    private Context context;

    /**
     * Created lazily without synchronization; the first context passed is kept for the singleton's
     * lifetime, and the public constructor still allows separate instances.
     */
    public static PreferenceStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new PreferenceStore(ctx);
        }
        return instance;
    }

    public static PreferenceStore from(Context ctx) {
        return getInstance(ctx);
    }

    public PreferenceStore(Context ctx) {
        this.context = ctx;
    }

    public final void putValue(String key, String value) {
        String tempKey = LocalFileEncryptUtils.encrypt(key);
        String tempValue = LocalFileEncryptUtils.encrypt(value);

        SharedPreferences aSharedPreferences = context
                .getSharedPreferences("DataDictionary", Context.MODE_PRIVATE);
        SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
        aSharedPreferencesEdit.putString(tempKey, tempValue);
        // commit writes synchronously; its result is discarded here, while put returns it.
        aSharedPreferencesEdit.commit();
    }

    public final boolean put(String key, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences("DataDictionary", Context.MODE_PRIVATE).edit();
        editor.putString(LocalFileEncryptUtils.encrypt(key), LocalFileEncryptUtils.encrypt(value));
        return editor.commit();
    }

    public final void putString(String key, String value) {
        putValue(key, value);
    }

    public final String get(String key) {
        return getValue(key);
    }

    public final String getString(String key) {
        return getValue(key);
    }

    public final String getValue(String key) {
        String tempKey = LocalFileEncryptUtils.encrypt(key);

        SharedPreferences aSharedPreferences = context
                .getSharedPreferences("DataDictionary", Context.MODE_PRIVATE);

        // A missing key yields the empty default, which still goes through decrypt before being
        // returned.
        String cValue = aSharedPreferences.getString(tempKey, "");
        cValue =LocalFileEncryptUtils.decrypt(cValue);

        return cValue;
    }
    
    /**
     * 按当前用户单独保存的数据
     */
    public final boolean putUserValue(String key, String value) {
        String tempKey = LocalFileEncryptUtils.encrypt(key);
        String tempValue = LocalFileEncryptUtils.encrypt(value);

        // The file name is rebuilt on every call, so reads see only values written under the same
        // user_id and requestCount.
        SharedPreferences aSharedPreferences = context.getSharedPreferences("DataDictionary"
                + UserPrefs.getInstance(context).load("user_id") + IpApplication.requestCount,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor aSharedPreferencesEdit = aSharedPreferences.edit();
        aSharedPreferencesEdit.putString(tempKey, tempValue);
        return aSharedPreferencesEdit.commit();
    }

    public final String getUserValue(String key) {
        String tempKey = LocalFileEncryptUtils.encrypt(key);
        SharedPreferences aSharedPreferences = context.getSharedPreferences("DataDictionary"
                + UserPrefs.getInstance(context).load("user_id") + IpApplication.requestCount,
                Context.MODE_PRIVATE);
        String cValue = aSharedPreferences.getString(tempKey, "");
        cValue =LocalFileEncryptUtils.decrypt(cValue);

        return cValue;
    }
}
