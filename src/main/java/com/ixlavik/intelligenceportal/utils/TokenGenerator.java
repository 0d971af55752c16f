/*
 * Builds a URL-encoded token by encrypting the device's Android id joined with the current time in
 * milliseconds, using the cipherKey of one lazily created instance.
 */
package com.ixlavik.intelligenceportal.utils;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.crypto2.RsaEncryptor;
import com.ixlavik.intelligenceportal.utils.crypto2.StringEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public final class TokenGenerator {
	private static TokenGenerator instance = null;
	/**
	 * Set this before calling generateToken; each call reads its current value.
	 */
	public String cipherKey = "";

	public static TokenGenerator getInstance() {
		if (instance == null) {
			instance = new TokenGenerator();
		}
		return instance;
	}

	public final String generateToken() {
		String encodedStr = "";
		String string = null;
		try {
			// The millisecond suffix makes the plaintext differ for calls made in different
			// milliseconds.
			string = IpApplication.getInstance().getAndroidId() + ""
					+ new Date().getTime();
			byte[] src = string.getBytes("UTF-8");
			byte[] encodedText = RsaEncryptor.encrypt(src, cipherKey);
			String encodeStr = StringEncoder
					.encodeToString(encodedText);
			// URL-encoding lets the encoded text go into a query string unchanged.
			encodedStr = URLEncoder.encode(encodeStr, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Any failure is only printed, and the method then returns the initial empty result.
		return encodedStr;
	}
}
