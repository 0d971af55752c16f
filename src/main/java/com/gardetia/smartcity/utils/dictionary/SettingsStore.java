/*
 * Keeps encrypted key-value pairs in the "DataDictionary" preferences file through one shared
 * instance, encrypting the key on both save and load so the same plain key reaches the same entry.
 */
package com.gardetia.smartcity.utils.dictionary;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardetia.smartcity.utils.LocalFileEncryptUtils;

/**
 * 
 *         数据字典存储
 */
public final class SettingsStore {

	private Context context;

	public static SettingsStore instance;

	/**
	 * Lazily created and unsynchronized; the context from the first call is kept and later context
	 * arguments are ignored.
	 */
	public static SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	private SettingsStore(Context context) {
		this.context = context;
	}

	public final void save(String key, String value) {
		String encryptKey = LocalFileEncryptUtils.encrypt(key);
		String encryptValue = LocalFileEncryptUtils.encrypt(value);
		SharedPreferences preferences = context.getSharedPreferences(
				"DataDictionary", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(encryptKey, encryptValue);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public final String load(String key) {
		String encryptKey = LocalFileEncryptUtils.encrypt(key);

		SharedPreferences preferences = context.getSharedPreferences(
				"DataDictionary", Context.MODE_PRIVATE);
		// A missing key yields the empty default, which still passes through decrypt before being
		// returned.
		String ctv = preferences.getString(encryptKey, "");
		return LocalFileEncryptUtils.decrypt(ctv);
	}
}
