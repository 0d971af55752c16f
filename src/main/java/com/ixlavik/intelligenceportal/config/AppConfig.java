package com.ixlavik.intelligenceportal.config;

import android.content.Context;

import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

/**
 * Portal-wide settings: the keys for encrypting server traffic and stored credentials, the
 * names under which the hashed password is kept in the login preferences, the server addresses
 * (set by ApiRequest.getUrl) and the local folders for downloaded images.
 */
public final class AppConfig {
	/** Key of the AES encryption shared with the portal server (16 characters). */
	public static final String AES_KEY = "portalAesKey0001";
	/** Key for encrypting the credentials kept on the device. */
	public static final String aesKey = AES_KEY;

	/** Preference names of the stored password hashes (login and password change write the same ones). */
	public static final String PASSWORD_HASH_KEY = "passWord";
	public static final String DOUBLE_HASH_KEY = "num";
	public static final String DERIVED_HASH_KEY = "lock";
	public static final String RANDOM_TOKEN_KEY = "safetyCode";
	/**
	 * The lower-case names are aliases with the same values as the constants above.
	 */
	public static final String passWord = PASSWORD_HASH_KEY;
	public static final String num = DOUBLE_HASH_KEY;
	public static final String lock = DERIVED_HASH_KEY;
	public static final String safetyCode = RANDOM_TOKEN_KEY;

	/**
	 * The upload addresses are built from baseUrl once, when the class loads; assigning baseUrl
	 * later does not change them.
	 */
	public static String baseUrl = "https://portal.example:13002/znmh_FEP/";
	public static String uploadUrl = baseUrl + "commons/upload.action";
	public static String uploadPicOfflineUrl = baseUrl + "commons/uploadPicXianXia.action";
	/** Module icons are named relative to the server root. */
	public static String imageBaseUrl = "https://portal.example:13002/znmh_FEP/";
	/** An uploaded file (the avatar) is fetched by its id. */
	public static String imageUrlPrefix = "https://portal.example:13002/znmh_FEP/commons/download?fileId=";

	/**
	 * Kept as text, and "0.0" until something assigns them.
	 */
	public static String latitude = "0.0";
	public static String longitude = "0.0";

	/** User id of the session that logged in last. */
	public static String currentUserId = "";
	/** User id kept aside while a registration step sets another one. */
	public static String savedUserId = "";

	/**
	 * The file inside the advertisement image folder; fileName is joined with a slash and not
	 * checked.
	 */
	public static String getLocalPath(String fileName) {
		return StorageUtil.adImageDir + "/" + fileName;
	}

	public static String getImageFilePath(String fileName) {
		return getLocalPath(fileName);
	}

	public static String getTempFilePath(String fileName) {
		// Under the general file folder, not the image folder.
		return StorageUtil.fileDir + "/" + fileName;
	}

	/** Keeps the advertisement list that the downloader fetches, for the splash screen. */
	public static void saveAdInfo(Context context, String adInfo) {
		// Null is stored as an empty string.
		PreferenceStore.getInstance(context).putValue("adPicInfo", adInfo == null ? "" : adInfo);
	}

	/**
	 * The server refused the configuration query: forget the stored version ids so that the next
	 * query fetches every list again.
	 */
	public static void handleConfigError(Context context, String message) {
		PreferenceStore store = PreferenceStore.getInstance(context);
		store.putValue("configUpId", "");
		store.putValue("guideUpId", "");
		store.putValue("versionUpId", "");
		store.putValue("plugUpId", "");
	}
}
