/*
 * Builds log lines of the form Class:method() line(N):message from a caller's stack frame. Every
 * method reads frame index 3 of the current thread's stack trace, keeps the simple class name
 * after the last dot and swallows any exception. verbose, debug and info do this only while
 * debugEnabled is true; warn and error always do.
 */
package com.ixlavik.intelligenceportal.utils;

public final class LogUtil {

	private static boolean debugEnabled;
	private static String TAG = "LogUtil";
	
	public static void verbose(String tag, String message) {
		if (debugEnabled){
			try {
				// On Android, index 3 is normally the direct caller of the LogUtil method. A
				// helper method placed between the logging site and LogUtil would shift the
				// reported location to that helper.
				String className = Thread.currentThread().getStackTrace()[3].getClassName();
				// lastIndexOf gives -1 for a class in the default package, so +1 keeps the whole
				// name.
				className = className.substring(className.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
				int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
				new StringBuilder().append(className).append(":").append(methodName).append("() line(")
						.append(lineNumber).append("):").append(message);
			} catch (Exception e) {
			}
			"".equals(tag);
		}
	}

	public static void debug(String tag, final String message) {
		if (debugEnabled){
			try {
				String className = Thread.currentThread().getStackTrace()[3].getClassName();
				className = className.substring(className.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
				int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
				new StringBuilder().append(className).append(":").append(methodName).append("() line(")
						.append(lineNumber).append("):").append(message);
			} catch (Exception e) {
			}
			"".equals(tag);
		}
	}

	public static void info(String tag, final String message) {
		if (debugEnabled){
			try {
				String className = Thread.currentThread().getStackTrace()[3].getClassName();
				className = className.substring(className.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
				int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
				new StringBuilder().append(className).append(":").append(methodName).append("() line(")
						.append(lineNumber).append("):").append(message);
			} catch (Exception e) {
			}
			"".equals(tag);
		}
	}

	public static void warn(String tag, final String message) {
		try {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
			new StringBuilder().append(className).append(":").append(methodName).append("() line(")
					.append(lineNumber).append("):").append(message);
		} catch (Exception e) {
		}
		if(tag != null){
			"".equals(tag);
		}
	}

	public static void error(String tag, final String message) {
		try {
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
			new StringBuilder().append(className).append(":").append(methodName).append("() line(")
					.append(lineNumber).append("):").append(message);
		} catch (Exception e) {
		}
		"".equals(tag);
	}
}
