package com.ixlavik.intelligenceportal.config;

import android.content.Context;

import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the configuration lists kept on the device (the last ones the server sent) for when a
 * reply brings none.
 */
public final class ConfigLoader {
	private static ConfigLoader instance;

	/**
	 * The instance holds no state; every reader is static.
	 */
	public static ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	/**
	 * A missing, empty or malformed value gives an empty array, so callers never see null or a
	 * JSONException.
	 */
	private static JSONArray array(Context context, String key) {
		try {
			String value = PreferenceStore.getInstance(context).getValue(key);
			return value == null || value.length() == 0 ? new JSONArray() : new JSONArray(value);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public static JSONArray load(Context context) {
		return loadModules(context);
	}

	public static JSONArray loadModules(Context context) {
		return array(context, "ConfigList");
	}

	public static JSONArray loadPlugins(Context context) {
		return array(context, "plugList");
	}

	/** The version block of the last configuration reply; empty when none was kept. */
	public static JSONObject loadVersion(Context context) {
		// Follows the same rule: missing or malformed text gives an empty object.
		try {
			String value = PreferenceStore.getInstance(context).getValue("versionCt");
			return value == null || value.length() == 0 ? new JSONObject() : new JSONObject(value);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
