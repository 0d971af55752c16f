package com.ixlavik.intelligenceportal.config;

import android.content.Context;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.f.a.c.Item;
import com.ixlavik.intelligenceportal.f.a.f.BaseRecord;
import com.ixlavik.intelligenceportal.utils.plugin.AppInfoCache;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the configuration lists that the server sends (query 2981): the switches and texts of
 * the modules (IpApplication.moduleCache, by code), the plug-in list (AppInfoCache.entries) and
 * the guide pages.
 */
public final class ConfigStore {
	private static ConfigStore instance;

	public final Context context;

	private ConfigStore(Context context) {
		this.context = context;
	}

	public static ConfigStore getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context when there is one; only the first caller's context is
			// kept.
			instance = new ConfigStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	/** Each entry of the config list becomes one Item under its code. */
	public static void cacheModules(JSONArray list) {
		// A null list changes nothing.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.optJSONObject(i);
			// Entries without a code are skipped; a later entry with the same code replaces the
			// earlier Item.
			if (json == null || json.optString("code").length() == 0) {
				continue;
			}
			Item item = new Item();
			item.code = json.optString("code");
			// A missing field stays null rather than becoming an empty string.
			item.name = json.optString("name", null);
			item.value = json.optString("value", null);
			item.words = json.optString("words", null);
			item.url = json.optString("url", null);
			item.id = json.optString("id", null);
			IpApplication.moduleCache.put(item.code, item);
		}
	}

	public static void apply(JSONArray list) {
		cacheModules(list);
	}

	/** Each plug-in of the list is kept under its name. */
	public static void cachePlugins(JSONArray list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.optJSONObject(i);
			// Only the name is kept; entries without one are skipped, and a repeated name replaces
			// the earlier record.
			if (json == null || json.optString("name").length() == 0) {
				continue;
			}
			BaseRecord record = new BaseRecord();
			record.name = json.optString("name");
			AppInfoCache.entries.put(record.name, record);
		}
	}

	public void updateGuides(String guideList) {
		// Null is stored as an empty string.
		PreferenceStore.getInstance(context).putValue("guideList", guideList == null ? "" : guideList);
	}

	/** The configuration list of query 100085: stored, then cached. */
	public void saveConfig(String json) {
		// The text is stored before it is parsed, so malformed JSON is still kept while the module
		// cache is left unchanged.
		PreferenceStore.getInstance(context).putValue("ConfigList", json);
		try {
			cacheModules(new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
