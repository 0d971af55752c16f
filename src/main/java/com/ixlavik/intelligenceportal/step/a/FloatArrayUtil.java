/*
 * Adds every element of a float array in order, returning 0 for an empty array.
 */
package com.ixlavik.intelligenceportal.step.a;

public final class FloatArrayUtil {
	public static float sum(float[] values) {
		float total = 0;
		
		for(int i = 0; i < values.length; i++) {
			total += values[i];
		}

		return total;
	}
}
