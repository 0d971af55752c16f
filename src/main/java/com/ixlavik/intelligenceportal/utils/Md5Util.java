/*
 * Returns the MD5 digest of a string, optionally with a fixed salt appended, as 32 lowercase hex
 * characters. md5 and md5WithSalt encode the text with the platform default charset and pass the
 * bytes to hashBytes. Null input returns null, as does a missing MD5 algorithm.
 */
package com.ixlavik.intelligenceportal.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

	private static final String SALT_STRING = "SALT_PLACEHOLDER";

	/**
	 * 用MD5加密数据
	 * @param data
	 *            需要加密的数据
	 * @return 加密后的MD5摘要
	 */
	public static String md5(String data) {
		if (data != null) {
			return hashBytes(data.getBytes());
		}
		return null;
	}

	/**
	 * 加盐后用MD5加密数据
	 * @param data
	 *            需要加密的数据
	 * @return 加密后的MD5摘要
	 */
	public static String md5WithSalt(String data) {
		if (data != null) {
			data += SALT_STRING;
			return hashBytes(data.getBytes());
		}
		return null;
	}

	private static String hashBytes(byte[] bytes) {
		char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String md5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			bytes = md.digest();

			int j = bytes.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = bytes[i];
				// >>> binds tighter than &, so a byte such as 0xAB sign-extends, shifts and masks
				// to 0xA, giving "a" and then "b".
				str[k++] = hexChars[byte0 >>> 4 & 0xf];
				str[k++] = hexChars[byte0 & 0xf];
			}
			md5 = new String(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}
}
