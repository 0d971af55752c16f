/*
 * Final password-setting step of online registration. It reads the values earlier steps passed as
 * intent extras, draws a step indicator and title chosen by register_type, and on the done button
 * validates the two password fields and sends signed request 100023 through ApiRequest. Replies
 * come back through the onPostHandle overloads, which each dismiss the progress dialog and then
 * branch on the request code. A 41 reply with resultFlag 1 sends 2620, a 2620 reply with
 * resultFlag 1 calls loginWithAccount (request 37), and a 37 success stores the login and opens
 * NewMainActivity; a 100023 success finishes registration and remembers the phone number.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.login.LoginSaver;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.KeyboardUtils;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.certification.CertificationTypes;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityNetActivity;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 界面：签约第四步设置密码页
 */
public class RegisterOnLineFourthActivity extends BaseActivity implements
		OnClickListener {
	private TextView titleView;
	private RelativeLayout leftButtonLayout;
	private TextView usernameView;
	private TextView loginNameView;
	private EditText passwordEdit;
	private EditText repasswordEdit;
	private Button doneButton;
	/**
	 * Built in onCreate with mHandler and this activity; every request this screen sends goes
	 * through it.
	 */
	private ApiRequest requestHelper;
	private RelativeLayout contentLayout;
	// 用户输入的注册电话
	private String registerTel;
	// 验证类型
	private String registerBindType;
	// 页面用户输入
	private String activeCode;
	/**
	 * Hashed with CredentialHasher before it is sent as idNumber in request 2620, together with
	 * activeCode and registerTel.
	 */
	private String accountIdNumber;
	/**
	 * Sent unchanged as userId in request 100023.
	 */
	private String userId;
	private String registerName;
	private String partnerFlowNo;
	private String socialNum;
	// 认证类型
	private int registerType;

	/**
	 * All extras are read before any view is touched; register_type defaults to 0 when absent, and
	 * 0 matches no listed type, so it falls to the final else branch.
	 */
	public void onCreate(Bundle hyuuytt) {
		super.onCreate(hyuuytt);
		setContentView(R.layout.new_register_fourth);
		IpApplication.isInGrid = true;
		requestHelper = new ApiRequest(this, mHandler, this);
		Intent intent = getIntent();
		registerType = intent.getIntExtra("register_type", 0);
		registerTel = intent.getStringExtra("register_tel");
		registerBindType = intent
				.getStringExtra("register_bind_type");
		activeCode = intent.getStringExtra("activeCode");
		accountIdNumber = intent.getStringExtra("accountIdNumber");
		partnerFlowNo = intent
				.getStringExtra("partnerFlowNo");
		socialNum = intent.getStringExtra("REGISTER_SOCIAL_NUM");
		userId = intent.getStringExtra("id");
		registerName = intent.getStringExtra("name");

		titleView = (TextView) findViewById(R.id.text_title);
		leftButtonLayout = (RelativeLayout) findViewById(R.id.btn_left);
		usernameView = (TextView) findViewById(R.id.text_username);
		loginNameView = (TextView) findViewById(R.id.text_loginname);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		repasswordEdit = (EditText) findViewById(R.id.edit_repassword);
		doneButton = (Button) findViewById(R.id.btn_done);
		contentLayout = (RelativeLayout) findViewById(R.id.relate);
		// Each branch adds a flow view at step index 3 to contentLayout and sets the title; type 7
		// uses the link steps, type 10 the enroll steps, and types 13–18, 100 and 101 all share
		// the identity steps.
		if (registerType == 7) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getLinkAuthSteps()));
			titleView.setText("市民卡NFC认证");
		} else if (registerType == 10) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getEnrollSteps()));
			titleView.setText("邀请码认证");
		} else if (registerType == 14) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			titleView.setText("联通实名认证");
		} else if (registerType == 15) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			titleView.setText("电信实名认证");
		} else if (registerType == 13) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			titleView.setText("银联卡实名认证");
		} else if (registerType == 16) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			titleView.setText("支付宝实名认证");
		} else if (registerType == 17) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			titleView.setText("移动实名认证");
		}else if (registerType == 18) {// 人脸识别
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			titleView.setText("人脸识别认证");
		} else if (registerType == 100) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			// Only type 100 takes its title from a string resource; the other listed types use
			// literal text.
			titleView.setText(getResources().getString(R.string.register_operator));
		} else if (registerType == 101) {
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getIdentitySteps()));
			titleView.setText("公安部认证");
		}
		else {
			// Any other type, including the default 0, looks its title up in the
			// CertificationTypes name map keyed by the int and shows the relation step list; the
			// cast expects the stored value to be a CharSequence.
			titleView.setText((CharSequence) CertificationTypes
					.getInstance().getTypeNames().get(registerType));
			contentLayout.addView(FlowViewFactory
					.createView(
							this,
							3,
							FlowSteps
									.getInstance().getRelationSteps()));
		}
		titleView.setTextColor(getResources().getColor(R.color.title_color));
		// The header shows the user name held in AppState and, as login name, the phone number
		// passed in from the previous step.
		usernameView.setText(AppState.getInstance(this).getUserName());
		loginNameView.setText(registerTel);
		leftButtonLayout.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			// The network check runs before the click throttle, so an offline tap shows the toast
			// on every press.
			if(!NetworkUtils2.isConnected(this)){
				Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
				return;
			}
			if (ClickThrottle.isFastPost())
				return;
			// Checks run in order and only the first failing one shows a toast: empty password,
			// empty confirmation, password shorter than 6 characters, then mismatch. For example
			// "abc12" typed in both fields stops at the length check even though the two fields
			// match.
			boolean isVerify = true;
			if (passwordEdit.getText() == null
					|| "".equals(passwordEdit.getText().toString())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				isVerify = false;
			} else if (repasswordEdit.getText() == null
					|| "".equals(repasswordEdit.getText().toString())) {
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_LONG).show();
				isVerify = false;
			} else if (passwordEdit.getText().toString().length() < 6) {
				Toast.makeText(this, "请输入6-20位英文字母、数字或符号", Toast.LENGTH_LONG)
						.show();
				isVerify = false;
			} else if (!passwordEdit.getText().toString()
					.equals(repasswordEdit.getText().toString())) {
				Toast.makeText(this, "密码不一致", Toast.LENGTH_LONG).show();
				isVerify = false;
			}
			if (isVerify) {
				// The dialog is shown only if it exists and is hidden; each onPostHandle overload
				// dismisses it when a reply arrives.
				if(mPopupDialog != null && !mPopupDialog.isShowing())
					mPopupDialog.show();
				Map<String, String> params = new HashMap<String, String>();
				params.put("password",
						Md5Util.md5(passwordEdit.getText().toString()));
				params.put("userId", userId);
				params.put("t", TimeUtil.getTimestamp());
				params.put("sign_type", "md5");
				// The query string is built before sign is put into the map, so the signature
				// covers password, userId, t and sign_type but not itself; the MD5 of that string
				// becomes sign.
				String lodoStr = SignatureUtils.buildSignedQuery(params);
				params.put("sign", Md5Util.md5(lodoStr));
				// The reply is handled by the 100023 branch of the overload that takes resultCode
				// and message without isSuccess.
				requestHelper.send(100023, params);
			}
			break;
		case R.id.btn_left:
			if(ClickThrottle.isFastPost())
				return;
			// The keyboard is hidden before finish so it is not left open over the previous
			// screen.
			KeyboardUtils.hideKeyboard(this);
			RegisterOnLineFourthActivity.this.finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		KeyboardUtils.hideKeyboard(this);
	}

	/**
	 * Handles replies 501 and 2620 that carry a message; when isSuccess is false, a non-empty
	 * message is the only feedback.
	 */
	@Override
	public void onPostHandle(int method, Object responseBody,
			boolean isSuccess, int resultCode, String message) {
		super.onPostHandle(method, responseBody, isSuccess, resultCode);
		if(mPopupDialog != null && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		if (isSuccess) {
			switch (method) {
			case 501:
				if (resultCode == 0) {
					Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
					// When the flow was entered from the authority screen, it goes back to
					// AuthorityNetActivity with reopen set and skips the login; CLEAR_TOP closes
					// any activities above an existing instance of it.
					if(AppState.getInstance(this).fromAuthority) {
						Intent i = new Intent(this, AuthorityNetActivity.class);
						i.putExtra("reopen", true);
						i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						return;
					}
					// Logs in with the application's user id and the plain password typed on this
					// screen; loginWithAccount does the hashing.
					loginWithAccount(IpApplication
							.getInstance().getAppUserId(), passwordEdit
							.getText().toString());
				} else {
					Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 2620:
				JSONObject bindCheckJsonObject = (JSONObject) responseBody;
				// optInt yields 0 when resultFlag is missing, and 0 matches no branch, so no toast
				// is shown.
				int resultFlag = bindCheckJsonObject
						.optInt("resultFlag");
				if (resultFlag == 1) {
					Toast.makeText(this, "认证成功", Toast.LENGTH_LONG).show();
					if(AppState.getInstance(this).fromAuthority) {
						// Unlike the 501 case, no reopen extra or intent flags are set here.
						startActivity(new Intent(RegisterOnLineFourthActivity.this, AuthorityNetActivity.class));
						return;
					}
					loginWithAccount(IpApplication
							.getInstance().getAppUserId(), passwordEdit
							.getText().toString());
				}else if (resultFlag == 2) {
					Toast.makeText(this, "邀请码错误", Toast.LENGTH_LONG).show();
				}else if (resultFlag == 3) {
					Toast.makeText(this, "该认证用户不存在", Toast.LENGTH_LONG).show();
				}else if (resultFlag == 4) {
					Toast.makeText(this, "用户已完成认证", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		} else {
			if (message != null && !"".equals(message))
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handles replies 41 and 37; for 41 a resultCode other than 0 is ignored without a toast.
	 */
	@Override
	public void onPostHandle(int method, Object responseBody,
			boolean isSuccess, int resultCode) {
		super.onPostHandle(method, responseBody, isSuccess, resultCode);
		if(mPopupDialog != null && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		if (isSuccess) {
			switch (method) {
			case 41:
				if (resultCode == 0) {
					JSONObject changeJsonObject = (JSONObject) responseBody;
					int resultFlag = changeJsonObject
							.optInt("resultFlag");
					// resultFlag 1 chains straight into request 2620 with the hashed id number,
					// the invitation code and the phone; any other flag shows a failure toast.
					if (resultFlag == 1) {
						if (mPopupDialog != null
								&& !mPopupDialog.isShowing())
							mPopupDialog.show();
						Map<String, String> params = new HashMap<String, String>();
						params.put("idNumber",
								CredentialHasher.hash(accountIdNumber));
						params.put("activeCode", activeCode);
						params.put("phone", registerTel);
						requestHelper.send(
								2620, params);
					} else {
						Toast.makeText(this, "密码修改失败", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case 37:
				// Login data is stored first, then relogin mode is set, VerifyType is reset to "0"
				// and loginPending is cleared before the main screen opens.
				LoginSaver.saveLoginInfo(this, responseBody);
				AppState.loginMode = AppState.reloginMode;
				SharedPrefsUtil.putSharedPreference((Context) this,
						"VerifyType", (Object) "0");
				AppState.loginPending = false;

				Intent goMainIntent = new Intent(this,
						NewMainActivity.class);
				goMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(goMainIntent);
				break;
			default:
				break;
			}
		} else {
			// A failed login (37) sends the user to LoginActivity; failures of other methods do
			// nothing here.
			switch (method) {
			case 37:
				Intent goLoginIntent = new Intent(this,
						LoginActivity.class);
				startActivity(goLoginIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends login request 37 with loginType 3. The password arrives raw and is hashed here with
	 * md5WithSalt, not the plain md5 used for 100023, so callers must not hash it beforehand.
	 */
	private void loginWithAccount(String loginName, String password) {
		if(mPopupDialog != null && !mPopupDialog.isShowing())
			mPopupDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		IpApplication.getInstance().lastError = loginName;
		params.put("loginName", loginName); // 登录号码
		params.put("password", Md5Util.md5WithSalt(password)); // 已经加密过的密码
		params.put("loginType", "3");
		requestHelper.send(37, params);
	}

	/**
	 * Success is decided by AppNavigator.isSuccessCode on resultCode alone; a success for any
	 * method other than 100023 returns without action, and every non-success code goes to
	 * AppNavigator.showLoginError.
	 */
	@Override
	public void onPostHandle(int method, Object responseBody,
			int resultCode, String message) {
		super.onPostHandle(method, responseBody, resultCode, message);
		if(mPopupDialog != null && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		boolean isSuccess = AppNavigator.isSuccessCode(resultCode);
		if(isSuccess){
			if (method == 100023) {
				// String.valueOf turns a null message into the text "null" instead of throwing.
				Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
				ZjsyApplication.getInstance().finishRegister((Context) this);
				// registerTel is saved under user_account only after finishRegister has been
				// called.
				UserPrefs.getInstance(this).save("user_account", registerTel);
			}
			return;
		}
		AppNavigator.showLoginError(this, method, resultCode, message);
	}
	
}
