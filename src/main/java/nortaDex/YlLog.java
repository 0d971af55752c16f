/*
 * Sends log messages at five levels to native functions. The static block loads three libraries,
 * in the order shown, when the class is first used.
 */
package nortaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class YlLog {
	public static native void e(String strTag, String strMsg);

	public static native void d(String strTag, String strMsg);

	public static native void i(String strTag, String strMsg);

	public static native void w(String strTag, String strMsg);

	public static native void v(String strTag, String strMsg);

	/**
	 * Logs the message first. When tr is non-null, the printed stack trace is logged as a second
	 * error entry under the same tag.
	 */
	public static void e(String strTag, String strMsg, Throwable tr) {
		e(strTag, strMsg);
		if (tr == null)
			return;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			tr.printStackTrace(new PrintStream(stream));
			e(strTag, stream.toString());
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// A close failure is logged under the fixed tag "YlLog", not the caller's tag.
				e("YlLog", "close outputStream failed!");
			}
		}
	}

	static {
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("ETLLib");
		System.loadLibrary("YlLog");
	}
}
