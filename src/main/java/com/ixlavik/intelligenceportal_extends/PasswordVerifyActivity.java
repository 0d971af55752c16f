package com.ixlavik.intelligenceportal_extends;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardetia.smartcity.framework.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;

/**
 * Asks for the login password before a protected module opens. The typed password is checked
 * against the hash that the login kept (AppConfig.PASSWORD_HASH_KEY in "spName"); when it matches,
 * the "verifyId" extra goes to the application's main handler, which opens the module.
 */
public class PasswordVerifyActivity extends BaseActivity implements View.OnClickListener {
	private EditText passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_verify);
		((TextView) findViewById(R.id.text_title)).setText("验证登录密码");
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
	}

	/** Whether password is the one the user logged in with. */
	boolean matches(String password) {
		// A missing hash reads as "", which the check below never accepts.
		String stored = getSharedPreferences("spName", MODE_PRIVATE).getString(AppConfig.PASSWORD_HASH_KEY, "");
		// An empty entry, or no stored hash, always fails.
		return password.length() > 0 && stored.length() > 0
				&& stored.equals(AesUtil.encryptAes(Md5Util.md5WithSalt(password), AppConfig.AES_KEY));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
			return;
		}
		if (matches(passwordEdit.getText().toString())) {
			// Cleared before the handler is told, so it already reads false when the message is
			// handled.
			AppState.needVerify = false;
			if (IpApplication.getInstance().mainHandler != null) {
				// A missing extra sends 0. Without a main handler, the check still passes and the
				// screen closes without opening anything.
				IpApplication.getInstance().mainHandler.sendEmptyMessage(getIntent().getIntExtra("verifyId", 0));
			}
			finish();
		} else {
			Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			// On a wrong password, the field is emptied and the screen stays open.
			passwordEdit.setText("");
		}
	}
}
