/*
 * Stores encrypted key-value pairs in three preferences files through one shared instance: a
 * general "ZjsyDataDictionary" file, a "ZjsyDataDictionary_CONFIG" file that this class only
 * reads, and a per-user file whose name adds the current app user id and
 * ZjsyApplication.userSuffix. Each method encrypts the key the same way, so a lookup matches only
 * entries written with the same plain key into the same file. Values are encrypted on save and
 * decrypted on load, and a missing key is read as the empty string before decryption.
 */
package com.gardetia.smartcity.utils.dictionary;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.utils.LocalFileEncryptUtils;

/**
 * 数据字典存储
 * 
 *
 */
public final class UserPrefs {

	public Context context;

	public static UserPrefs instance;

	/**
	 * Lazy and unsynchronized; only the context passed on the first call is stored.
	 */
	public static UserPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new UserPrefs(context);
		}
		return instance;
	}

	private UserPrefs(Context context) {
		this.context = context;
	}

	/**
	 * Writes to the general file only; entries saved here are not visible to loadConfig or
	 * loadUser.
	 */
	public final void save(String key, String value) {
		String encryptKey = LocalFileEncryptUtils.encrypt(key);
		String encryptValue = LocalFileEncryptUtils.encrypt(value);
		SharedPreferences preferences = context.getSharedPreferences(
				"ZjsyDataDictionary", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(encryptKey, encryptValue);
		editor.commit();
	}

	public final String load(String key) {
		String encryptKey = LocalFileEncryptUtils.encrypt(key);

		SharedPreferences preferences = context.getSharedPreferences(
				"ZjsyDataDictionary", Context.MODE_PRIVATE);
		String ctv = preferences.getString(encryptKey, "");
		return LocalFileEncryptUtils.decrypt(ctv);
	}

	/**
	 * 读取配置数据字典
	 */
	public final String loadConfig(String key) {
		// Reads the config file, which no method of this class writes, so its entries must be put
		// there elsewhere.
		String encryptKey = LocalFileEncryptUtils.encrypt(key);

		SharedPreferences preferences = context.getSharedPreferences(
				"ZjsyDataDictionary_CONFIG", Context.MODE_PRIVATE);
		String ctv = preferences.getString(encryptKey, "");
		return LocalFileEncryptUtils.decrypt(ctv);
	}

	// 以下按用户区分的配置文件
	public final void saveUser(String key, String value) {
		String encryptKey = LocalFileEncryptUtils.encrypt(key);
		String encryptValue = LocalFileEncryptUtils.encrypt(value);
		// The file name is rebuilt on each call from the current user id, so after the user id
		// changes, saves go to a different file and earlier entries stay in the old one.
		SharedPreferences preferences = context.getSharedPreferences(
				"ZjsyDataDictionary" + ZjsyApplication.getInstance().getAppUserId()
						+ ZjsyApplication.userSuffix, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(encryptKey, encryptValue);
		editor.commit();
	}

	public final String loadUser(String key) {
		String encryptKey = LocalFileEncryptUtils.encrypt(key);

		SharedPreferences preferences = context.getSharedPreferences(
				"ZjsyDataDictionary" + ZjsyApplication.getInstance().getAppUserId()
						+ ZjsyApplication.userSuffix, Context.MODE_PRIVATE);
		// Because the name is built the same way as in saveUser, a load sees only what was saved
		// under the same user id and suffix.
		String ctv = preferences.getString(encryptKey, "");
		return LocalFileEncryptUtils.decrypt(ctv);
	}

}
