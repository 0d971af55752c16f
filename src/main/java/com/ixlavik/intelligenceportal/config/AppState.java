package com.ixlavik.intelligenceportal.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide state of the portal: the static flags that screens set and read while the app
 * moves between foreground, background, login and registration, and (per instance) the data of
 * a registration in progress, kept in the "data" preferences under "Register_*" keys.
 */
public final class AppState {
	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static AppState instance;

	/**
	 * Three of these constants share the value 1, so a field holding 1 cannot tell them apart.
	 */
	public static final int loggedInState = 1;
	public static final int reloginMode = 1;
	public static final int flagLoggedIn = 1;
	public static final int flagRegistered = 2;

	/**
	 * Static fields start at 0 or false and keep their value across screens until the process ends
	 * or a screen changes them.
	 */
	public static int currentState;
	public static int loginMode;
	public static int pageFlag;

	/** The app went to the background (BaseActivity.onStop). */
	public static boolean inBackground;
	public static boolean suppressBackgroundFlag;
	public static boolean nfcRegistered;
	public static boolean cardJustScanned;
	public static boolean gridLockEnabled;
	public static boolean loggedIn;
	public static boolean isLoggedIn;
	public static boolean hasLogin;
	public static boolean preLogin;
	public static boolean needsLogin;
	public static boolean loginPending;
	public static boolean sessionActive;
	public static boolean initPermission;
	public static boolean reVerify;
	public static boolean needVerify;
	public static boolean verifyPending;
	public static boolean gestureCheckPending;
	public static boolean pendingResume;
	public static boolean resumeChecked;
	public static boolean resumeFlag;
	public static boolean lockFlag;
	/** An outside screen (camera, gallery, dialer) was started; set by the screens that start one. */
	public static boolean externalActivityStarted;
	public static boolean launchedForResult;
	public static boolean isPickingPhoto;
	public static boolean isCalling;
	public static boolean callInProgress;
	public static boolean callPending;
	public static boolean phoneCallStarted;

	public final Context context;
	public String lastError = "";
	public String nfcMail = "";
	public boolean fromAuthority;
	public boolean needAuthority;
	public boolean navigationFlag;

	private AppState(Context context) {
		// Holds the application context when there is one, so the singleton keeps no closed screen
		// alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first caller's context is kept; contexts passed in later calls are ignored.
	 */
	public static AppState getInstance(Context context) {
		if (instance == null) {
			instance = new AppState(context);
		}
		return instance;
	}

	public static AppState from(Context context) {
		return getInstance(context);
	}

	private SharedPreferences prefs() {
		// All registration data lives in the private "data" preferences file.
		return context.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		// A missing key reads as an empty string, never as null.
		return prefs().getString(key, "");
	}

	private void put(String key, String value) {
		// commit writes synchronously, so the value is on disk by the time put returns.
		prefs().edit().putString(key, value).commit();
	}

	public String getUserId() {
		// Reads "userId", which no setter in this class writes.
		return get("userId");
	}

	public String getUserName() {
		return get("Register_Name");
	}

	public void setUserName(String name) {
		put("Register_Name", name);
	}

	public void setRegisterName(String name) {
		setUserName(name);
	}

	public void setRegisterType(int type) {
		prefs().edit().putInt("Register_Type", type).commit();
	}

	public void setTelPhone(String tel) {
		put("Register_Tel", tel);
	}

	public void setBindType(String bindType) {
		put("Register_BindType", bindType);
	}

	public String getBindType() {
		return get("Register_BindType");
	}

	public String getRegisterBindType() {
		return getBindType();
	}

	public String getRegisterId() {
		return get("Register_Id");
	}

	public void setIdNumber(String idNumber) {
		put("Register_IdNumber", idNumber);
	}

	public String getIdNumber() {
		return get("Register_IdNumber");
	}

	public void setCitizenCard(String card) {
		put("Register_CitizenCard", card);
	}

	public String getCitizenCard() {
		return get("Register_CitizenCard");
	}

	public void setBindingAccount(String account) {
		put("Register_BindingAccount", account);
	}

	public void setBindingPassword(String password) {
		put("Register_BindingPassword", password);
	}

	/**
	 * Returns the stored binding password of the registration, not a login password.
	 */
	public String getPassword() {
		return get("Register_BindingPassword");
	}

	public void setRegisterMode(String mode) {
		put("Register_Mode", mode);
	}

	public void setRegisterFlag(String flag) {
		put("Register_Flag", flag);
	}

	/** The number of the citizen card last read over NFC (BaseActivity stores it). */
	public String getCardNumber() {
		return get("Register_NfcCard");
	}

	public String getCityCardNumber() {
		return getCardNumber();
	}
}
