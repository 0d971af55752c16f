package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;

/**
 * Last screen of the registration with a photo of the hand-held ID card: the data is submitted and
 * waits for review; the user goes on to the login screen.
 */
public class RegisetrUnderTipActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_under_tip);
		((TextView) findViewById(R.id.text_title)).setText("手持身份证照片认证");
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_done) {
			Intent login = new Intent(this, LoginActivity.class);
			// With CLEAR_TOP, a login screen already in the task comes forward and the screens
			// above it close.
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(login);
		}
		// Both buttons close this screen; only the done button opens the login screen.
		finish();
	}
}
