/*
 * Records a login by first clearing the old session and closing all activities, then copying
 * fields of the login response JSON into the application singleton, static flags and two
 * preference files. The clean-up comes first so that only new-user values are set afterwards. The
 * grid code is written to a file named after the login name, so setLoginName must run before that
 * file is opened.
 */
package com.ixlavik.intelligenceportal.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.session.SessionCleaner;

import org.json.JSONObject;

public final class LoginSaver {

	/**
	 * remember password flag
	 */
	private static int remindPasswordFlag;

	
	public static void saveLoginInfo(Context context,Object data)
	{
		// Runs before any new value is set, so whatever the clean-up removes belongs to the
		// previous session.
		SessionCleaner.clean(IpApplication.getInstance());
		IpApplication.getInstance().finishAllActivities();
		SharedPreferences spPreferences = context.getSharedPreferences(
				"spName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spPreferences.edit();
		// get remember remind password
		remindPasswordFlag = spPreferences.getInt("blnRemindPas", 1);
		// The response must be a JSONObject: another type throws ClassCastException, and null
		// fails at the first optString call.
		JSONObject jsonObject = (JSONObject) data;
		// optString returns an empty string for a missing key, so every setter below gets a
		// non-null value.
		IpApplication.getInstance().setUserId(jsonObject.optString("userId"));
		IpApplication.getInstance().setRoleAuth(jsonObject.optString("isRoleAuth"));
		// update the cached username
		editor.putString("username", jsonObject.optString("mobile"));
		IpApplication.getInstance().setTelPhone(jsonObject.optString("mobile"));
		//保存用户的身份证号
		IpApplication.getInstance().setIdNumber(jsonObject.optString("idNumber"));
		// commit writes synchronously, and the only key written to spName is username.
		editor.commit();

		IpApplication.getInstance().lastMessage = IpApplication.getInstance().getAppUserId();

		// the session token is read but not stored
		IpApplication.getInstance();
		jsonObject.optString("sessionToken");
		IpApplication.getInstance().setSessionRandom(jsonObject.optString("sessionRandom"));
		IpApplication.getInstance().setLoginName(jsonObject.optString("loginName"));
		IpApplication.getInstance().setUserType(jsonObject.optString("realNameState"));
		IpApplication.getInstance().setHasLianTong(jsonObject.optString("hasLianTong"));
		IpApplication.getInstance().setDevelopFlag(jsonObject.optString("developFlag"));
		// Resets the cached user type to the unchecked marker once realNameState has been stored.
		IpApplication.getInstance().cachedUserType = IpApplication.noCheckedValue;
		IpApplication.getInstance().putUserData("verifyToken", jsonObject.optString("token"));

		//将用户的网格码保存到全局中
		IpApplication.getInstance().setGridCode(jsonObject.optString("squred"));
		//记录当前用户ID
		AppConfig.currentUserId = IpApplication.getInstance().getAppUserId();
		//初始化app模块的权限
		AppState.initPermission = true;
		// The user name is kept in a static field as well as on the instance.
		IpApplication.lastKnownTag = jsonObject.optString("userName");
		IpApplication.getInstance().setUserName(IpApplication.lastKnownTag);

		//保存网格码
		IpApplication.getInstance().setGridCode(jsonObject.optString("squred"));
		//保存网格码
		SharedPreferences sp = context.getSharedPreferences("setting_date_"
				+ IpApplication.getInstance().getLoginName(), 0);
		// Each login name gets its own settings file, which holds the grid code set above.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("gridpassword", IpApplication.getInstance().gridCode);
		ed.commit();


	}
}
