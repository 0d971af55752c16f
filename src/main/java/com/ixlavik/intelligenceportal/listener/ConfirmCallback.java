package com.ixlavik.intelligenceportal.listener;

/** Called when the user confirms a tip dialog. */
public interface ConfirmCallback {
	/**
	 * Runs when the confirm button is clicked; the tip stays open unless the callee closes it.
	 */
	void onResult();
}
