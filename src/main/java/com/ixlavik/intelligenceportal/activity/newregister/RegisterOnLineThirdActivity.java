/*
 * Runs the SMS-verification step of the online registration and certification flows. On open it
 * draws a step indicator and a title chosen by the register_type extra, then requests a code for
 * the register_tel number. Submitting the typed code sends a signed verification request, except
 * for citizen-card binding with nfctype 1, which sends a bind request followed by an automatic
 * login. Results come back through the three onPostHandle overloads, which start the resend
 * countdown, open the next registration screen with the needed extras, or show errors. The
 * countdown fields, timer and send area are shared between startCountdown and those handlers.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.login.LoginSaver;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.KeyboardUtils;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;
import com.ixlavik.intelligenceportal.utils.certification.CertificationTypes;
import com.ixlavik.intelligenceportal.utils.gird.GridNavigator;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterOnLineThirdActivity extends BaseActivity implements View.OnClickListener {

	private ApiRequest requester;
	private TextView titleView;
	private RelativeLayout backLayout;
	private TextView telText;
	private Button nextButton;
	private EditText codeEdit;
	private RelativeLayout container;
	/**
	 * Launching intent, kept so response handlers can copy its extras (such as
	 * REGISTER_SOCIAL_NUM) forward; local variables named intent shadow it there, hence
	 * this.intent.
	 */
	private Intent intent;
	/**
	 * Flow type from the register_type extra, defaulting to 0; it picks the step view, title, SMS
	 * use text and the screen that follows a verified code.
	 */
	private int registerType;
	private String tel;

	/**
	 * Remaining seconds and minutes of the resend lockout; only startCountdown resets them and
	 * only its UI-thread task changes them.
	 */
	private int countdownSeconds;
	/**
	 * Null until a successful code request starts a countdown; each start creates a new Timer.
	 */
	private Timer countdownTimer;
	private int countdownMinutes;
	private LinearLayout sendLayout;
	private TextView sendText;
	/**
	 * From the nfctype extra; with registerType 7, 0 gives the NFC title and step 2, anything else
	 * the binding title and step 3, and only 1 routes submit to the bind request.
	 */
	private int nfcType;
	private String bindType;
	private String userId;
	String constantValue = StorageUtil.underlineRegisterImagePath;

	private String activeCode;
	private String accountIdNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register_third);
		IpApplication.isInGrid = true;
		requester = new ApiRequest(this, mHandler, this);
		intent = getIntent();
		registerType = intent.getIntExtra("register_type", 0);
		tel = intent.getStringExtra("register_tel");
		bindType = intent.getStringExtra("register_bind_type");
		nfcType = intent.getIntExtra("nfctype", 0);
		userId = intent.getStringExtra("id");
		activeCode = intent.getStringExtra("activeCode");
		accountIdNumber = intent.getStringExtra("accountIdNumber");
		titleView = (TextView) findViewById(R.id.text_title);
		backLayout = (RelativeLayout) findViewById(R.id.btn_left);
		telText = (TextView) findViewById(R.id.text_tel);
		nextButton = (Button) findViewById(R.id.btn_next);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		container = (RelativeLayout) findViewById(R.id.relate);
		sendLayout = (LinearLayout) findViewById(R.id.linear_send);
		sendText = (TextView) findViewById(R.id.text_send);

		// 流程控制
		if (registerType == 8) {
			container.addView(FlowViewFactory.createView(this, 3,
					FlowSteps.getInstance().getUploadSteps()));
		} else if (registerType == 7) {
			if (nfcType == 0) {
				container.addView(FlowViewFactory.createView(this, 2,
						FlowSteps.getInstance().getLinkAuthSteps()));
			} else {
				container.addView(FlowViewFactory.createView(this, 3,
						FlowSteps.getInstance().getLinkAuthSteps()));
			}

		} else if (registerType == 14
				|| registerType == 15
				|| registerType == 16
				|| registerType == 17) {
			container.addView(FlowViewFactory.createView(this, 2,
					FlowSteps.getInstance().getIdentitySteps()));
		} else if (registerType == 10) {
			container.addView(FlowViewFactory.createView(this, 2,
					FlowSteps.getInstance().getEnrollSteps()));
		} else {
			container.addView(FlowViewFactory.createView(this, 2,
					FlowSteps.getInstance().getRelationSteps()));
		}
		telText.setText(this.getString(R.string.register_tel_message, tel));
		// Types 0 to 6 take their title from the CertificationTypes name list indexed by the type
		// itself; types with no case, such as 9 or 11, keep the layout's title.
		switch (registerType) {
		case 0:
			titleView.setText(CertificationTypes.getInstance().getTypeNames()
					.get(registerType));
			break;
		case 1:
			titleView.setText(CertificationTypes.getInstance().getTypeNames()
					.get(registerType));
			break;
		case 2:
			titleView.setText(CertificationTypes.getInstance().getTypeNames()
					.get(registerType));

			break;
		case 3:
			titleView.setText(CertificationTypes.getInstance().getTypeNames()
					.get(registerType));

			break;
		case 4:
			titleView.setText(CertificationTypes.getInstance().getTypeNames()
					.get(registerType));

			break;
		case 5:
			titleView.setText(CertificationTypes.getInstance().getTypeNames()
					.get(registerType));

			break;
		case 6:
			titleView.setText(CertificationTypes.getInstance().getTypeNames()
					.get(registerType));
			break;
		case 7:

			if (nfcType == 0) {
				titleView.setText("市民卡NFC认证");
			} else {
				titleView.setText("市民卡绑定");
			}
			nextButton.setText("下一步");

			break;
		case 8:
			titleView.setText("手持身份证照片认证");
			nextButton.setText("提交");
			break;
		case 10:
			titleView.setText("邀请码认证");
			break;
		case 13:
			titleView.setText("银联卡实名认证");
			break;
		case 14:
			titleView.setText("联通实名认证");
			break;
		case 15:
			titleView.setText("电信实名认证");
			break;
		case 16:
			titleView.setText("支付宝实名认证");
			break;
		case 17:
			titleView.setText("移动实名认证");
			break;
		case 18:
			titleView.setText("人脸识别认证");
			break;
		case 100:
			titleView.setText(getResources().getString(R.string.register_operator));
			break;
		case 101:
			titleView.setText("公安部认证");
			break;
		}
		nextButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		// A code is requested as soon as the screen opens; tapping the send area later repeats the
		// same request.
		requestSmsCode();
	}

	@Override
	public void onClick(View v) {
			// When ClickThrottle reports a fast repeat the click is ignored entirely, before any
			// network check or request.
			if (ClickThrottle.isFastPost()) {
				return;
			}
			switch (v.getId()) {
			case R.id.btn_left:
				KeyboardUtils.hideKeyboard(this);
				finish();
				break;
			case R.id.btn_next:
				if (!NetworkUtils2.isNetworkAvailable(this)) {
					Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
					return;
				}
				// An empty field stops here, so verifySmsCode and the bind request never send an
				// empty code.
				if (codeEdit.getText() == null
						|| "".equals(codeEdit.getText().toString())) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
					return;
				}
				// 市民卡NFC认证
				if (registerType == 7
						&& nfcType == 1) {
					if (mPopupDialog != null && !mPopupDialog.isShowing()) {
						mPopupDialog.show();
					}
					IpApplication application = IpApplication.getInstance();
					AppState appState = AppState.getInstance(this);
					// The stored card mail, or an empty string if none was saved, becomes the app
					// user id for the bind call; if the bind or the later login fails, the
					// handlers put back AppConfig.savedUserId when it is non-empty.
					appState.nfcMail = appState.context.getSharedPreferences("data", 0)
					.getString("Register_Nfcmail", "");// 市民卡绑定卡
					application.setUserId(appState.nfcMail);
					Map<String, String> param = new HashMap<>();
					param.put("smsIdCode", codeEdit.getText().toString());
					param.put("userName",
							AppState.getInstance(RegisterOnLineThirdActivity.this)
									.getUserName());
					param.put("password",
							AppState.getInstance(RegisterOnLineThirdActivity.this)
									.getPassword());
					param.put("idNumber",
							AppState.getInstance(RegisterOnLineThirdActivity.this)
									.getIdNumber());
					param.put("citizenCard",
							AppState.getInstance(RegisterOnLineThirdActivity.this)
									.getCitizenCard());
					requester.send(506, param);
				} else {
					if (registerType == 8) {
						verifySmsCode();
					} else {
						verifySmsCode();
					}
				}
				break;
			case R.id.linear_send:
				requestSmsCode();
				break;
			}
	}

	@Override
	public void onPostHandle(int apiCode, Object respond, boolean isSuccess,
			int resultCode, String message) {
		super.onPostHandle(apiCode, respond, isSuccess, resultCode);
		// Dismissing first means the progress dialog closes on every result, whether it succeeds
		// or fails.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (apiCode) {
			case 501:
				if (resultCode == 0) {
					Intent intent = new Intent(this,
							RegisetrUnderTipActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case 502:
				if (resultCode == 0) {
					// Type 8 moves to RegisterUnderlineActivity with the underline name and
					// password extras, type 10 to the fourth screen with its activation extras,
					// and every other type marks the send area verified and opens the fourth
					// screen.
					if (registerType == 8) {
						Intent intent = new Intent(this,
								RegisterUnderlineActivity.class);
						intent.putExtra("register_type", registerType);
						intent.putExtra("register_tel", tel);
						intent.putExtra("register_bind_type", bindType);
						intent.putExtra("register_underline_name", this.intent
								.getStringExtra("register_underline_name"));
						intent.putExtra("register_underline_pass", this.intent
								.getStringExtra("register_underline_pass"));
						startActivity(intent);
					} else 	if (registerType == 10) {
						Intent intent = new Intent(this, RegisterOnLineFourthActivity.class);
						intent.putExtra("register_type", registerType);
						intent.putExtra("register_tel", tel);
						intent.putExtra("activeCode", activeCode);
						intent.putExtra("accountIdNumber", accountIdNumber);
						startActivity(intent);
					} else {
						countdownTimer.cancel();
						sendText.setText("您已验证成功");
						sendLayout
								.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
						sendLayout.setEnabled(false);
						Intent intent = new Intent(this,
								RegisterOnLineFourthActivity.class);
						intent.putExtra("register_type", registerType);
						intent.putExtra("register_tel", tel);
						if ("0".equals(bindType)) {
							intent.putExtra(
									"REGISTER_SOCIAL_NUM",
									this.intent
											.getStringExtra("REGISTER_SOCIAL_NUM"));
						}
						intent.putExtra("register_bind_type", bindType);
						startActivity(intent);
					}
				}
				break;
			case 503:
				if (resultCode == 0) {
					startCountdown();
				}
				break;
			case 506:
				// A successful bind is followed at once by a login, request 37, using the stored
				// user name, the salted MD5 of the stored password and loginType 3; case 37 in the
				// overload below handles its result.
				if (resultCode == 0) {
					String userName = AppState.getInstance(
							RegisterOnLineThirdActivity.this).getUserName();
					String password = AppState.getInstance(
							RegisterOnLineThirdActivity.this).getPassword();
					if (mPopupDialog != null && !mPopupDialog.isShowing()) {
						mPopupDialog.show();
					}
					Map<String, String> param = new HashMap<>();
					IpApplication.getInstance().lastError = userName;
					param.put("loginName", userName);
					param.put("password", Md5Util.md5WithSalt(password));
					param.put("loginType", "3");
					new ApiRequest(this, mHandler, this).send(
							37, param);
				} else {
					// Undoes the user id switch made before the bind request, so a failed bind
					// leaves the earlier saved id in place.
					if (!"".equals(AppConfig.savedUserId)) {
						IpApplication.getInstance().setUserId(AppConfig.savedUserId);
					}
				}
				break;
			}
		} else {
			// For 501 a server message is shown if present, otherwise a generic network toast;
			// other codes show only a non-empty message.
			if (apiCode == 501) {
				if (message != null && !"".equals(message)) {
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(this, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (message != null && !"".equals(message)) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onPostHandle(int apiCode, Object respond, boolean isSuccess,
			int resultCode) {
		super.onPostHandle(apiCode, respond, isSuccess, resultCode);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (apiCode) {
			case 37:
				// Login info is saved before the launch intent is resolved, so GridNavigator sees
				// the new user type.
				LoginSaver.saveLoginInfo(this, respond);
				Context context = this.getApplicationContext();// 获取Context
				String userType = IpApplication.getInstance().getUserType();
				IpApplication.getInstance().getAppUserId();
				// 进行跳转
				Intent launchIntent = GridNavigator.resolveLaunchIntent(
						context, userType, true);
				AppState.pageFlag = AppState.flagLoggedIn;
				startActivity(launchIntent);

				break;
			default:
				break;
			}
		} else {
			// Any failure restores the saved user id; a failed login (37) also sends the user to
			// LoginActivity.
			if (!"".equals(AppConfig.savedUserId)) {
				IpApplication.getInstance().setUserId(AppConfig.savedUserId);
			}
			if (apiCode == 37) {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}

	private void verifySmsCode() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		// The typed code, device id, phone and the userId extra go to request 100007; the result
		// is handled in the overload taking resultCode and message.
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("code", codeEdit.getText().toString());
		parms.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
		parms.put("phone", tel);
		parms.put("userId", userId);
		parms.put("t", TimeUtil.getTimestamp());
		parms.put("sign_type", "md5");
		// The signature is built from the map before sign is added, so it covers every other field
		// but not itself; a field added after this line would not be signed.
		String sign = SignatureUtils.buildSignedQuery(parms);
		sign = Md5Util.md5(sign);
		parms.put("sign", sign);
		requester.send(100007, parms);
	}

	private void requestSmsCode() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		// The SMS use text defaults to the invitation-code wording; only types 8, 16, 18 and 13
		// change it, so for example type 7 sends the default.
		String useType = "注册邀请码";
		if (registerType == 8) {
			useType = "手持身份证认证";
		} else if (registerType == 10) {
			useType = "注册邀请码";
		} else if (registerType == 16) {
			useType = "支付宝注册";
		} else if (registerType == 18) {
			useType = "人脸识别";
		} else if (registerType == 13) {
			useType = "银联实名认证";
		}
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
		parms.put("mobile", tel);
		parms.put("smsUse", useType);// 如果是人脸识别就传递人脸识别
		parms.put("templateId", "SMS_1");
		parms.put("t", TimeUtil.getTimestamp());
		parms.put("sign_type", "md5");
		String sign = SignatureUtils.buildSignedQuery(parms);
		sign = Md5Util.md5(sign);
		parms.put("sign", sign);
		requester.send(100006, parms);
	}

	/**
	 * Message 10000 reports registration success, sets the registered page flag and opens the tip
	 * screen; 10001 reports an avatar upload failure; other codes are ignored.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(Message paramAnonymousMessage) {
			super.handleMessage(paramAnonymousMessage);
			switch (paramAnonymousMessage.what) {
			case 10000:
				Toast.makeText(RegisterOnLineThirdActivity.this, "注册成功", Toast.LENGTH_LONG)
						.show();
				AppState.pageFlag = AppState.flagRegistered;
				Intent intent = new Intent(RegisterOnLineThirdActivity.this,
						RegisetrUnderTipActivity.class);
				startActivity(intent);
				break;
			case 10001:
				Toast.makeText(RegisterOnLineThirdActivity.this, "头像上传失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The first tick runs at once (delay 0), so the initial text is replaced straight away by the
	 * minute-second form. Trace: tick 1 shows 02分59秒, tick 60 shows 02分00秒, tick 61 rolls to
	 * 01分59秒, tick 180 shows 00分00秒, and tick 181 ends it, about three minutes of lockout.
	 */
	private void startCountdown() {
		sendText.setText("00:59");
		countdownTimer = new Timer();
		countdownSeconds = 60;
		countdownMinutes = 2;
		countdownTimer.schedule(new TimerTask() {
			String countdownText = null;

			@Override
			public void run() {
				RegisterOnLineThirdActivity.this
						.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The decrement and all view changes run on the UI thread through
								// runOnUiThread, not on the Timer thread.
								countdownSeconds--;
								// Only after minute 0 has counted past zero does the timer stop
								// and the send area become enabled again.
								if (countdownSeconds < 0
										&& countdownMinutes == 0) {
									countdownTimer.cancel();
									sendText.setText("重新发送验证码");
									sendText.setGravity(Gravity.CENTER);
									sendLayout
											.setBackgroundResource(R.drawable.selector_send_message);
									sendLayout.setEnabled(true);
									return;
								}
								// When the seconds drop below zero with minutes left, one minute
								// is borrowed and the seconds restart at 59, e.g. 2:00 becomes
								// 1:59.
								if (countdownSeconds == -1) {
									countdownMinutes--;
									countdownSeconds = 59;
									countdownText = (countdownMinutes < 10 ? ("0" + countdownMinutes)
											: countdownMinutes + "")
											+ "分"
											+ (countdownSeconds < 10 ? "0"
													+ countdownSeconds
													: countdownSeconds + "")
											+ "秒后\n可重新发送验证码";
								} else {
									countdownText = (countdownMinutes < 10 ? ("0" + countdownMinutes)
											: countdownMinutes + "")
											+ "分"
											+ (countdownSeconds < 10 ? "0"
													+ countdownSeconds
													: countdownSeconds + "")
											+ "秒后\n可重新发送验证码";
								}

								sendText.setGravity(Gravity.CENTER);
								sendText.setText(countdownText + "");
								sendLayout
										.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
								sendLayout.setEnabled(false);

							}
						});
			}
		}, 0, 1000);
	}

	private final Handler smsCodeHandler = new Handler() {
		@Override
		public final void handleMessage(Message paramAnonymousMessage) {
			if (paramAnonymousMessage.what == 1) {
				String str = (String) paramAnonymousMessage.obj;
				// For message 1, a text containing the sms_auto_check string fills the field with
				// characters 10 to 15; a text shorter than 16 characters makes substring throw.
				if (str.contains(getResources().getString(
						R.string.sms_auto_check))) {
					codeEdit.setText(str.substring(10, 16));
				}
			}
		}
	};

	@Override
	public void onPostHandle(int apiCode, Object object, int resultCode,
			String message) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		super.onPostHandle(apiCode, object, resultCode, message);
		// AppNavigator decides success from resultCode; this overload handles the two requests
		// this class sends, 100006 and 100007.
		if (AppNavigator.isSuccessCode(resultCode)) {
			switch (apiCode) {
			case 100006:
				startCountdown();
				break;
			case 100007:
				Intent intent;
				if (registerType == 8) {
					intent = new Intent(this, RegisetrUnderTipActivity.class);
				}  else if (registerType == 10) {
					intent = new Intent(this, RegisterOnLineFourthActivity.class);
					intent.putExtra("register_type", registerType);
					intent.putExtra("register_tel", tel);
					intent.putExtra("activeCode", activeCode);
					intent.putExtra("accountIdNumber", accountIdNumber);
					intent.putExtra("id", userId);
				} else {
					// Type 100 skips cancelling; for other types the timer is cancelled only when
					// one was started.
					if (registerType != 100 && countdownTimer != null) {
						countdownTimer.cancel();
					}
					sendText.setText("您已验证成功");
					sendLayout
							.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
					sendLayout.setEnabled(false);
					intent = new Intent(this, RegisterOnLineFourthActivity.class);
					intent.putExtra("register_type", registerType);
					intent.putExtra("register_tel", tel);
					intent.putExtra("register_bind_type", bindType);
					intent.putExtra("id", userId);
					if ("0".equals(bindType)) {
						intent.putExtra(
								"REGISTER_SOCIAL_NUM",
								this.intent.getStringExtra("REGISTER_SOCIAL_NUM"));
					}
				}
				startActivity(intent);
				break;
			}
		} else {
			// A failed code request re-enables the send area, then falls through to the shared
			// error display, so each failure shows the error once; 100007 shows it and returns.
			switch (apiCode) {
			case 100006:
				sendText.setText("重新发送验证码");
				sendText.setGravity(Gravity.CENTER);
				sendLayout.setBackgroundResource(R.drawable.selector_send_message);
				sendLayout.setEnabled(true);
				break;
				case 100007:
				AppNavigator.showLoginError(this, apiCode, resultCode, message);
				return;
				default:
				break;
			}
			AppNavigator.showLoginError(this, apiCode, resultCode, message);
		}
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden after the default back handling, matching the back button in
		// onClick.
		super.onBackPressed();
		KeyboardUtils.hideKeyboard(this);
	}
}
