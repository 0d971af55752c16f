package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;

/**
 * Shown when the scanned citizen card already belongs to a registered user ("nfcname"): the card
 * needs no new registration, the user logs in instead.
 */
public class RegisterNFCPassActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_nfc_pass);
		((TextView) findViewById(R.id.text_title)).setText("市民卡NFC认证");
		((TextView) findViewById(R.id.text_nfc_name)).setText(
				getIntent().getStringExtra("nfcname") + "，您的市民卡已完成实名注册，请直接登录");
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Either button closes this screen; only the done button opens the login screen, placed on
		// top of the task.
		if (v.getId() == R.id.btn_done) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
