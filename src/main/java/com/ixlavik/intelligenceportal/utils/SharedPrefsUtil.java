/*
 * Stores and reads values in a per-user preference file named "setting_date_" plus the
 * application's user id. It uses that file to keep checkbox states as "0" or "1" strings.
 * updateCheckBackground reads the state through getSharedPreference, writes it through
 * putSharedPreference and sets a checked or unchecked drawable.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

public final class SharedPrefsUtil {
	/**
	 * 在SharedPreferences中添加一些数据
	 */
	public static void putSharedPreference(Context context, String name,
			Object data) {

		// Dispatch is by simple class name, so only String, Integer, Boolean, Float and Long are
		// written. Any other type writes nothing, though commit still runs, and null data throws.
		String type = data.getClass().getSimpleName();

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"setting_date_" + IpApplication.getInstance().getAppUserId(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		if ("String".equals(type)) {
			editor.putString(name, (String) data);
		} else if ("Integer".equals(type)) {
			editor.putInt(name, (Integer) data);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(name, (Boolean) data);
		} else if ("Float".equals(type)) {
			editor.putFloat(name, (Float) data);
		} else if ("Long".equals(type)) {
			editor.putLong(name, (Long) data);
		}

		// commit writes to storage synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 在SharedPreferences读取数据
	 */
	public static Object getSharedPreference(Context context,
			String defaultSample, String name) {
		// defaultSample is declared as String, so a non-null argument always selects getString
		// with "" as default. A missing key reads as "", not as the sample.
		String type = defaultSample.getClass().getSimpleName();

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"setting_date_" + IpApplication.getInstance().getAppUserId(), Context.MODE_PRIVATE);

		if ("String".equals(type)) {
			return sharedPreferences.getString(name, "");
		} else if ("Integer".equals(type)) {
			return sharedPreferences.getInt(name, 0);
		} else if ("Boolean".equals(type)) {
			return sharedPreferences.getBoolean(name, false);
		} else if ("Float".equals(type)) {
			return sharedPreferences.getFloat(name, 0L);
		} else if ("Long".equals(type)) {
			return sharedPreferences.getLong(name, 0L);
		}
		return null;
	}

	/**
	 * 功能说明: 判断给定的字符串是否为空串
	 * 
	 * @return 当给定的字符串为空串时返回true, 其他情况都返回false
	 */
	public static boolean isEmptyString(String text) {
		return (text.isEmpty() || text.equals("")) ? true : false;
	}

	/**
	 * @Description 更新勾选的背景(保存单选与多选的不同选中状态)
	 */
	public static void updateCheckBackground(Context context, ImageView tv,
			String constant, boolean isOnlyOne) {

		String checkStatus = (String) SharedPrefsUtil.getSharedPreference(
				context, "String", constant);

		// A missing key reads as "" and is set to "0" (unchecked) without toggling. Single-choice
		// mode only shows the stored value, while multi-choice mode flips "1" and "0" on every
		// call.
		if (SharedPrefsUtil.isEmptyString(checkStatus)) {
			SharedPrefsUtil.putSharedPreference(context, constant, "0");
			tv.setBackgroundResource(R.drawable.check_out);
			return;
		}

		// 当前是单选框
		if (isOnlyOne) {
			if(((String) SharedPrefsUtil.getSharedPreference(
					context, "String", constant)).equals("1")){
				tv.setBackgroundResource(R.drawable.check_orange);
			}else{
				tv.setBackgroundResource(R.drawable.check_out);
			}
		} else {
			if(((String) SharedPrefsUtil.getSharedPreference(
					context, "String", constant)).equals("1")){
				SharedPrefsUtil.putSharedPreference(context, constant, "0");
				tv.setBackgroundResource(R.drawable.check_out);
			}else{
				SharedPrefsUtil.putSharedPreference(context, constant, "1");
				tv.setBackgroundResource(R.drawable.check_orange);
			}
		}
	}
}
