/*
 * Both methods share one lastClickTime, so a call to either within 500 ms (clicks) or 1000 ms
 * (posts) of the last accepted call returns true without moving the timestamp.
 */
package com.ixlavik.intelligenceportal.utils;

/**
 * 功能描述：记录上次的点击时间，500毫秒内的再次点击视为快速点击。
 */
public final class ClickThrottle {
	static long lastClickTime;

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime >= 0L && time - lastClickTime <= 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isFastPost() {
		long time = System.currentTimeMillis();
		new StringBuilder("--post>---").append(time - lastClickTime);
		if (time - lastClickTime >= 0L && time - lastClickTime <= 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
