package com.ixlavik.intelligenceportal.utils;

/** Error log under the name some screens use; CrashLogger does the work. */
public final class ErrorLogger {
	public static void logError(Exception ex, Class classtype, String description) {
		CrashLogger.logError(ex, classtype, description);
	}
}
