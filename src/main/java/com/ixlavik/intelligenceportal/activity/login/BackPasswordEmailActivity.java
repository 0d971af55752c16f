/*
 * Handles the email branch of password recovery: it receives account, userstatus and userid
 * extras, shows the account in a hint and asks for the emailed verification code. It also asks for
 * a real-name ID card, but only when userstatus is "0". A valid submit sends request 507 through
 * the ApiRequest created once in onCreate. The boolean onPostHandle reads retflag from the reply
 * and, when it is 1, moves on to BackPasswordThirdActivity with the code and userid.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;

import java.util.HashMap;

import org.json.JSONObject;

public class BackPasswordEmailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout leftButton;

	private Button nextButton;

	private TextView emailText;

	private EditText idCardEdit;

	private EditText codeEdit;

	private String account;

	/**
	 * Real-name state from the intent; the value "0" makes the ID card field visible, required and
	 * sent, while any other value, including null, hides it.
	 */
	private String userStatus;

	private String userId;

	private TextView titleText;

	private ApiRequest netRequest;

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.backpassword_second_email);
		this.account = getIntent().getStringExtra("account");
		this.userStatus = getIntent().getStringExtra("userstatus");
		this.userId = getIntent().getStringExtra("userid");
		this.netRequest = new ApiRequest(this, this.mHandler, this);
		this.titleText = (TextView) findViewById(R.id.text_title);
		this.titleText.setText("输入验证码");
		this.leftButton = ((RelativeLayout) findViewById(R.id.btn_left));
		this.emailText = ((TextView) findViewById(R.id.text_email));
		this.codeEdit = ((EditText) findViewById(R.id.edit_code));
		this.idCardEdit = ((EditText) findViewById(R.id.edit_sfz));
		this.nextButton = ((Button) findViewById(R.id.btn_next));
		this.emailText.setText(getString(R.string.backpassword_email_hint,
				new Object[] { this.account }));
		this.leftButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);
		if ("0".equals(this.userStatus)) {

			this.idCardEdit.setVisibility(View.VISIBLE);

		} else {

			this.idCardEdit.setVisibility(View.GONE);

		}
	}

	public void onClick(View paramView) {
		boolean mark = true;
		switch (paramView.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_next:
			// The code must be non-empty; with userstatus "0" the ID card must also be non-empty
			// and pass isIdCard. The first failing check shows its toast and blocks the request.
			if (this.codeEdit.getText() == null
					|| "".equals(this.codeEdit.getText().toString())) {
				mark = false;
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else if ("0".equals(this.userStatus)
					&& (this.idCardEdit.getText() == null || "".equals(this.idCardEdit
							.getText().toString()))) {
				Toast.makeText(this, "请输入实名身份证", Toast.LENGTH_LONG).show();
				mark = false;
			} else if ("0".equals(this.userStatus)
					&& !CredentialHasher.isIdCard(this.idCardEdit.getText().toString())) {
				Toast.makeText(this, "身份证输入格式不正确", Toast.LENGTH_LONG).show();
				mark = false;
			}

			if (mark) {
				if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
					this.mPopupDialog.show();
				}
				HashMap<String, String> localHashMap = new HashMap<String, String>();

				localHashMap.put("smsIdCode", this.codeEdit.getText()
						.toString());
				// idNumber is always present: the typed ID card for status "0", otherwise an empty
				// string.
				if ("0".equals(this.userStatus)) {
					localHashMap.put("idNumber", this.idCardEdit.getText()
							.toString());
				} else {
					localHashMap.put("idNumber", "");
				}
				// sendType is fixed at "1", and the real-name state is sent back unchanged.
				localHashMap.put("sendType", "1");
				localHashMap.put("realnameState", this.userStatus);
				this.netRequest.send(507, localHashMap);
				break;
			}

			break;
		default:
			break;
		}

	}

	public void onPostHandle(int requestId, Object data, boolean isSucess,
			int responseCode) {
		super.onPostHandle(requestId, data, isSucess, responseCode);
		// A visible dialog is dismissed on every callback, before the request id is checked.
		if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
			this.mPopupDialog.dismiss();
		}

		if (isSucess && requestId == 507) {
			if (responseCode == 0) {
				JSONObject localJSONObject = (JSONObject) data;
				// The reply uses the key retflag. A value of 1 continues, 0 and 2 show their own
				// toasts, and any other value or a non-zero responseCode leaves the screen without
				// a message.
				int retFlag = localJSONObject.optInt("retflag");

				if (retFlag==1) {

					Intent localIntent = new Intent(this,
							BackPasswordThirdActivity.class);
					localIntent.putExtra("smsIdCode", this.codeEdit.getText()
							.toString());
					localIntent.putExtra("userid", this.userId);

					startActivity(localIntent);

				} else if (retFlag == 0) {
					Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();

				} else if (retFlag == 2) {
					Toast.makeText(this, "身份证账号不一致", Toast.LENGTH_LONG).show();

				}

			}
		}
	}
}
