package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import java.util.HashMap;

/**
 * Loads the portal's configuration lists (query 2981) once a user has logged in or registered;
 * the reply goes to the handler of the screen that asked.
 */
public final class LoadingHelper {
	/**
	 * Set by start and cleared only by reset or init; while it is set, every further start returns
	 * without sending anything.
	 */
	private static boolean loading;

	public static void reset() {
		loading = false;
	}

	public static void init() {
		reset();
	}

	/**
	 * At most one request goes out until reset is called; its reply is delivered to the handler
	 * given here.
	 */
	public static void start(Context context, Handler handler) {
		if (loading) {
			return;
		}
		loading = true;
		PreferenceStore store = PreferenceStore.getInstance(context);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("guideUpId", store.getValue("guideUpId"));
		params.put("configUpId", store.getValue("configUpId"));
		params.put("versionUpId", store.getValue("versionUpId"));
		params.put("plugUpId", store.getValue("plugUpId"));
		new ApiRequest(context, handler).send(2981, params);
	}

	public static void load(Context context, Handler handler) {
		start(context, handler);
	}
}
