package com.ixlavik.intelligenceportal_extends;

/**
 * Entry of the private-cloud module, whose screens close when the user leaves the app or logs
 * out. The module itself is not part of this app, so none of its screens is ever open.
 */
public final class SimiyunInterface {
	/**
	 * Nothing to close, so callers may call this at any time.
	 */
	public static void removeAllActivity() {
	}
}
