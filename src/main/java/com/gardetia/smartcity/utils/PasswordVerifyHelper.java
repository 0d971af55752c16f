/*
 * Decides whether opening a module needs a password or gesture check, then routes the request
 * either to a verification screen or straight to a handler message. verify records the module
 * under its verifyId and installs this helper's handler on the application. It then either starts
 * a verify activity carrying verifyId or posts verifyId through IpApplication's mainHandler at
 * once. When the handler receives a message, it maps what back to the module and calls
 * AppNavigator.openModule with the last context given to verify.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridNavigator;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public final class PasswordVerifyHelper {
	/**
	 * Created on the first getInstance call and reused afterwards, so context and verifyKeys
	 * persist between calls.
	 */
	private static PasswordVerifyHelper instance;
	Context context;
	/**
	 * Maps each verifyId to its module id; entries are never removed, and a repeated id replaces
	 * the earlier module.
	 */
	Map<Integer, String> verifyKeys = new HashMap<Integer, String>();

	public static PasswordVerifyHelper getInstance() {
		if (instance == null) {
			instance = new PasswordVerifyHelper();
		}
		return instance;
	}

	public void verify(boolean needPassword, String module, int verifyId,
			Context context) {
		this.context = context;

		// Installs this helper's handler on the application before any message for verifyId is
		// sent.
		ZjsyApplication.getInstance().mainHandler = handler;
		verifyKeys.put(verifyId, module);

		// Verification is needed when the module is known and either the caller asks for a
		// password and isPassword is not "0", or the caller does not and isPassword is "1".
		// Example: needPassword true with isPassword "2" requires it; false with "2" skips it.
		// Unknown modules skip it.
		if (ZjsyApplication.moduleMap.get(module) != null
		// 需要密码
				&& ((needPassword && !"0"
				.equals(ZjsyApplication.moduleMap.get(module).getIsPassword()))
		// 不需要密码
				|| (!needPassword && "1".equals(ZjsyApplication.moduleMap.get(module)
						.getIsPassword())))) {

			// 需要验证
			AppState.needVerify = true;
			// Even when verification is flagged, the screen appears only if preLogin is set and
			// the login mode is "0"; otherwise the module opens directly.
			if (AppState.preLogin && "0".equals(ZjsyApplication.getInstance().getLoginMode())) {
				// 打开验证页面
				startVerifyActivity(verifyId);
			} else {
				// 直接打开模块
				IpApplication.getInstance().mainHandler.sendEmptyMessage(verifyId);
			}
		} else {
			// 不需要验证
			AppState.needVerify = false;
			IpApplication.getInstance().mainHandler.sendEmptyMessage(verifyId);
		}
	}

	private void startVerifyActivity(int verifyId) {
		SharedPrefsUtil.putSharedPreference(context, "String", "isGrid");
		SharedPrefsUtil.putSharedPreference(context, "String", "VerifyType");

		context.getSharedPreferences(
				"setting_date_" + IpApplication.getInstance().getLoginName(),
				android.content.Context.MODE_PRIVATE);

		String gridCipher = UserPrefs.getInstance(context).load(
				"user_gestureCipher");

		// 手势已开启并且已设置手势密码
		boolean gestureEnabled = "true".equals(UserPrefs.getInstance(context).load(
				"user_gestureEnabled")) && !GridNavigator.isBlank(gridCipher);

		// Gesture input is used only when gestures are enabled and a cipher is stored; otherwise
		// the password screen is shown, and both receive verifyId.
		if (gestureEnabled) {
			Intent intent = new Intent(context, GridInputActivity.class);
			intent.putExtra("isBack", "1");
			intent.putExtra("isNeedLoginPre", "1");
			intent.putExtra("verifyId", verifyId);
			context.startActivity(intent);
		} else {
			Intent passintent = new Intent(context,
					PasswordVerifyActivity.class);
			passintent.putExtra("verifyId", verifyId);
			context.startActivity(passintent);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			IpApplication.getInstance().moduleVerified = true;
			// msg.what carries the verifyId, so an unknown id or empty module key opens nothing.
			int verifyId = msg.what;
			String verifyKey = verifyKeys.get(verifyId);
			if (verifyKey != null && !verifyKey.equals("")) {
				AppNavigator.openModule(context, verifyKey);
			}
		};
	};
}
