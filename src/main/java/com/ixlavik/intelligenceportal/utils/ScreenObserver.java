/*
 * Declares a broadcast receiver, an inner class tied to one ScreenObserver, that stores each
 * received action and tells screen-on from screen-off intents, reading the observer's listener in
 * each case.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenObserver {
	private static String TAG = "ScreenObserver";

	private ScreenStateListener listener;

	public Context context;
	public ScreenReceiver receiver;

	/**
	 * 监听屏幕
	 */
	public static interface ScreenStateListener {

	}

	public final class ScreenReceiver extends BroadcastReceiver {
		private String action = null;

		/**
		 * ACTION_SCREEN_ON and ACTION_SCREEN_OFF reach only receivers registered in code, not ones
		 * declared in the manifest.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			action = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				ScreenStateListener screenStateListener = listener;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				ScreenStateListener screenStateListener = listener;
			}
		}
	}
}
