/*
 * Lets the user change the account's mobile number using an SMS code. Tapping the send area
 * validates the new number and sends signed request 100006; on success, onPostHandle starts a
 * countdown that disables that area until it ends. Tapping save validates the number and code and
 * sends signed request 100022 with the old and new numbers; on success it shows the server message
 * and logs out. Both requests add a timestamp and sign_type, then an MD5 over the query built from
 * the map. A second onPostHandle overload handles tasks 2709 and 2712.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 * 
 */
public class SettingModPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout backButton;

	private TextView sendText;

	private TextView phoneNumView;

	private EditText phoneEdit;

	private EditText codeEdit;

	private TextView titleView;

	private LinearLayout sendLayout;

	private RelativeLayout wholeLayout;

	private Button saveButton;

	private Context context;

	/**
	 * Seconds part of the countdown shown on sendText; it briefly reaches -1 before borrowing from
	 * countdownMinutes.
	 */
	private int countdownSeconds;

	/**
	 * Minutes part; the countdown ends on the tick where seconds drop below zero while this is 0.
	 */
	private int countdownMinutes;

	/**
	 * Created anew by each startCountdown call and cancelled from its own tick when time runs out.
	 */
	private Timer countdownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mod_phone);
		context = this;
		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.text_title);
		phoneNumView = (TextView) findViewById(R.id.c_phone_num);
		wholeLayout = (RelativeLayout) findViewById(R.id.whole);
		titleView.setText("修改手机号");
		titleView.setTextColor(getResources().getColor(
				R.color.color_first_title));
		// The current number is read from UserPrefs under user_phone, and the same key supplies
		// oldMobile in the change request.
		phoneNumView.setText(UserPrefs.getInstance(this).load(
				"user_phone"));
		phoneEdit = (EditText) findViewById(R.id.editmoblie);
		sendLayout = (LinearLayout) findViewById(R.id.linear_send);
		sendText = (TextView) findViewById(R.id.text_send);
		codeEdit = (EditText) findViewById(R.id.editcode);
		saveButton = (Button) findViewById(R.id.btn_save);
		backButton.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickThrottle judges too quick are dropped before any branch, so a quick
		// repeat tap does not reach the request code.
		if (ClickThrottle.isFastClick()) {
			return;
		}
		int v_id = v.getId();
		switch (v_id) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_save:
			boolean flag = true;
			// Checks run in order and only the first failure is toasted: empty phone, then empty
			// code, then mobile format.
			if (!CredentialHasher.isNotEmpty(phoneEdit)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
				flag = false;
			} else if (!CredentialHasher.isNotEmpty(codeEdit)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				flag = false;
			} else if (!CredentialHasher.isValidMobile(phoneEdit.getText().toString())) {
				Toast.makeText(this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
				flag = false;
			}
			if (flag) {
				if (mPopupDialog != null && !mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
				ApiRequest request = new ApiRequest(this, mHandler, this);
				Map map2 = new HashMap<String, String>();
				map2.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
				map2.put("newMobile", phoneEdit.getText().toString());
				map2.put("oldMobile", UserPrefs.getInstance(this).load(
						"user_phone"));
				map2.put("code", codeEdit.getText().toString());
				// t and sign_type go into the map before the sign is computed, so they are part of
				// the signed query; sign itself is added only afterwards.
				map2.put("t", TimeUtil.getTimestamp());
				map2.put("sign_type", "md5");
				map2.put("sign",
						Md5Util.md5(SignatureUtils.buildSignedQuery(map2)));
				request.send(100022, map2);
			}
			// The keyboard is hidden on every save tap, whether or not validation passed; any
			// failure here is only printed.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Sending a code needs only the phone number; the code field is not checked on this path.
		case R.id.linear_send:
			boolean flag2 = true;
			if (!CredentialHasher.isNotEmpty(phoneEdit)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
				flag2 = false;
			} else if (!CredentialHasher.isValidMobile(phoneEdit.getText().toString())) {
				Toast.makeText(this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
				flag2 = false;
			}
			if (flag2) {
				if (mPopupDialog != null && !mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
				ApiRequest request = new ApiRequest(this, mHandler, this);
				Map map2 = new HashMap<String, String>();
				map2.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
				map2.put("mobile", phoneEdit.getText().toString());
				map2.put("smsUse", "修改手机号");
				map2.put("templateId", "SMS_1");
				map2.put("t", TimeUtil.getTimestamp());
				map2.put("sign_type", "md5");
				map2.put("sign",
						Md5Util.md5(SignatureUtils.buildSignedQuery(map2)));
				// onPostHandle starts the countdown only on a success result; until then the send
				// area stays enabled.
				request.send(100006, map2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开启倒计时
	 */
	private void startCountdown() {
		// This label is set at once, and the first tick at delay 0 overwrites it.
		sendText.setText("00:59");
		countdownTimer = new Timer();
		countdownSeconds = 60;
		countdownMinutes = 2;
		// Ticks run on the Timer thread, but each one is posted to the UI thread, where the
		// counters and views are touched. Starting at 60 s and 2 min, the first tick shows 02分59秒.
		// Seconds borrow a minute after 00. After 00分00秒 the next tick cancels the timer and
		// re-enables the send area, which makes 181 one-second ticks.
		countdownTimer.schedule(new TimerTask() {
			String text = null;

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						countdownSeconds--;
						if (countdownSeconds < 0 && countdownMinutes == 0) {
							countdownTimer.cancel();
							sendText.setText("重新发送验证码");
							sendText.setGravity(Gravity.CENTER);
							sendLayout
									.setBackgroundResource(R.drawable.selector_mod_mobile);
							sendLayout.setEnabled(true);
						} else {
							// At -1 with minutes left, a minute is borrowed and seconds wrap to
							// 59, so the display never shows a negative value.
							if (countdownSeconds == -1) {
								countdownMinutes--;
								countdownSeconds = 59;
							}
							// Both parts are zero-padded to two digits, followed by the resend
							// hint on a second line.
							text = (countdownMinutes < 10 ? "0" + countdownMinutes
									: countdownMinutes)
									+ "分"
									+ (countdownSeconds < 10 ? "0"
											+ countdownSeconds
											: countdownSeconds) + "秒后\n"
									+ "可重新发送验证码";
							sendText.setGravity(Gravity.CENTER);
							sendText.setText(text);
							sendLayout
									.setBackgroundResource(R.drawable.mod_huise);
							// Disabled while counting, so the send area ignores taps until the
							// final tick enables it again.
							sendLayout.setEnabled(false);
						}
					}
				});
			}
		}, 0, 1000);
	}

	@Override
	public void onPostHandle(int taskId, Object obj, int rCode, String message) {
		super.onPostHandle(taskId, obj, rCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (AppNavigator.isSuccessCode(rCode)) {
			switch (taskId) {
			case 100006:
				startCountdown();
				break;
			case 100022:
				Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT)
						.show();
				// After a successful change the server message is toasted and the app logs out
				// through ZjsyApplication.
				ZjsyApplication.getInstance().logout((Context) this);
				break;
			}
		} else {
			AppNavigator.showLoginError(context, taskId, rCode, message);
		}
	}

	/**
	 * This overload uses a boolean flag. Task 2709 clears stored login info, opens LoginActivity
	 * and calls logOut; task 2712 starts the countdown only when rCode is 0. On failure, the
	 * message is toasted only if it is non-empty.
	 */
	@Override
	public void onPostHandle(int taskId, Object obj, boolean flag, int rCode,
			String message) {
		super.onPostHandle(taskId, obj, flag, rCode);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (flag) {
			switch (taskId) {
			case 2709:
				Toast.makeText(this, "修改成功，请重新登录", Toast.LENGTH_LONG).show();
				IpApplication.getInstance().clearLoginInfo();
				Intent intentBroadcast = new Intent(this, LoginActivity.class);
				startActivity(intentBroadcast);
				logOut();
				break;
			case 2712:
				if (rCode == 0) {
					startCountdown();
				}
				break;
			default:
				break;
			}
		} else {
			if (message != null && !"".equals(message)) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Handles messages whose what is 1 and whose obj is a String. If the text contains the
	 * sms_auto_check string, characters 10 through 15 (six characters) are copied into the code
	 * field.
	 */
	private final Handler smsHandler = new Handler() {
		@Override
        public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String content = (String) msg.obj;

				if (content.contains(getResources().getString(R.string.sms_auto_check))) {
					codeEdit.setText(content.substring(10, 16));
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}

}
