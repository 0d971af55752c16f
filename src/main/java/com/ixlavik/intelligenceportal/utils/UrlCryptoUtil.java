/*
 * Turns a string into an encrypted, URL-safe token. encryptAndEncode runs a javax.crypto Cipher
 * over the UTF-8 bytes, Base64-encodes the ciphertext and URL-encodes that text. It wraps any
 * checked crypto or encoding failure in CryptoException. encryptString uses its argument's UTF-8
 * bytes as a DES key, encrypts the formatter's text for the current time, and returns an empty
 * string on any caught failure.
 */
package com.ixlavik.intelligenceportal.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * URL加密工具类
 */
public final class UrlCryptoUtil {
	
	private static String encryptAndEncode(SecretKey key, String value,
			String transname) throws CryptoException {
		try {

			Cipher c = Cipher.getInstance(transname);
			c.init(Cipher.ENCRYPT_MODE, key);
			byte[] encValueBytes = c.doFinal(value.getBytes("UTF-8"));

			// Base64.DEFAULT breaks lines every 76 characters and ends with a newline. URL
			// encoding then turns newlines into %0A and '+', '/' and '=' into percent escapes.
			byte[] encodedValueBytes = Base64.encode(encValueBytes,
					Base64.DEFAULT);
			String encodedValue = new String(encodedValueBytes, "UTF-8");
			String encryptedURL = URLEncoder.encode(encodedValue, "UTF-8");
			return encryptedURL;
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}

	}

	public static String encryptString(String rawString) {
		SimpleDateFormat dateformat = new SimpleDateFormat("");//设置日期格式
		Calendar mCalendar = Calendar.getInstance();
		String dateStr = dateformat.format(Calendar.getInstance().getTime());
		String str = dateStr;
		try {
			byte[] bytes = rawString.getBytes("UTF-8");
			// The argument becomes the key material, not the data that is encrypted.
			SecretKey key = new SecretKeySpec(bytes, "des");
			String enString = encryptAndEncode(key, str, "");
			return enString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (CryptoException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {// 空密钥
			e.printStackTrace();
		}
		// Reached after any caught failure, so callers get an empty string instead of an
		// exception.
		return "";
	}

	/**
	 * Gives callers of encryptAndEncode a single checked type, with the original exception kept as
	 * its cause.
	 */
	static final class CryptoException extends Exception {
		public CryptoException(Exception e) {
			super(e);
		}
	}
}
