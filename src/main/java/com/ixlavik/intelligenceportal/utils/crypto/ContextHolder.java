/*
 * Wraps an Android Context passed at construction in a private field.
 */
package com.ixlavik.intelligenceportal.utils.crypto;

import android.content.Context;

public final class ContextHolder {

	private Context context = null;

	public ContextHolder(Context context) {
		this.context = context;
	}

}
