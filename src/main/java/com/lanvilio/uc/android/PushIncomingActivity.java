/*
 * Handles an open from a call push notification. It reads a call id and state from the launching
 * intent, stores them with TalkingPushHelp, and brings up the app's launcher screen unless the
 * call manager is busy or the state is 1. It then closes itself. onCreateCustom fixes the order:
 * init the app wrapper, read parameters, launch, run the talk manager's missed-call push handling
 * for state 1, then finish.
 */
package com.lanvilio.uc.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvilio.base.YlCompatActivity;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.TalkingPushHelp;

public class PushIncomingActivity extends YlCompatActivity {
	private static final String TAG = "PushIncomingActivity";
	private int mState = 0;
	private String mCallId = "";
	public static final String KEY_STATE = "state";
	public static final String KEY_CALLID = "callid";

	@Override
	public void println(String logTxt) {
		YLog.i(TAG, logTxt);
	}

	@Override
	public void onCreateCustom(Bundle savedInstanceState) {
		super.onCreateCustom(savedInstanceState);
		AppWrapper.getInstance().init(getApplication());
		getIncomingParam();
		startApp();
		if (mState == 1) {
			TalkManager.getInstance().onClickMissCallPushNotify(this);
		}
		finish();
	}

	public void getIncomingParam() {
		Intent intent = getIntent();
		YLog.i(TAG, "getIncomingParam " + intent.getDataString());
		if (intent.getExtras() != null) {
			mState = getIntent().getIntExtra(KEY_STATE, 0);
			mCallId = getIntent().getStringExtra(KEY_CALLID);
		}
		if (intent.getData() != null) {
			Uri uri = intent.getData();
			// Query values are read only when the extras gave no call id; then both come from the
			// URI, e.g. "?callid=7&state=1" gives id "7" and state 1.
			if (TextUtils.isEmpty(mCallId)) {
				mCallId = uri.getQueryParameter(KEY_CALLID);
				// Keeps the previous state if the state parameter is absent or not numeric.
				try {
					mState = Integer.valueOf(uri.getQueryParameter(KEY_STATE));
				} catch (NumberFormatException e) {
					YLog.i(TAG, "getIncomingParam invalid state " + uri.getQueryParameter(KEY_STATE));
				}
			}
		}
		// The state is stored as text, e.g. 1 as "1"; the id may still be null or empty here.
		TalkingPushHelp.getInstance().setLastCallId(mCallId, mState+"");
		YLog.i(TAG, "getIncomingParam call " + mCallId + ",mState " + mState);
	}

	public void startApp() {
		if (!CallManager.getInstance().isBusy() && mState != 1) {
			String packageName = AppWrapper.getApp().getPackageName();
			PackageManager pm = getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
			startActivity(launchIntent);
			YLog.i(TAG, "startApp " + packageName);
		}
	}
}
