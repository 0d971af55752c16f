/*
 * Wraps one Context in a final field, with a static slot for sharing a holder.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

public final class ContextHolder {
	
	public ContextHolder(Context context) {
		this.context = context;
	}
	
	public final Context context;
	
	public static ContextHolder instance;
}
