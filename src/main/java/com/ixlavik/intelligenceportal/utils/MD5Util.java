package com.ixlavik.intelligenceportal.utils;

/** MD5 digest under the name some screens use; Md5Util does the work. */
public final class MD5Util {
	public static String md5(String data) {
		return Md5Util.md5(data);
	}
}
