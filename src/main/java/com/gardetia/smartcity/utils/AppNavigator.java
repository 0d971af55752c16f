/*
 * Static helpers that turn login error codes into toasts, test a business result code, and open
 * web pages or app modules by starting activities. openModule looks up a module entity by menu id
 * and either starts MoudleWebActivity with its href or hands off to ModuleNavigator.
 * openUserAgreement reads a stored URL and goes through openWebPage, which drops empty URLs.
 * showLoginError prefers the server message and falls back to fixed texts only when the HTTP code
 * is -100001.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;

public final class AppNavigator {
	/**
	 * When errorMsg is non-empty it decides the toast: code 100002 shows it and records a
	 * loginFail entry, 100033 stays silent, and any other code just shows it. With no message and
	 * errorCodeOfHttp -100001, code 100002 gets a fixed retry toast plus a record, 100033 again
	 * stays silent, and others get a network toast. Any other HTTP code with no message shows
	 * nothing.
	 */
	public static void showLoginError(Context context, int errerCode, int errorCodeOfHttp, String errorMsg) {
		if (errorMsg != null && !errorMsg.equals("")) {
			switch (errerCode) {
			case 100002:
				Toast.makeText(context, String.valueOf(errorMsg), Toast.LENGTH_SHORT).show();
				RecordManager.getInstance(context).addRecord("loginFail", "", errorMsg);
				break;
			case 100033:
				break;
			default:
				Toast.makeText(context, String.valueOf(errorMsg), Toast.LENGTH_SHORT).show();
			}
		} else if (errorCodeOfHttp == -100001) {
			if (errerCode == 100002) {
				Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_SHORT).show();
				RecordManager.getInstance(context).addRecord("loginFail", "", "登录失败");
			} else if (errerCode != 100033) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 是否业务处理成功， 判断code==10000 */
	public static boolean isSuccessCode(int code) {
		return code == 10000;
	}

	/**
	 * 打开内置浏览器
	 * 
	 * @param key
	 *            页面标识
	 * @param name
	 *            页面标题
	 * @param url
	 *            页面url
	 */
	public static void openWebPage(Context context, String key, String name, String url) {
		// A null or empty URL makes the call a no-op, so callers need not check first.
		if (url == null || url.equals("")) {
			return;
		}
		Intent intent = new Intent(context, MoudleWebActivity.class);
		// String.valueOf turns a null key or title into the text "null" rather than a missing
		// extra.
		intent.putExtra("key", String.valueOf(key));
		intent.putExtra("title", String.valueOf(name));
		intent.putExtra("url", String.valueOf(url));
		context.startActivity(intent);
	}

	/**
	 * 打开模块
	 */
	public static void openModule(Context context, String menuId) {
		ZjsyCityModuleEntity app = ZjsyApplication.getInstance().getModuleEntity(menuId);
		// Unknown menu ids are ignored without feedback.
		if (app == null) {
			return;
		}
		// Only menu type "0" opens in the built-in browser; every other type, including null, goes
		// to ModuleNavigator.
		if ("0".equals(app.getMenuType())) {
			// 0: 内置web打开
			String url = app.getMenuHref();
			String title = app.getMenuName();
			// Unlike openWebPage, the extras here are passed as they are, so a null title arrives
			// as null.
			if (url != null && !url.equals("")) {
				Intent intent = new Intent(context, MoudleWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("key", menuId);
				context.startActivity(intent);
			}
		} else {
			String title = app.getMenuName();
			ModuleNavigator.getInstance().openModule(context, menuId, title);
		}
	}

	/**
	 * 我的聊城软件使用协议
	 */
	public static void openUserAgreement(Context context) {
		String key = "use_agreement_url";
		// Nothing opens if no agreement URL has been stored under this key.
		if (AddressPrefs.hasValue(context, key)) {
			String url = AddressPrefs.getValue(context, key);
			openWebPage(context, "protocol", "我的聊城软件使用协议", url);
		}

	}
}
