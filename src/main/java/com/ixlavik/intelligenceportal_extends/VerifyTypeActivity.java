/*
 * Shows the signed-in user's name and round avatar, then lets the user pick a verification mode
 * before entering the main screen. onCreate binds the views, attaches this activity as the click
 * listener and fills in the user info. The gesture row stores VerifyType "1" and opens the main
 * screen, adding the grid-password setup screen when no grid password is stored for the account.
 * Skip and Back store "0" and go to the main screen, while the other-account option clears
 * activities and returns to LoginActivity.
 */
package com.ixlavik.intelligenceportal_extends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.utils.CircleImageUtil;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridNavigator;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.NewMainActivity;

import java.io.File;

public class VerifyTypeActivity extends BaseActivity implements OnClickListener {
	private ImageView head_image;
	private TextView login_toast;
	private RelativeLayout relateGesture;
	private TextView textSkip, textOther;

	/**
	 * Avatar path under the register images directory, keyed by the app user id read when the
	 * activity instance is constructed.
	 */
	String fileName = StorageUtil.registerImagesDir + "/"
			+ IpApplication.getInstance().getAppUserId() + "/user.jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifytype);
		initRes();
		setLinstener();
		showInfo();
	}

	private void initRes() {
		head_image = (ImageView) findViewById(R.id.head_image);
		login_toast = (TextView) findViewById(R.id.login_toast);
		relateGesture = (RelativeLayout) findViewById(R.id.relateGesture);
		textSkip = (TextView) findViewById(R.id.textSkip);
		textOther = (TextView) findViewById(R.id.textOther);

	}

	private void setLinstener() {
		relateGesture.setOnClickListener(this);
		textSkip.setOnClickListener(this);
		textOther.setOnClickListener(this);
	}

	/**
	 * Prefers the app's current user name and falls back to "username" in the private "spName"
	 * preferences when that name is null or empty.
	 */
	private void showInfo() {
		SharedPreferences preferences = getSharedPreferences("spName", 0);
		String fangte = preferences.getString("username", "");
		String name = IpApplication.getInstance().getUserName();
		if (name == null || name.equals("")) {
			login_toast.setText(fangte);
		} else {
			login_toast.setText(name);
		}
		File file2 = new File(fileName);
		// A saved avatar is decoded and cropped to a circle; otherwise the default head drawable
		// is set as the background rather than the image.
		if (file2.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(fileName);
			head_image.setImageBitmap(CircleImageUtil.toCircle(bm));
		} else {
			head_image.setBackgroundResource(R.drawable.head_new);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relateGesture:
			SharedPrefsUtil.putSharedPreference(this,
					"VerifyType", "1");
			// The preferences file name includes the login name, so each account has its own
			// stored grid password.
			SharedPreferences sharedPreferences = getSharedPreferences("setting_date_"
					+ IpApplication.getInstance().getLoginName(), 0);
			Intent intent = new Intent(this, NewMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// A missing key reads as "", which counts as no grid password and sends the user to
			// the setup screen.
			String string = sharedPreferences.getString("gridpassword", "");
			if (GridNavigator.isBlank(string)) {
				// Started after the main screen, so the setup screen opens above it.
				intent = new Intent(this, GridInputActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.textSkip:
			SharedPrefsUtil.putSharedPreference(this,
					"VerifyType", "0");
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
			break;
		case R.id.textOther:
			// Clears open activities before going back to login with the "gridtype" extra set to
			// "1".
			SimiyunInterface.removeAllActivity();
			IpApplication.getInstance().setUserType(LoginActivity.getLoginType());
			IpApplication.getInstance().setUserType("2");
			Intent it = new Intent(VerifyTypeActivity.this, LoginActivity.class);
			it.putExtra("gridtype", "1");
			startActivity(it);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back behaves like Skip: it stores VerifyType "0" but also clears open activities before
		// opening the main screen.
		SharedPrefsUtil.putSharedPreference(this, "VerifyType",
				"0");
		SimiyunInterface.removeAllActivity();
		startActivity(new Intent(this, NewMainActivity.class));
		finish();
	}
}
