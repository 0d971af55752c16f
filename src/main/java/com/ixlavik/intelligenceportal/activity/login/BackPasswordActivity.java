/*
 * Runs the first password-recovery screen: the user enters a mobile number, an ID card number and
 * a captcha drawn on the device, and onClick checks them in order before sending a signed request
 * 100005. Its reply reaches the retFlag overload of onPostHandle, which saves the returned body
 * and sends a signed SMS request 100006. When that request succeeds, the user is taken to
 * BackPasswordTelActivity. The boolean overload reacts to request 40 instead and, by resultFlag
 * and account format, opens the email or phone step or shows an error toast. Both overloads can
 * dismiss the shared mPopupDialog that onClick shows.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.CaptchaImageUtil;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;
import com.ixlavik.intelligenceportal_demo.idckeyboard.IdCardKeyboard;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;

import java.util.HashMap;

import org.json.JSONObject;

public class BackPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;

	private RelativeLayout leftButton;

	private EditText accountEdit;

	private EditText idCardEdit;

	private Button nextButton;

	private ImageView captchaImage;

	private EditText codeEdit;

	/**
	 * Code of the captcha image now displayed; it is replaced each time the image is regenerated,
	 * in onCreate and when the image is tapped.
	 */
	private String captchaCode;

	private IdCardKeyboard keyboard;

	private RelativeLayout container;
	private TextView serviceTelView;
	/**
	 * Value of the body field from the 100005 reply, kept so the 100006 handler can pass it on as
	 * the userid extra.
	 */
	private String body;

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.login_bakpas_first);
		titleView = (TextView) findViewById(R.id.text_title);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		accountEdit = (EditText) findViewById(R.id.edit_account);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		captchaImage = (ImageView) findViewById(R.id.img_code);
		nextButton = (Button) findViewById(R.id.btn_next);
		container = (RelativeLayout) findViewById(R.id.relate);
		idCardEdit = (EditText) findViewById(R.id.edit_sfz);
		serviceTelView=(TextView) findViewById(R.id.zjsy_backpassword_call);
		// The hotline number comes from AddressPrefs under the key service_tel and is appended to
		// the prompt text.
		serviceTelView.setText("如遗忘登录账号，请拨打客服热线："+AddressPrefs.getValue(this, "service_tel"));
		keyboard = new IdCardKeyboard(this);
		// The ID card field gets the custom IdCardKeyboard attached for input.
		keyboard.attachTo(idCardEdit);
		// Inserts into the container the view that FlowViewFactory builds from the reset steps in
		// FlowSteps.
		this.container.addView(FlowViewFactory.createView(this, 1,
				FlowSteps.getInstance().getResetSteps()));

		this.titleView.setText("找回密码");
		this.nextButton.setOnClickListener(this);
		this.leftButton.setOnClickListener(this);
		this.captchaImage.setOnClickListener(this);
		this.captchaImage.setBackgroundDrawable(new BitmapDrawable(
				getResources(), CaptchaImageUtil.getInstance()
						.createCodeImage()));
		// Read after createCodeImage, and compared case-insensitively with the typed code when
		// Next is tapped.
		this.captchaCode = CaptchaImageUtil.getInstance().code;
	}

	public void onClick(View paramView) {
		boolean mark;
		switch (paramView.getId()) {
		case R.id.btn_next:

			// A click for which ClickThrottle.isFastPost returns true is dropped; the same guard
			// protects the captcha and back buttons.
			if (ClickThrottle.isFastPost()) {
				return;
			}
			// Checks run in a fixed order and stop at the first failure, which shows a toast and
			// leaves mark false: empty phone, empty ID card, empty captcha, then phone format, ID
			// card format and captcha match. For example, a valid phone with an empty ID card
			// field shows the ID card prompt and sends nothing.
			mark = true;
			if (accountEdit.getText() == null
					|| "".equals(this.accountEdit.getText().toString())) {
				mark = false;
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			} else if (idCardEdit.getText() == null
					|| "".equals(this.idCardEdit.getText().toString())) {
				mark = false;
				Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_LONG).show();
			} else if (codeEdit.getText() == null
					|| "".equals(this.codeEdit.getText().toString())) {
				mark = false;
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else if (!CredentialHasher.isMobile(this.accountEdit.getText()
					.toString())) {
				mark = false;
				Toast.makeText(this, "输入的内容不符合手机格式", Toast.LENGTH_LONG).show();
			} else if (!CredentialHasher.isIdCard(this.idCardEdit.getText()
					.toString())) {
				mark = false;
				Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_LONG).show();
			} else if (!this.captchaCode.equalsIgnoreCase(this.codeEdit
					.getText().toString())) {
				mark = false;
				Toast.makeText(this, "验证码输入有误", Toast.LENGTH_LONG).show();
			}

			if (mark) {
				this.accountEdit.getText();

				// The dialog is shown only if it exists and is not already visible, so a repeated
				// submit does not call show twice.
				if (mPopupDialog != null
						&& !mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
				ApiRequest localApiRequest = new ApiRequest(this, mHandler);

				HashMap<String, String> localHashMap = new HashMap<String, String>();

				// mark is true only after isIdCard passed, so this test passes here and the
				// encoded ID card is sent.
				if (CredentialHasher.isIdCard(this.idCardEdit.getText()
						.toString())) {
					localHashMap.put("idcard",
							CredentialHasher.encodeIdCard(this.idCardEdit.getText()
									.toString()));
				}
				localHashMap
						.put("phone", this.accountEdit.getText().toString());
				// The timestamp and sign_type are put before signing so that they are part of the
				// signed query.
				localHashMap.put("t", TimeUtil.currentTime());
				localHashMap.put("sign_type", "md5");
				// sign is computed from the map as it stands and put in last, so it is not part of
				// the query it signs.
				localHashMap.put("sign",
						Md5Util.md5(SignatureUtils.buildSignedQuery(localHashMap)));
				// The reply to request 100005 is handled in the retFlag overload of onPostHandle,
				// which goes on to the SMS request.
				localApiRequest.send(100005, localHashMap);

			}
			break;
		case R.id.img_code:
			if (ClickThrottle.isFastPost()) {
				return;
			}
			// Tapping the image draws a fresh captcha and replaces captchaCode, so an earlier code
			// no longer matches.
			this.captchaImage.setBackgroundDrawable(new BitmapDrawable(
					getResources(), CaptchaImageUtil.getInstance()
							.createCodeImage()));
			this.captchaCode = CaptchaImageUtil.getInstance().code;
			break;
		case R.id.btn_left:
			if (ClickThrottle.isFastPost()) {
				return;
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Callback for requests keyed by what: it calls super first, dismisses a visible dialog every
	 * time, and acts only on a successful request 40 with responseCode 0.
	 */
	public void onPostHandle(int what, Object data, boolean isSucess,
			int responseCode) {
		super.onPostHandle(what, data, isSucess, responseCode);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if ((isSucess) && (what == 40)) {
			JSONObject localJSONObject = (JSONObject) data;
			int resultFlag = localJSONObject.optInt("resultFlag");
			String userId = localJSONObject.optString("userId");
			String realNameState = localJSONObject.optString("realNameState");
			if (responseCode == 0) {
				// resultFlag 1 opens the next step chosen by account format: an email address goes
				// to BackPasswordEmailActivity and a mobile number to BackPasswordTelActivity,
				// each with account, userid and userstatus extras. Flags 0 and 2 have their own
				// toasts, and any other value shows the generic failure string.
				if (resultFlag == 1) {

					if (CredentialHasher.isEmail(this.accountEdit.getText()
							.toString())) {

						Intent localIntent = new Intent(this,
								BackPasswordEmailActivity.class);
						localIntent.putExtra("account", accountEdit.getText()
								.toString());
						localIntent.putExtra("userid", userId);
						localIntent.putExtra("userstatus", realNameState);
						startActivity(localIntent);

					} else if (CredentialHasher.isMobile(this.accountEdit.getText()
							.toString())) {
						Intent localIntent = new Intent(this,
								BackPasswordTelActivity.class);
						localIntent.putExtra("account", accountEdit.getText()
								.toString());
						localIntent.putExtra("userid", userId);
						localIntent.putExtra("userstatus", realNameState);
						startActivity(localIntent);

					}

				} else if (resultFlag == 0) {
					Toast.makeText(this, "用户不存在", Toast.LENGTH_LONG).show();

				} else 	if (resultFlag == 2) {
					Toast.makeText(this, "用户未认证", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(this,
							getResources().getString(R.string.login_backpassword_fail),
							Toast.LENGTH_LONG).show();

				}

			}
		}
	}
	  /**
	   * Callback keyed by request id and retFlag. When AppNavigator.isSuccessCode rejects retFlag,
	   * the dialog is dismissed and respBody, if non-empty, is shown as a toast; otherwise the
	   * request id chooses the next step. super is called last in every case.
	   */
	  public void onPostHandle(int requestId, Object result, int retFlag, String respBody)
	  {
	    if (!AppNavigator.isSuccessCode(retFlag)){

	    	if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
	    	      this.mPopupDialog.dismiss();
	    	    }if ((respBody != null) && (!respBody.equals("")))
	    	      Toast.makeText(this, String.valueOf(respBody), Toast.LENGTH_SHORT).show();

	    } else{
	      switch (requestId)
	      {
	      default:
	        break;

	      case 100005:
				ApiResponse localApiResponse = (ApiResponse) result;
				// optString returns an empty string when body is missing, so body is never null
				// once this case has run.
				this.body = localApiResponse.json.optString("body");
				// The dialog stays up, or is shown again, while the SMS request runs; it is
				// dismissed in the 100006 case or on failure.
				if (mPopupDialog != null
						&& !mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
				ApiRequest localApiRequest = new ApiRequest(this,
						this.mHandler, this);
				HashMap<String, String> localHashMap = new HashMap<String, String>();
				// The SMS request is signed the same way as 100005: parameters first, then t and
				// sign_type, then sign over them.
				localHashMap.put("deviceId",
						ZjsyApplication.getInstance().getAndroidId());
				localHashMap.put("mobile", accountEdit.getText().toString());
				localHashMap.put("smsUse", "手持身份证认证");
				localHashMap.put("templateId", "SMS_1");
				localHashMap.put("t", TimeUtil.currentTime());
				localHashMap.put("sign_type", "md5");
				localHashMap.put("sign",
						Md5Util.md5(SignatureUtils.buildSignedQuery(localHashMap)));
				localApiRequest.send(100006, localHashMap);
	    		break;

	    		case 100006:
	    		    if ((this.mPopupDialog != null) && (this.mPopupDialog.isShowing())) {
	    		        this.mPopupDialog.dismiss();
	    		      }
	    		    // The saved body becomes the userid extra and userstatus is left empty, unlike
	    		    // the path taken from the boolean callback.
	    		    Intent localIntent2 = new Intent(this, BackPasswordTelActivity.class);
	    		    localIntent2.putExtra("account", this.accountEdit.getText().toString());
	    		     localIntent2.putExtra("userid", ""+body);
	    		      localIntent2.putExtra("userstatus", "");
	    		      startActivity(localIntent2);
	    		    break;
	      }

	    }
	    super.onPostHandle(requestId, result, retFlag, respBody);
	  }
}
