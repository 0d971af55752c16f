package com.ixlavik.intelligenceportal_extends;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;

/**
 * Looks at the result code of a reply: a live reply saying that the session token is no longer
 * valid (code 1004) ends the session and opens the login screen.
 */
public final class TokenOper {
	public static final int TOKEN_INVALID = 1004;
	private static TokenOper instance;
	private Context context;

	/**
	 * One shared instance; each call replaces its context, so the latest caller's context starts
	 * the login screen.
	 */
	public static TokenOper getInstnce(Context context, Handler handler, int requestType) {
		if (instance == null) {
			instance = new TokenOper();
		}
		instance.context = context;
		return instance;
	}

	public boolean checkTokenValid(int code, String message, boolean fromCache) {
		// Cached replies, other codes and an instance without a context all pass as valid, so only
		// a live 1004 ends the session.
		if (fromCache || code != TOKEN_INVALID || context == null) {
			return true;
		}
		IpApplication.getInstance().clearLoginInfo();
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a context that is not an activity start the login screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// false only after the login info is cleared and the login screen is started.
		return false;
	}
}
