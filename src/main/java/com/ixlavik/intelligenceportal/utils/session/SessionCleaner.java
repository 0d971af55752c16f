package com.ixlavik.intelligenceportal.utils.session;

import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;

/** Forgets the logged-in session: the stored user, its type, login name and session random. */
public final class SessionCleaner {
	public static void clean(IpApplication app) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences.Editor edit = app.getSharedPreferences("data", 0).edit();
		edit.remove("userId");
		edit.remove("userType");
		edit.remove("sessionLoginName");
		edit.remove("sessionRandom");
		// commit writes before returning, so the keys are gone from disk before the in-memory
		// session is cleared.
		edit.commit();
		app.loginJson = null;
		app.sessionRandom = "";
	}
}
