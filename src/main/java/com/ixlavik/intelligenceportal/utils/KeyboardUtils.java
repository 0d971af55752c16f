/*
 * Hides or shows the soft keyboard through the activity's InputMethodManager; the two methods
 * share no state.
 */
package com.ixlavik.intelligenceportal.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {
	/**
	 * hide keyboard
	 * 
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focused view's window token tells the manager which window to close the keyboard
		// for, so nothing happens when no view has focus; HIDE_NOT_ALWAYS leaves open a keyboard
		// that was shown with SHOW_FORCED.
		if (manager.isActive() && activity.getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * show keyboard
	 * 
	 * @param activity
	 * @param editText
	 */
	public static void showKeyboard(final Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for a normal show, not a forced one.
		imm.showSoftInput(editText, 0);
	}
}
