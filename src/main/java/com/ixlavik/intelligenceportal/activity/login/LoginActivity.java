/*
 * Runs the sign-in screen. It restores the remembered account from the "spName" preferences,
 * showing a masked copy of the stored name when ContactUtil accepts its length, and keeps the
 * clear buttons and the remember and auto-login boxes in step. It sends either a name-and-password
 * request (code 37) or a guest request (code 2990) through ApiRequest. The two onPostHandle
 * overloads take the replies: on success they copy reply fields into the IpApplication singleton,
 * save the chosen flags and encrypted password digests, and open the next screen. A reply to
 * request 544 decides between an update dialog and a stored auto-login, and a partial wake lock is
 * taken in onCreate and onResume and released in onPause and onDestroy.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal.activity.updateapp.UpdDialogActivity;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.ContactUtil;
import com.ixlavik.intelligenceportal.utils.LoadingHelper;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal.utils.TokenGenerator;
import com.ixlavik.intelligenceportal.utils.history.HistoryPrefs;
import com.ixlavik.intelligenceportal.utils.gird.GridNavigator;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.activities.NewMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入页面
 */
@TargetApi(11)
public class LoginActivity extends BaseActivity implements OnClickListener,
		OnTouchListener {
	/**
	 * Set to the newest screen in onCreate and returned by getInstance; onDestroy does not reset
	 * it.
	 */
	private static LoginActivity instance;
	AutoCompleteTextView usernameEdit;// 用户名
	EditText passwordEdit;// 密码
	CheckBox autoLoginCheck, rememberPasswordCheck;// 自动、记住密码
	private Button loginButton;// 登入
	private TextView backPasswordText, visitorText, registerText;// 找回密码（忘记密码）、游客、注册
	private PowerManager.WakeLock wakeLock;
	private SharedPreferences preferences;
	ImageButton clearUsernameButton, clearPasswordButton;// 清除用户密码

	/**
	 * Stays at its default 1 unless the grid-type "0" branch loads a stored 0 or the user ticks
	 * the box, so request 544 can only auto-login in those cases.
	 */
	int autoLoginFlag = 1;// 自动登录：0自动，1不自动
	int rememberPasswordFlag;// 记住密码
	private boolean visitorLogin = true;// 游客登录
	private Dialog progressDialog;// 对话框
	private boolean loggingIn;// 登录
	private boolean fromOther;
	private RelativeLayout mainLayout;// 主界面布局
	private ArrayAdapter<String> autoCompleteAdapter = null;
	ArrayAdapter<String> savedNamesAdapter = null;
	/**
	 * While true, getLoginName returns savedLoginName instead of the field text, because the field
	 * then shows only a masked copy of the stored name.
	 */
	boolean usingSavedName = false;
	/**
	 * Lets the first text change, normally the restored name written in onCreate, pass the name
	 * watcher without clearing the field.
	 */
	boolean firstInput = true;
	String savedLoginName = "";
	private int savedRememberFlag;
	/**
	 * Read from "loginout" on a plain start and forced to 1 for grid type "0"; request 544 writes
	 * "loginout" back to 0 after its auto-login check.
	 */
	private int loginOutFlag;// 判断用户是否是从注销里过来登陆的。1是，0否。
	// 当从注销界面跳转到登陆界面时，不允许以前的账号自动登陆
	private String gridType;

	/**
	 * Attaches the text watchers before the restore branches write the remembered name, so
	 * firstInput and usingSavedName are set up by the time that write fires them. It then loads
	 * the name history, applies the launch intent, starts the update check and takes the wake
	 * lock.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new);

		// 注销时清除信任的cookie
		if (getIntent().getBooleanExtra("clearcookies", true)) {
			// The extra defaults to true, so cookies are cleared on every start unless the caller
			// passes false.
			NetworkUtils2.clearCookies();
		}

		loggingIn = false;
		// Read again in onNewIntent; when true, a successful login returns RESULT_OK to the caller
		// instead of opening another screen.
		fromOther = getIntent().getBooleanExtra("isFromOther", false);
		instance = this;
		// This file holds "username", the 0/1 flags "blnAutoLogin" and "blnRemindPas", "loginout"
		// and "UNDERLINE_NAME_DFZ".
		preferences = getSharedPreferences("spName", MODE_PRIVATE);
		gridType = getIntent().getStringExtra("gridtype");

		usernameEdit = (AutoCompleteTextView) findViewById(R.id.edit_name);// 用户名
		// A single typed character is enough to open the suggestion list.
		usernameEdit.setThreshold(1);
		passwordEdit = (EditText) findViewById(R.id.edit_password);// 密码

		autoLoginCheck = (CheckBox) findViewById(R.id.check_auto);// 自动
		rememberPasswordCheck = (CheckBox) findViewById(R.id.check_remb_password);// 记住密码
		loginButton = (Button) findViewById(R.id.btn_login);// 登录
		backPasswordText = (TextView) findViewById(R.id.text_backpassword);// 忘记密码
		visitorText = (TextView) findViewById(R.id.text_visitor);// 游客登录
		registerText = (TextView) findViewById(R.id.text_register);// 注册
		clearUsernameButton = (ImageButton) findViewById(R.id.btn_clearusername);// 清除用户
		clearPasswordButton = (ImageButton) findViewById(R.id.btn_clearpassword);// 清除密码
		mainLayout = (RelativeLayout) findViewById(R.id.main);

		usernameEdit
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// The position indexes savedNamesAdapter, which holds the unmasked
							// names in the order loadSavedUserNames copies into the masked list
							// shown to the user.
							String username = savedNamesAdapter.getItem(
									position);

							// Only names passing the length check are masked in the list, so only
							// they need the stored real value; other names are used as the field
							// shows them.
							if (ContactUtil.isIdLengthValid(username)) {
								savedLoginName = username;
								usingSavedName = true;
							} else {
								usingSavedName = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The clear button shows only while the field has text and focus.
				if (s == null || s.length() == 0) {
					clearUsernameButton.setVisibility(View.GONE);
				} else {
					if (usernameEdit.isFocused()) {
						clearUsernameButton.setVisibility(View.VISIBLE);
					} else {
						clearUsernameButton.setVisibility(View.GONE);
					}
				}
				// 修改已保存（脱敏显示）的用户名时清空输入
				if (usingSavedName && !firstInput) {
					usingSavedName = false;
					if (s.length() != 0) {
						usernameEdit.setText("");
						clearUsernameButton.setVisibility(View.GONE);
					}

				}
				// Clearing the flag after the check above keeps the restore write in onCreate from
				// wiping itself.
				if (firstInput) {
					firstInput = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same visibility rule as the name field: text and focus are both needed.
				if (s == null || s.length() == 0) {
					clearPasswordButton.setVisibility(View.GONE);

				} else {
					if (passwordEdit.isFocused()) {
						clearPasswordButton.setVisibility(View.VISIBLE);

					} else {
						clearPasswordButton.setVisibility(View.GONE);

					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus moves apply the same rule, since the text watcher runs only when the text
				// changes.
				if (hasFocus) {
					Editable nameText = usernameEdit.getText();
					if (nameText == null || nameText.length() == 0) {
						clearUsernameButton.setVisibility(View.GONE);

					} else {
						clearUsernameButton.setVisibility(View.VISIBLE);
					}

				} else {
					clearUsernameButton.setVisibility(View.GONE);
				}
			}

		});
		passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Editable pwText = passwordEdit.getText();
					if (pwText == null || pwText.length() == 0) {
						clearPasswordButton.setVisibility(View.GONE);
					} else {
						clearPasswordButton.setVisibility(View.VISIBLE);
					}

				} else {
					clearPasswordButton.setVisibility(View.GONE);
				}
			}

		});

		// Tapping the background takes focus from both fields and hides the soft keyboard.
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					passwordEdit.clearFocus();// 取消焦点
					usernameEdit.clearFocus();
					// Moving focus to the logo leaves neither field focused, so their focus
					// listeners hide both clear buttons.
					findViewById(R.id.logo).requestFocus();// 获取焦点

					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null, and its window token is needed for hiding
					// the keyboard.
					if (imm.isActive() && getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Starts with focus off both input fields.
		findViewById(R.id.logo).requestFocus();
		mainLayout.requestFocus();

		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		backPasswordText.setOnClickListener(this);
		visitorText.setOnClickListener(this);

		// The touch listeners only recolor the links and return false, so the click listeners
		// above still fire.
		backPasswordText.setOnTouchListener(this);
		visitorText.setOnTouchListener(this);
		registerText.setOnTouchListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);

		// 网格登录，注销
		if (gridType == null || "".equals(gridType)) {
			// Plain start restores only the remember flag; autoLoginFlag keeps its default 1 here.
			rememberPasswordFlag = preferences.getInt("blnRemindPas", 1);// 0：记住用户密码,1：不记住密码
			savedRememberFlag = rememberPasswordFlag;
			loginOutFlag = preferences.getInt("loginout", 0);
			// When remembered, the field shows the stored name, masked if it passes the length
			// check, with the real value kept in savedLoginName for the request.
			if (rememberPasswordFlag == 0) {// 记住用户名密码
				rememberPasswordCheck.setChecked(true);
				String strName = preferences.getString("username", "");
				if (ContactUtil.isIdLengthValid(strName)) {
					savedLoginName = strName;
					strName = ContactUtil.maskSensitiveText(strName);
					usingSavedName = true;
				}
				usernameEdit.setText(strName);
				overridePendingTransition(R.anim.anim_del_enter,
						R.anim.anim_del_exit);
				Editable etext = usernameEdit.getText();
				Selection.setSelection(etext, etext.length());
			} else {
				// 清除用户名、密码
				usernameEdit.setText("");
				passwordEdit.setText("");
			}

		} else if ("0".equals(gridType)) {
			// Grid type "0" restores both flags, but loginOutFlag is forced to 1, so request 544
			// resets "loginout" without starting an auto-login.
			autoLoginFlag = preferences.getInt("blnAutoLogin", 1);// 1#不自动登陆
			rememberPasswordFlag = preferences.getInt("blnRemindPas", 1);// 1#不记住密码
			savedRememberFlag = rememberPasswordFlag;
			loginOutFlag = 1;

			if (rememberPasswordFlag == 0) {// 记住用户名密码
				// Unlike the plain branch, the remember box stays unticked here even when a name
				// is restored.
				rememberPasswordCheck.setChecked(false);
				String strName = preferences.getString("username", "");
				if (ContactUtil.isIdLengthValid(strName)) {
					savedLoginName = strName;
					strName = ContactUtil.maskSensitiveText(strName);
					usingSavedName = true;
				}
				usernameEdit.setText(strName);
				Editable etext = usernameEdit.getText();
				Selection.setSelection(etext, etext.length());
			} else {
				// 清除用户名、密码
				usernameEdit.setText("");
				passwordEdit.setText("");
			}

		} else if ("1".equals(gridType)) {

			// 清空用户名、密码，去掉自动登陆，去掉记住密码
			usernameEdit.setText("");
			// Grid type "1" starts with empty fields and both boxes unticked.
			passwordEdit.setText("");
			autoLoginCheck.setChecked(false);
			rememberPasswordCheck.setChecked(false);
		}
		// Registered after the restore branches, so their setChecked calls do not reach it.
		// Ticking auto-login also ticks remember-password and sets both flags to 0; unticking it
		// only clears auto-login.
		autoLoginCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					autoLoginCheck.setChecked(true);
					rememberPasswordCheck.setChecked(true);
					autoLoginFlag = 0;
					rememberPasswordFlag = 0;
				} else {
					autoLoginCheck.setChecked(false);
					autoLoginFlag = 1;
				}
			}
		});

		// Unticking remember-password also unticks auto-login, which fires the listener above and
		// sets autoLoginFlag to 1; together the two listeners keep auto-login on only while
		// remember-password is on.
		rememberPasswordCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							rememberPasswordCheck.setChecked(true);
							rememberPasswordFlag = 0;
						} else {
							rememberPasswordFlag = 1;
							autoLoginCheck.setChecked(false);
							rememberPasswordCheck.setChecked(false);
						}
					}
				});

		// Loaded now and again on every tap of the field, so a name saved by a login in this
		// session shows up.
		loadSavedUserNames();
		usernameEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSavedUserNames();
			}
		});

		// Routes the launch intent through onNewIntent so fromOther is read by the same code as
		// for later intents.
		onNewIntent(getIntent());

		checkUpdateAppByAllQueryConfig();
		// Created only once; onResume re-acquires the lock and onPause releases it.
		if (wakeLock == null) {
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "login");
			wakeLock.acquire();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets IpApplication.isInGrid to false each time this screen returns to the foreground.
		IpApplication.isInGrid = false;
		// onCreate creates the lock before onResume runs, so it is not null here.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Released on pause so the partial wake lock is held only while this screen is in the
		// foreground.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/** The login type that the login request (37) sends: "1", name and password. */
	public static String getLoginType() {
		return "1";
	}

	public static LoginActivity getInstance() {
		if (instance != null) {
			return instance;
		}
		return null;
	}

	/**
	 * Returns the unmasked saved name while the field shows its masked form; otherwise the field
	 * text, which may be empty.
	 */
	private String getLoginName() {
		if (usingSavedName) {
			return savedLoginName;
		}

		return usernameEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			loggingIn = true;

			visitorLogin = false;
			// Empty name or password stops here with a toast and sends nothing.
			if (getLoginName() == null || "".equals(getLoginName().toString())) {
				Toast.makeText(this,
						getResources().getString(R.string.login_name_notnull),
						Toast.LENGTH_LONG).show();
				return;
			} else if (passwordEdit.getText() == null
					|| "".equals(passwordEdit.getText().toString())) {
				Toast.makeText(this,
						getResources().getString(R.string.login_password_notnull),
						Toast.LENGTH_LONG).show();
				return;
			}
			// 记录用户登入信息
			HistoryPrefs util = HistoryPrefs.getInstance(this);
			String trimmedUserName = getLoginName();
			SharedPreferences.Editor editor = util.prefs.edit();
			JSONObject userJsonObj = null;
			JSONArray saveNameJsonArray = null;

			// An empty string means no history has been saved yet, so a new object and array are
			// started.
			String str = util.prefs.getString("SaveUserName", "");
			try {
				if ("".equals(str)) {
					userJsonObj = new JSONObject();
					saveNameJsonArray = new JSONArray();
				} else {
					userJsonObj = new JSONObject(str);
					saveNameJsonArray = new JSONArray();
					JSONArray tempJsonArr = userJsonObj
							.optJSONArray("SaveUserName");
					for (int i = 0; i < tempJsonArr.length(); i++) {
						if (!(tempJsonArr.get(i).equals(trimmedUserName))) {
							saveNameJsonArray.put(tempJsonArr.get(i));
						}
					}
				}
				saveNameJsonArray.put(trimmedUserName);
				userJsonObj.put("SaveUserName", saveNameJsonArray);
				editor.putString("SaveUserName", userJsonObj.toString());
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Sends the name through CredentialHasher and the password through the salted MD5
			// helper, while the history above keeps the plain name.
			loginWithCredentials(CredentialHasher.encode(getLoginName()),
					Md5Util.md5WithSalt(passwordEdit.getText().toString()));
			break;
		case R.id.text_register:
			// Register and back-password screens open only when a network is available; otherwise
			// a toast is shown.
			if (NetworkUtils2.isNetworkAvailable(this)) {
				AppState.getInstance(LoginActivity.this).navigationFlag = false;
				startActivity(new Intent(LoginActivity.this,
						RegisterTypeNewActivity.class));
			} else {
				Toast.makeText(LoginActivity.this, "网络无法连接，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_backpassword:
			if (NetworkUtils2.isNetworkAvailable(this)) {
				AppState.getInstance(LoginActivity.this).navigationFlag = false;
				startActivity(new Intent(LoginActivity.this,
						BackPasswordActivity.class));
			} else {
				Toast.makeText(LoginActivity.this, "网络无法连接，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_visitor:
			// Guest path: clears the stored token, logs the event and sends request 2990 with a
			// newly generated token as "ciphertext"; the reply is handled by the five-argument
			// onPostHandle.
			visitorLogin = true;

			IpApplication.getInstance().putUserData("verifyToken", "");
			RecordManager.getInstance(this).addLogin("touristAutoLogin",
					"游客自动登录");

			Map<String, Object> mapData = new HashMap<String, Object>();
			TokenGenerator g = TokenGenerator.getInstance();
			String sratContent = g.generateToken();
			mapData.put("ciphertext", sratContent);
			new ApiRequest(this, mHandler, this).send(2990, mapData);
			break;
		case R.id.btn_clearusername:
			// setText fires the name watcher, which also drops usingSavedName, so the next login
			// uses what is typed.
			usernameEdit.setText("");

			break;
		case R.id.btn_clearpassword:
			passwordEdit.setText("");

			break;
		}

	}

	/**
	 * Handles the version reply (544) and the login reply (37). Apart from the early return on a
	 * cached login reply, every call ends by dismissing the popup and progress dialogs.
	 */
	@Override
	public void onPostHandle(int requestCode, Object data, boolean isSucess,
			int dataType) {
		super.onPostHandle(requestCode, data, isSucess, dataType);
		if (isSucess) {
			switch (requestCode) {
			case 544:
				// An update screen opens when IpApplication.requestCount is below curVersion;
				// otherwise the stored auto-login runs. Example: requestCount 3 and curVersion 4.0
				// open UpdDialogActivity, while equal values fall through to the auto-login check.
				JSONObject versionJ = (JSONObject) data;
				String updateUrl = versionJ.optString("downloadpath");
				double version = versionJ.optDouble("curVersion");
				String versionName = versionJ.optString("versionName");
				IpApplication.distance = version;
				String remark = versionJ.optString("remark");// 备注
				String upgradeFlag = versionJ.optString("upgradeFlag");

				if (IpApplication.requestCount < version) {

					Intent intent = new Intent(LoginActivity.this,
							UpdDialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("remark", remark);
					intent.putExtra("url", updateUrl);
					intent.putExtra("upgradeFlag", upgradeFlag);
					intent.putExtra("versionName", versionName);
					startActivity(intent);
				} else {

					// Auto-login runs only with a stored flag of 0 and loginOutFlag 0, passing the
					// field texts as they are; "loginout" is reset to 0 whenever the flag is 0.
					if (autoLoginFlag == 0) {
						rememberPasswordCheck.setChecked(true);
						autoLoginCheck.setChecked(true);
						if (loginOutFlag == 0) {
							loginWithCredentials(
									usernameEdit.getText().toString(),
									passwordEdit.getText().toString());
						}
						preferences.edit().putInt("loginout", 0).commit();
					}
				}
				break;

			case 37:
				JSONObject loginLinfoj = (JSONObject) data;
				// With the feature switch on, a reply marked data_type_cache 2 is ignored,
				// returning before the dialogs at the end are dismissed.
				if (IpApplication.isFeatureEnabled() && loginLinfoj.optInt("data_type_cache", -1) == 2){
					return;
				}
				IpApplication.getInstance().lastMessage = IpApplication
						.getInstance().getAppUserId();
				int resultFlag;

				String retMessage;

				// 1 is success and 2 to 5 are known failures with fixed messages; any other value,
				// including a missing key read as 0, shows retMessage or a generic text.
				resultFlag = loginLinfoj.optInt("resultFlag");

				retMessage = loginLinfoj.optString("retMessage");
				if (resultFlag == 2) {// 非注册用户
					RecordManager.getInstance(this).addLogin("loginFail",
							"登录失败");
					loggingIn = false;
					Toast.makeText(this,
							getResources().getString(R.string.login_user_not),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 3) {
					RecordManager.getInstance(this).addLogin("loginFail",
							"登录失败");
					loggingIn = false;
					Toast.makeText(this,
							getResources().getString(R.string.login_register_fail),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 4) {// 非激活用户
					RecordManager.getInstance(this).addLogin("loginFail",
							"登录失败");
					loggingIn = false;
					Toast.makeText(this,
							getResources().getString(R.string.login_not_activated),
							Toast.LENGTH_LONG).show();

				} else if (resultFlag == 5) {// 系统错误
					RecordManager.getInstance(this).addLogin("loginFail",
							"登录失败");
					loggingIn = false;
					Toast.makeText(this,
							getResources().getString(R.string.login_system_error),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 1) {

					String account_dfz = preferences.getString(
							"UNDERLINE_NAME_DFZ", "");
					// The entry holds comma-separated names. When it splits into at least two and
					// the typed name equals either of the first two, the entry is cleared and both
					// image files are deleted. Example: "x,y" and user "y" clears it, while a
					// single "x" never matches.
					String underlineNames[] = account_dfz.split(",");
					if (underlineNames.length >= 2) {
						if (usernameEdit.getText().toString().equals(underlineNames[0])
								|| usernameEdit.getText().toString()
										.equals(underlineNames[1])) {// 清除记录并删除照片
							Editor account_dfz_editor = preferences.edit();
							account_dfz_editor.putString("UNDERLINE_NAME_DFZ",
									"");
							account_dfz_editor.commit();

							String imgP = StorageUtil.underlineRegisterImagePath;
							String imgPF = StorageUtil.underlineRegisterUploadImagePath;

							File file = new File(imgP);
							File fileU = new File(imgPF);
							if (file.exists()) {
								file.delete();
							}
							if (fileU.exists()) {
								fileU.delete();
							}
						}
					}

					Editor editor1 = preferences.edit();
					// 记住用户名、密码
					rememberPasswordFlag = rememberPasswordCheck.isChecked() ? 0 : 1;
					autoLoginFlag = autoLoginCheck.isChecked() ? 0 : 1;
					// Only when remembering: stores AES-encrypted salted digests of the password
					// under three AppConfig keys, two of them with keys derived from AES_KEY, and
					// random UUID values under "password" and RANDOM_TOKEN_KEY; the password text
					// itself is not written.
					if (rememberPasswordFlag == 0) {// 记住用户名、密码
						String str = passwordEdit.getText().toString();

						editor1.putString(
								AppConfig.PASSWORD_HASH_KEY,
								AesUtil.encryptAes(
										Md5Util.md5WithSalt(str),
										AppConfig.AES_KEY));
						editor1.putString(
								"password",
								AesUtil.encryptAes(
										UUID.randomUUID().toString(),
										AppConfig.AES_KEY));
						editor1.putString(
								AppConfig.DOUBLE_HASH_KEY,
								AesUtil.encryptAes(
										Md5Util.md5WithSalt(Md5Util.md5WithSalt(str)),
										Md5Util.md5WithSalt(Md5Util
												.md5WithSalt(AppConfig.AES_KEY))));
						editor1.putString(
								AppConfig.DERIVED_HASH_KEY,
								AesUtil.encryptAes(
										Md5Util.md5WithSalt(str),
										Md5Util.md5WithSalt(AppConfig.AES_KEY)));
						editor1.putString(AppConfig.RANDOM_TOKEN_KEY,
								AesUtil.encryptAes(UUID.randomUUID()
										.toString(),
										Md5Util.md5WithSalt(AppConfig.AES_KEY)));

					}

					// The name is saved even when not remembering; on the next start the stored
					// remember flag decides whether it is shown.
					editor1.putString("username", getLoginName());
					editor1.putInt("blnAutoLogin", autoLoginFlag);
					editor1.putInt("blnRemindPas", rememberPasswordFlag);
					editor1.commit();

					// Copies reply fields into IpApplication: for example "squred" feeds
					// setGridCode and "realNameState" feeds setUserType.
					IpApplication.getInstance().setUserId(
							loginLinfoj.optString("userId"));

					IpApplication.getInstance().setRoleAuth(
							loginLinfoj.optString("isRoleAuth"));

					IpApplication.getInstance().setTelPhone(
							loginLinfoj.optString("mobile"));
					IpApplication.getInstance().setIdNumber(
							loginLinfoj.optString("idNumber"));
					IpApplication.getInstance().setUserType(
							loginLinfoj.optString("realNameState"));
					IpApplication.getInstance().setHasLianTong(
							loginLinfoj.optString("hasLianTong"));
					IpApplication.getInstance().cachedUserType = IpApplication.noFlag;

					IpApplication.getInstance().setDevelopFlag(
							loginLinfoj.optString("developFlag"));
					IpApplication.getInstance().putUserData("verifyToken",
							loginLinfoj.optString("token"));
					IpApplication.getInstance().setGridCode(
							loginLinfoj.optString("squred"));
					// The grid code is also saved in a per-user preferences file named
					// "setting_date_" plus IpApplication's login name.
					SharedPreferences settingPre = getSharedPreferences(
							"setting_date_"
									+ IpApplication.getInstance()
											.getLoginName(), Context.MODE_PRIVATE);
					Editor seteditor = settingPre.edit();
					seteditor.putString("gridpassword",
							IpApplication.getInstance().gridCode);
					seteditor.commit();

					IpApplication.getInstance().encodeUserId();

					IpApplication.getInstance().finishOtherActivities(
							LoginActivity.this);

					AppState.loggedIn = true;
					AppState.currentState = AppState.loggedInState;
					AppConfig.currentUserId = IpApplication.getInstance().getAppUserId();
					IpApplication.lastKnownTag = loginLinfoj
							.optString("userName");
					IpApplication.getInstance().setUserName(
							IpApplication.lastKnownTag);
					// VerifyType is set to "1" only when none is stored yet and a grid code
					// arrived; an empty value later opens VerifyTypeActivity.
					if (SharedPrefsUtil.getSharedPreference(
							LoginActivity.this, "String", "VerifyType") == null
							|| "".equals(SharedPrefsUtil.getSharedPreference(
									LoginActivity.this, "String", "VerifyType"))) {
						if (IpApplication.getInstance().gridCode != null
								&& !"".equals(IpApplication.getInstance().gridCode)) {

							SharedPrefsUtil.putSharedPreference(
									LoginActivity.this, "VerifyType", "1");
						}
					}

					// Grid type "0" with a realNameState other than "2" opens the main screen plus
					// grid password setup and leaves this screen open; a fromOther caller gets
					// RESULT_OK; otherwise VerifyType picks VerifyTypeActivity or NewMainActivity
					// and this screen finishes.
					if ("0".equals(gridType)
							&& (!"2"
									.equals(loginLinfoj.optString("realNameState")))) {
						startActivity(new Intent(LoginActivity.this,
								NewMainActivity.class));
						Intent intent = new Intent(getApplicationContext(),
								SetGirdPasswordActivity.class);
						intent.putExtra("isMod", "1");
						intent.putExtra("fromLogin", "1");
						startActivity(intent);
					} else {
						if (fromOther) {
							fromOther = false;
							setResult(Activity.RESULT_OK);
							finish();

						} else {
							if (SharedPrefsUtil.getSharedPreference(
									LoginActivity.this, "String", "VerifyType") == null
									|| "".equals(SharedPrefsUtil
											.getSharedPreference(
													LoginActivity.this,
													"String", "VerifyType"))) {
								startActivity(new Intent(LoginActivity.this,
										VerifyTypeActivity.class));
							} else {
								startActivity(new Intent(LoginActivity.this,
										NewMainActivity.class));
							}
							finish();
						}
					}
					LoadingHelper.reset();
					LoadingHelper.start(
							LoginActivity.this, mHandler);
					// squredFlag "0" stores isGrid "1"; any other value, including a missing one,
					// stores "0".
					if ("0".equals(loginLinfoj.optString("squredFlag"))) {
						SharedPrefsUtil.putSharedPreference(LoginActivity.this,
								"isGrid", "1");
					} else {
						SharedPrefsUtil.putSharedPreference(LoginActivity.this,
								"isGrid", "0");
					}
					AppState.needsLogin = false;
					RecordManager.getInstance(this).addLogin("loginSuccess",
							"登录成功");
				} else {
					RecordManager.getInstance(this).addLogin("loginFail",
							"登录失败");
					loggingIn = false;

					// An empty or missing retMessage falls back to the generic login_other text.
					if (retMessage == null || retMessage.equals("")) {
						Toast.makeText(this,
								getResources().getString(R.string.login_other),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, retMessage, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;

			}

		} else {

			// A failed version check runs the same auto-login check as a successful one with no
			// newer version, so the check failing does not stop auto-login.
			if (requestCode == 544){

				if (autoLoginFlag == 0) {
					rememberPasswordCheck.setChecked(true);
					autoLoginCheck.setChecked(true);
					if (loginOutFlag == 0) {
						loginWithCredentials(usernameEdit.getText().toString(),
								passwordEdit.getText().toString());
					}
					preferences.edit().putInt("loginout", 0).commit();
				}

			}

			// Duration 0 is Toast.LENGTH_SHORT.
			if (requestCode == 37){
				RecordManager.getInstance(this).addLogin("loginFail",
						"登录失败");
				Toast.makeText(this,"连接失败",0).show();
			}
		}

		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();

		}
	}

	/**
	 * Handles only the guest request 2990; other codes just reach the dialog cleanup at the end.
	 */
	@Override
	public void onPostHandle(int requestCode, Object data, boolean isSucess,
			int dataType, String msg) {
		super.onPostHandle(requestCode, data, isSucess, dataType, msg);
		if (!isSucess) {

			switch (requestCode) {
			case 2990:// 游客
				RecordManager.getInstance(this).addLogin("touristLoginFail",
						"游客登录失败");
				Toast.makeText(this,
						getResources().getString(R.string.net_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}

		} else {

			switch (requestCode) {
			case 2990:// 游客
				RecordManager.getInstance(this).addLogin("touristLoginSuccess",
						"游客登录成功");

				// Fills the app state from the guest reply, then sets a fixed session value, login
				// name "0000" and user type "2".
				JSONObject gvast = (JSONObject) data;
				IpApplication.getInstance().setUserId(
						gvast.optString("userId"));
				IpApplication.getInstance().putUserData("verifyToken",
						gvast.optString("token"));
				IpApplication.getInstance().setDevelopFlag(
						gvast.optString("developFlag"));
				IpApplication.getInstance();
				IpApplication.getInstance().setSessionRandom(
						"a5e0398cb1fe097b082456b78c23508f");
				IpApplication.getInstance().setLoginName("0000");
				IpApplication.getInstance().setUserType("2");

				Context context = getApplicationContext();
				String userType = IpApplication.getInstance().getUserType();
				IpApplication.getInstance().getAppUserId();

				// The start screen comes from GridNavigator using the user type "2" set just
				// above.
				Intent intent = GridNavigator.resolveLaunchIntent(context, userType, false);

				AppState.loggedIn = true;
				AppState.currentState = AppState.loggedInState;
				startActivity(intent);

				IpApplication.getInstance().encodeUserId();
				break;
			}

		}
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Sends the name and password exactly as given: the button path passes encoded values, while
	 * request 544 passes the field texts. It clears the stored token first and shows a progress
	 * dialog that onPostHandle dismisses.
	 */
	private void loginWithCredentials(String userName, String pwd) {
		RecordManager.getInstance(this).addLogin("handLogin", "手动登录");
		IpApplication.getInstance().putUserData("verifyToken", "");
		progressDialog = new ProgressLoadingDialog(this, "登录中...");
		progressDialog.show();

		Map<String, Object> mapData = new HashMap<String, Object>();

		IpApplication.getInstance().lastError = userName;

		mapData.put("loginName", userName);
		mapData.put("password", pwd);
		mapData.put("loginType", "1");

		ApiRequest apiRequest = new ApiRequest(this, mHandler, this);
		if (IpApplication.isFeatureEnabled()){
			apiRequest.send(37, mapData);
		} else {
			apiRequest.send(37, mapData);
		}

	}

	/**
	 * Gives each of the three links a pressed color on ACTION_DOWN and its resource color back on
	 * ACTION_UP; returning false leaves clicks to onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.text_backpassword:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				backPasswordText.setTextColor(0xFFAE2827);
				break;
			case MotionEvent.ACTION_UP:
				backPasswordText.setTextColor(getResources().getColor( R.color.color_6));
				break;
			}
			break;
		case R.id.text_register:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				registerText.setTextColor(0xFFAE2827);
				break;
			case MotionEvent.ACTION_UP:
				registerText.setTextColor(getResources().getColor( R.color.bind_orange));
				break;
			}
			break;

		case R.id.text_visitor:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				visitorText.setTextColor(0xFFAE2827);
				break;
			case MotionEvent.ACTION_UP:
				visitorText.setTextColor(getResources().getColor( R.color.color_6));
				break;
			}
			break;
		}
		return false;
	}

	/**
	 * Starts at 0, so the first back press is always far enough apart to show the hint.
	 */
	private long lastBackPressTime;

	// 退出
	@Override
	public void onBackPressed() {
		// A second press within 2000 ms clears the token and exits. Example: presses at t and
		// t+1500 ms exit, while t and t+2500 ms only reset the time and show the hint again.
		if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
			RecordManager.getInstance(this).addLogin("exit", "关闭app");
			IpApplication.getInstance().putUserData("verifyToken", "");
			IpApplication.isLoggedIn = false;
			finish();
			IpApplication.getInstance().exitApplication();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * setIntent makes later getIntent calls see the new extras, so fromOther follows the latest
	 * caller; the other extras read in onCreate are not read again here.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		fromOther = getIntent().getBooleanExtra("isFromOther", false);
	}

	// 加载保存的用户名
	final void loadSavedUserNames() {
		// Builds savedNamesAdapter with the real names from HistoryPrefs and autoCompleteAdapter
		// with the same entries in the same order, masked where the length check passes. Only the
		// masked adapter is attached to the field, and any exception is printed and ends the
		// method.
		try {
			savedNamesAdapter = HistoryPrefs.getInstance(this).buildAdapter(
					"SaveUserName", "SaveUserNameSize");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < savedNamesAdapter.getCount(); i++) {
				list.add(savedNamesAdapter.getItem(i));
			}
			String[] users = new String[list.size()];
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					String currentName = list.get(i);
					if (ContactUtil.isIdLengthValid(currentName)) {
						currentName = ContactUtil.maskSensitiveText(currentName);
					}
					users[i] = currentName;
				}
			}

			autoCompleteAdapter = new ArrayAdapter<String>(this,
					R.layout.autocomplete, users);
			usernameEdit.setAdapter(autoCompleteAdapter);
			// Whenever the masked list changes, the current field text is applied as a filter to
			// savedNamesAdapter as well.
			autoCompleteAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					savedNamesAdapter.getFilter().filter(
							usernameEdit.getText().toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Released and set to null so the lock is freed when the screen is destroyed, even if
		// onPause already released it.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}
}
