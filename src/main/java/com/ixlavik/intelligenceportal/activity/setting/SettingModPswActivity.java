/*
 * Lets the user change the sign-in password. onClick checks the three fields, MD5-hashes the old
 * and new passwords, adds a timestamp and signature and sends request 100011 through ApiRequest
 * while showing the inherited mPopupDialog. Two onPostHandle overloads receive results and dismiss
 * the dialog: one finishes on success for 100011 or passes failures to AppNavigator, the other
 * handles 291 and, when the remind flag is 0, rewrites encrypted credentials in the "spName"
 * preferences. newPsw stays in a field because that handler reads it after onClick has returned.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 修改密码
 */
public class SettingModPswActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private EditText currentPswInput, newPswInput, confirmPswInput;// 用户输入的当前密码，修改密码,确认密码
	private Button confirmButton;
	private RelativeLayout leftButton;
	private TextView titleView;
	private String currentPsw, newPsw, confirmPsw;// 当前密码、修改密码、确认密码
	/**
	 *  网络请求器
	 */
	private ApiRequest httpRequester;
	/**
	 * 是否提示登陆密码的标识
	 */
	private int remindPasswordFlag;
	/**
	 * 共享参数类
	 */
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mod_password);
		context = this;

		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.text_title);
		currentPswInput = (EditText) findViewById(R.id.current_psw);
		newPswInput = (EditText) findViewById(R.id.new_psw);
		confirmPswInput = (EditText) findViewById(R.id.confirm_new_psw);
		confirmButton = (Button) findViewById(R.id.confirm_mod_psw);

		titleView.setText(R.string.setting_mp_title);
		leftButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		//初始化共享参数
		preferences = getSharedPreferences("spName", Context.MODE_PRIVATE);
		httpRequester = new ApiRequest(this, mHandler);
	}

	@Override
	public void onClick(View v) {
		// Throttled clicks are dropped before any field is read.
		if (ClickThrottle.isFastClick()) {
			return;
		}

		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.confirm_mod_psw:
				currentPsw = currentPswInput.getText().toString();
				newPsw = newPswInput.getText().toString();
				confirmPsw = confirmPswInput.getText().toString();
				// Each empty-field branch breaks out of the switch, so only the first empty field
				// is reported and validation and keyboard hiding are skipped.
				if (TextUtils.isEmpty(currentPsw) || TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(confirmPsw)) {
					if (TextUtils.isEmpty(currentPsw)) {
						Toast.makeText(context, "请输入当前密码", Toast.LENGTH_SHORT).show();
						break;
					}
					if (TextUtils.isEmpty(newPsw)) {
						Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
						break;
					}
					if (TextUtils.isEmpty(confirmPsw)) {
						Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// 新密码验证
				if (newPsw.length() < 6) {
					Toast.makeText(SettingModPswActivity.this, getResources().getString(R.string.password_format_wrong), Toast.LENGTH_LONG).show();
				} else if(!newPsw.equals(confirmPsw)){//判断新密码和确认密码是否一致
					Toast.makeText(context, "新密码两次输入内容不一致 ", Toast.LENGTH_SHORT).show();
				}
				else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("oldPwd", Md5Util.md5(currentPsw));
					params.put("newPwd", Md5Util.md5(newPsw));
					params.put("t", TimeUtil.getTimestamp());// 当前时间
					params.put("sign_type", "md5");//签名类型 
					// The signature covers the four entries present at this point; sign itself is
					// added afterwards and is not part of its own input.
					params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
					// 100011 is the action type the first onPostHandle matches on success.
					httpRequester.request(100011, params);
					// Shows the wait dialog only when it exists and is not already up.
					if (mPopupDialog != null && !mPopupDialog.isShowing()) {
						mPopupDialog.show();
					}
				}
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(titleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}

	}

	@Override
	public void onPostHandle(int actionType, Object r, int resultCode, String message)
	{
		super.onPostHandle(actionType, r, resultCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (AppNavigator.isSuccessCode(resultCode)) {
			if (actionType == 100011) {
				// A non-empty server message is shown; success finishes the screen either way.
				if (message!=null&&!message.equals("")) {
					  Toast.makeText(this,String.valueOf(message), Toast.LENGTH_SHORT).show();
				 }
				finish();
			}
		}
		else {
			AppNavigator.showLoginError(context, actionType, resultCode, message);
		}
	}

	@Override
	public void onPostHandle(int actionType, Object param2, boolean isSuccess, int resultCode, String message) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

		if (isSuccess) {
			if (actionType == 291) {
				// An empty message is replaced by the default success text.
				message = "".equals(message) ? "修改密码成功" : message;
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				// Missing key defaults to 1, so stored credentials are rewritten only when the
				// flag was saved as 0.
				remindPasswordFlag = preferences.getInt("blnRemindPas", 1);
				SharedPreferences.Editor edit = preferences.edit();
				if(remindPasswordFlag == 0){
					//加密本地存储用户登陆密码
					edit.putString(AppConfig.passWord, AesUtil.encryptAes(Md5Util.md5WithSalt(newPsw), AppConfig.aesKey));
					//当用户修改登陆密码后都要重置该值
					edit.putString("password", AesUtil.encryptAes(UUID.randomUUID().toString(), AppConfig.aesKey));
					edit.putString(AppConfig.num, AesUtil.encryptAes(Md5Util.md5WithSalt(Md5Util.md5WithSalt(newPsw)
						), Md5Util.md5WithSalt(Md5Util.md5WithSalt(AppConfig.aesKey))));
					edit.putString(AppConfig.lock, AesUtil.encryptAes(Md5Util.md5WithSalt(newPsw), Md5Util.md5WithSalt(AppConfig.aesKey)));
					edit.putString(AppConfig.safetyCode, AesUtil.encryptAes(UUID.randomUUID().toString(), Md5Util.md5WithSalt(AppConfig.aesKey)));
					edit.commit();
				}
				finish();
			}
		} else {
		// An empty failure message is reported as a network connection failure.
		if ("".equals(message)) {
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
     
}
