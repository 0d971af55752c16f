package com.ixlavik.intelligenceportal_extends;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ixlavik.intelligenceportal_demo.NewWorkFragment;

/**
 * Hooks of the work-circle module into the application and the main screen. The module's own
 * engine is not part of this app; its page is the work fragment, and the life-cycle hooks have
 * nothing to pass on to.
 */
public final class GzqInterface {
	/**
	 * The main screen uses this fragment as its work-circle page.
	 */
	public static Fragment gzqMainActivityGetFragment() {
		return NewWorkFragment.newInstance();
	}

	/**
	 * workTab is ignored; a tab switch needs nothing from the module.
	 */
	public static void gzqMainActivitySwitchTab(boolean workTab) {
	}

	public static void gzqMainActivityOnCreate() {
	}

	public static void gzqMainActivityOnResume() {
	}

	public static void gzqMainActivityOnPause() {
	}

	public static void gzqMainActivityOnDestroy() {
	}

	public static void gzqMainActivtyOnkeyDown(Activity activity) {
	}

	public static void gzqApplicationOnLowMemory() {
	}

	public static void gzqApplicationOnTerminate() {
	}
}
