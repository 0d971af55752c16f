package com.ixlavik.intelligenceportal.utils;

import android.widget.EditText;

import com.ixlavik.intelligenceportal.config.AppConfig;

import java.util.regex.Pattern;

/**
 * Checks the form of the credentials that the user types (mobile number, e-mail, ID card
 * number) and encodes the ones that go to the server, with the key shared with the server.
 */
public final class CredentialHasher {
	/**
	 * Eleven digits starting with 1; surrounding spaces are trimmed before matching.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 15 digits, or 17 digits and a digit or X. */
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	public static String encode(String value) {
		// Null stays null; hash and encodeIdCard give the same AES text as encode.
		return value == null ? null : AesUtil.encryptAes(value, AppConfig.AES_KEY);
	}

	public static String hash(String value) {
		return encode(value);
	}

	public static String encodeIdCard(String idNumber) {
		return encode(idNumber);
	}

	public static boolean isNotEmpty(EditText editText) {
		// Text made only of whitespace counts as empty.
		return editText.getText() != null && editText.getText().toString().trim().length() > 0;
	}

	public static boolean isMobile(String value) {
		return value != null && MOBILE.matcher(value.trim()).matches();
	}

	public static boolean isValidMobile(String value) {
		return isMobile(value);
	}

	public static boolean isValidPhone(String value) {
		return isMobile(value);
	}

	public static boolean isEmail(String value) {
		return value != null && EMAIL.matcher(value.trim()).matches();
	}

	public static boolean isIdCard(String value) {
		return value != null && ID_CARD.matcher(value.trim()).matches();
	}

	public static boolean isValidIdCard(String value) {
		return isIdCard(value);
	}

	public static boolean isIdCardNumber(String value) {
		return isIdCard(value);
	}
}
