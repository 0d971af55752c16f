/*
 * Encrypts and decrypts strings with AES, exchanging ciphertext as hex text. The password is cut
 * to at most 16 characters, and its ASCII bytes form the key. The cipher is requested as plain
 * "AES", so the provider's default mode and padding apply. Failures return null rather than
 * throwing.
 */
package com.ixlavik.intelligenceportal.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public final class AesUtil {


	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "A", "B",
			"C", "D", "E", "F" };

	/**
	 * 密钥补位到 16个字节
	 */
	public static String padKey(String key) {
		String dkey = key;
		// A longer password keeps only its first 16 characters; for example, a 32-character string
		// becomes its first half.
		if (dkey.length() > 16) {
			dkey = dkey.substring(0, 16);
		} else if (dkey.length() < 16) {
			for (int i = dkey.length() - 1; i < 16 - 1; i++) {
				dkey += "";
			}

		}
		return dkey;

	}

	/**
	 * 对字符串解密
	 */
	public static String decryptAes(String hex, String password) {
		byte[] result = null;
		String pass = padKey(password);
		Cipher cipher;
		try {
			if (pass == null) {
				LogUtil.debug("AesUtil", "");
				return null;
			}

			if (pass.length() != 16) {
				LogUtil.debug("AesUtil", "");
				pass = padKey(pass);
			}

			// Sixteen ASCII characters give a 16-byte key, the size AES-128 expects.
			byte[] pwb = pass.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(pwb, "AES");
			cipher = Cipher.getInstance("AES");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化
			// hexToBytes returns null for null or odd-length input, and the null then fails in
			// doFinal below.
			result = hexToBytes(hex);
		} catch (Exception t) {
			return null;
		}

		try {
			// A wrong key or damaged ciphertext makes doFinal throw, and the catch turns that into
			// a null result.
			result = cipher.doFinal(result);

			return new String(result, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 对java 加密的字符串进行utf-8编码后返回
	 */
	public static String decryptAesUtf8(String hex, String password) {
		byte[] result = null;
		String pass = padKey(password);
		Cipher cipher;
		try {
			if (pass == null) {
				LogUtil.debug("AesUtil", "");
				return null;
			}

			// Takes the same steps as decryptAes and also returns the plaintext decoded as UTF-8.
			if (pass.length() != 16) {
				LogUtil.debug("AesUtil", "");
				pass = padKey(pass);
			}
			byte[] pwb = pass.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(pwb, "AES");
			cipher = Cipher.getInstance("AES");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化
			result = hexToBytes(hex);
		} catch (Exception t) {
			return null;

		}

		try {
			result = cipher.doFinal(result);
			return new String(result, "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 加密
	 */
	public static String encryptAes(String strpass, String password) {
		String pass = padKey(password);
		try {
			if (strpass == null || pass == null) {
				LogUtil.debug("AesUtil", "");
				return null;
			}

			if (pass.length() != 16) {
				LogUtil.debug("AesUtil", "");
				pass = padKey(pass);
			}

			// 16位密钥
			byte[] pwb = pass.getBytes("ASCII");
			// 规定AES加密方式
			SecretKeySpec skeySpec = new SecretKeySpec(pwb, "AES");
			Cipher cipher = Cipher.getInstance("AES");// 创建密码器
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			byte[] result = cipher.doFinal(strpass.getBytes());// 加密

			// Output is lowercase hex; hexToBytes parses either case.
			return bytesToHex(result).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Reads two hex characters per byte; for example, "0aff" gives {10, -1} because 255 cast to
	 * byte is -1. A non-hex character makes parseInt throw.
	 */
	private static byte[] hexToBytes(String input) {
		if (input == null) {
			return null;
		}

		int len = input.length();
		if (len % 2 == 1) {
			return null;
		}

		int size = len / 2;
		byte[] outputBytes = new byte[size];
		for (int i = 0; i != size; i++) {
			outputBytes[i] = (byte) Integer.parseInt(
					input.substring(2 * i, (2 * i) + 2), 16);
		}

		return outputBytes;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Maps signed bytes to 0..255; for example, -1 becomes 255, giving digits 15 and 15,
			// or "FF".
			if (digital < 0) {
				digital += 256;
			}
			int d1 = digital / 16;
			int d2 = digital % 16;
			String str2 = HEX_DIGITS[d1] + HEX_DIGITS[d2];

			md5str.append(str2);
		}
		return md5str.toString();

	}
}
