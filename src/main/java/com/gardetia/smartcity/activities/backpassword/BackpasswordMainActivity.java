/*
 * Presents a menu with a phone-number entry, a password entry and a back control. Tapping the
 * password entry starts BackPasswordActivity, tapping the back control finishes this screen, and
 * tapping the phone entry takes no action.
 */
package com.gardetia.smartcity.activities.backpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

/**
 * 找回密码主页面
 */
public class BackpasswordMainActivity extends BaseActivity implements
		View.OnClickListener
{
	private RelativeLayout modifyPhoneItem;
	private RelativeLayout modifyPasswordItem;
	private TextView titleView;
	private RelativeLayout backItem;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backpassword_main);
		modifyPhoneItem = (RelativeLayout) findViewById(R.id.lc_backpassword_modifyphone);
		modifyPasswordItem = (RelativeLayout) findViewById(R.id.lc_backpassword_modifypassword);
		titleView = (TextView) findViewById(R.id.zjsy_itemtop_title);
		titleView.setText("修改密码/手机号");
		backItem = (RelativeLayout) findViewById(R.id.zjsy_itemtop_back);
		modifyPhoneItem.setOnClickListener(this);
		modifyPasswordItem.setOnClickListener(this);
		backItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Clicks on the phone entry reach this case and return without doing anything.
		case R.id.lc_backpassword_modifyphone:
			break;
		case R.id.lc_backpassword_modifypassword:
			Intent modifyPasswordIntent = new Intent(this,
					BackPasswordActivity.class);
			// This screen is not finished here, so it stays on the back stack beneath the password
			// screen.
			startActivity(modifyPasswordIntent);
			break;
		case R.id.zjsy_itemtop_back:
			finish();
			break;
		default:
			break;
		}
	}

}
