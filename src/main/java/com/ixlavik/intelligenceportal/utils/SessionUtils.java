package com.ixlavik.intelligenceportal.utils;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.session.SessionCleaner;

/** Ends the session of the user who was logged in, before a new one is saved. */
public final class SessionUtils {
	public static void resetSession() {
		SessionCleaner.clean(IpApplication.getInstance());
	}
}
