/*
 * Pushes an unread-message count to the launcher's app-icon badge by choosing a delivery channel
 * from Build.MANUFACTURER or from the installed version of one launcher package. setBadgeCount is
 * the only public entry; it walks a chain of tests and the first match sends the count and
 * returns. Channels are a content-provider call, a provider row insert or update, a notification
 * altered through reflection, or a broadcast. getLauncherActivityName supplies the launcher
 * activity class name that several channels need. Most branches catch and print or drop their
 * exceptions, so the caller gets no result.
 */
package com.ixlavik.intelligenceportal.badge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ixlavik.intelligenceportal.R;

import java.lang.reflect.Method;
import java.util.List;

public final class BadgeUtils {
	/**
	 * Later branches cut badgeCount down to this bound before sending, e.g. 200000 becomes 165535;
	 * the first two branches send the count as given.
	 */
	private static int maxBadgeCount = 165535;
	
	/**
	 * 桌面启动器包名数组
	 */
	public static String[] launcherPackages = { "com.tencent.qlauncher.lite",
			"com.tencent.qlauncher", "com.tencent.qqlauncher",
			"com.tencent.launcher" };

	/**
	 * Returns true only when the API level is at least 15 and the package is installed with a
	 * versionName whose first three characters parse as a float of at least 6.7: "7.0.1" gives
	 * "7.0", which is 7.0, so true; "6.5" gives false. A missing package, a null versionName, one
	 * shorter than three characters or a non-numeric prefix all end in the catch, which returns
	 * false.
	 */
	private static boolean isVersionSupported(final Context context,
			final String packageName) {
		if (android.os.Build.VERSION.SDK_INT < 15) {
			return false;
		} else {
			final PackageManager localPackageManager = context
					.getPackageManager();
			float version;
			try {
				final PackageInfo localPackageInfo = localPackageManager
						.getPackageInfo(packageName, 0);
				// A two-digit major such as "10.2" is cut to "10.", which still parses as 10.0.
				version = Float.parseFloat(localPackageInfo.versionName
						.substring(0, 3));
			} catch (final Exception e) {
				return false;
			}
			return version >= 6.7f;
		}
	}
	
	/**
	 * 获取当前包的启动Activity的名称
	 * @param context
	 * @return
	 */
	private static String getLauncherActivityName(final Context context) {
		// Lists every activity that answers MAIN with the LAUNCHER category and returns the class
		// name of the first one whose package matches this app's, ignoring case. Returns null if
		// none match or the query throws; callers put that null into their extras unchanged.
		final PackageManager pm = context.getPackageManager();
		final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			final List<ResolveInfo> infos = pm.queryIntentActivities(
					launcherIntent, 0);
			for (ResolveInfo p : infos) {
				if (p.activityInfo.applicationInfo.packageName
						.equalsIgnoreCase(context.getPackageName())) {
					return p.activityInfo.name;
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 各种系统桌面Badge处理
	 * 
	 * @param context
	 * @param badgeCount
	 */
	public static void setBadgeCount(final Context context, int badgeCount) {
		// Tests run in order and each matching branch returns, so this manufacturer test runs
		// before the launcher-version test below, which runs before every later manufacturer test.
		if (Build.MANUFACTURER.equalsIgnoreCase("ZUK")) {
			try {
				Bundle extra = new Bundle();
				// The custom-id list is stored as null, and the count goes to the provider's
				// setAppBadgeCount method; any Throwable is printed.
				extra.putStringArrayList("app_shortcut_custom_id", null);
				extra.putInt("app_badge_count", badgeCount);
				context.getContentResolver().call(
						Uri.parse("content://com.android.badge/badge"),
						"setAppBadgeCount", null, extra);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return;
		}
		// This branch runs on any device where the named launcher passes isVersionSupported,
		// whatever its manufacturer.
		if (isVersionSupported(context, "com.lenovo.launcher")) {
			final ContentValues contentValues = new ContentValues();
			final String launcherActivityName = getLauncherActivityName(context);
			Cursor c = null;
			try {
				contentValues.put("package", context.getPackageName());
				contentValues.put("class", launcherActivityName);
				contentValues.put("badgecount", Integer.valueOf(badgeCount));
				contentValues.put("extraData", "");
				// Looks up an existing row for this package; if one is found it is updated with
				// the values, and a null or empty cursor leads to an insert of the same values.
				c = context.getContentResolver().query(
						Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"),
						new String[] { "package", "class", "badgecount",
								"extraData" }, "package=?",
						new String[] { context.getPackageName() }, null);
				if ((c != null) && (c.getCount() > 0)) {
					if (c.moveToFirst()) {
						context.getContentResolver()
								.update(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"),
										contentValues,
										"package=?",
										new String[] { context.getPackageName() });
					}
					c.close();
				} else {
					context.getContentResolver().insert(
							Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"),
							contentValues);
				}
			}
			catch (Throwable e) {
				
			}
			finally {
				// Closes the cursor if it is still open; errors from the query, update or insert
				// are dropped silently.
				if (c != null) {
					c.close();
					c = null;
				}				
			}
			return;
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			// 小米系统
			if (badgeCount > maxBadgeCount) {
				badgeCount = maxBadgeCount;
			}
			
			try {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Builds a notification whose text carries the count, reads its extraNotification
				// field by reflection and calls setMessageCount(int) on it. notify with id 0
				// replaces any earlier untagged notification that this app posted with id 0.
				Notification notification = new Notification.Builder(context)
						.setContentTitle("我的南京")
						.setContentText("共有" + badgeCount + "条未读消息")
						.setSmallIcon(R.drawable.icon).build();
				// If that field or method does not exist, reflection throws and control passes to
				// the broadcast fallback.
				Object miuiNotification = notification.getClass()
						.getDeclaredField("extraNotification").get(notification);
				Method method = miuiNotification.getClass()
						.getDeclaredMethod("setMessageCount", int.class);
				method.invoke(miuiNotification, badgeCount);
				notificationManager.notify(0, notification);
			} catch (Exception e) {
				try {
					// The fallback broadcasts the count as a string with a "package/activity"
					// component; when getLauncherActivityName returns null, the component ends in
					// "/null".
					Intent localIntent = new Intent(
							"android.intent.action.APPLICATION_MESSAGE_UPDATE");
					localIntent.putExtra("android.intent.extra.update_application_component_name",
							context.getPackageName()
									+ "/"
									+ getLauncherActivityName(context));
					localIntent.putExtra("android.intent.extra.update_application_message_text",
							String.valueOf(badgeCount));
					context.sendBroadcast(localIntent);
					e.printStackTrace();
				}
				catch(Exception e2) {
					e2.printStackTrace();
				}								
			}			
			return;
		} else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) { // 三星平台
			if (badgeCount > maxBadgeCount) {
				badgeCount = maxBadgeCount;
			}
			final Uri sBadgeUri = Uri.parse("content://com.sec.badge/apps");
			final ContentResolver contentResolver = context
					.getContentResolver();
			// The query is used only as a probe: a non-null cursor means the provider exists, and
			// it is closed at once. This branch has no try, so an exception from the query reaches
			// the caller.
			final Cursor cursor = contentResolver.query(sBadgeUri, null, null,
					null, null);
			final boolean isSupported = cursor != null;
			if (cursor != null) {
				cursor.close();
			}
			if (isSupported) {
				final String launcherActivityName = getLauncherActivityName(context);
				final Intent intent = new Intent(
						"android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", badgeCount);
				intent.putExtra("badge_count_package_name",
						context.getPackageName());
				intent.putExtra("badge_count_class_name",
						launcherActivityName);
				context.sendBroadcast(intent);				
			}
			return;
		}
		else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) { // hua wei平台
			try {				
				if (badgeCount > maxBadgeCount) {
					badgeCount = maxBadgeCount;
				}
				final String launcherActivityName = getLauncherActivityName(context);
				Bundle extra = new Bundle();
				extra.putString("package", context.getPackageName());
				extra.putString("class", launcherActivityName);
				extra.putInt("badgenumber", badgeCount);
				// Passes package, class and the cut-down count to the provider's change_badge
				// method; any Throwable is ignored.
				context.getContentResolver()
						.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
								"change_badge", null, extra);
			}
			catch (Throwable e) {
				
			}
			
			return;
		} else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) { // OPPO
			if (badgeCount > maxBadgeCount) 
				badgeCount = maxBadgeCount;			
			try {
				Bundle extra = new Bundle();
				// Uses the same provider URI and method as the first branch, but with no custom-id
				// entry and with the cut-down count.
				extra.putInt("app_badge_count", badgeCount);				
				final Uri content = Uri.parse("content://com.android.badge/badge");
				context.getContentResolver().call(content,
							"setAppBadgeCount", null,
							extra);
			} catch (Throwable e) {
				
			}			
			return;
		} else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {// vivo平台接口
			if (badgeCount > maxBadgeCount) 
				badgeCount = maxBadgeCount;
			
			final String launcherActivityName = getLauncherActivityName(context);
			// Broadcasts package, launcher class and count with no check that anything received
			// it. A device that matches none of the tests gets no badge update.
			final Intent intent = new Intent(
					"launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
			intent.putExtra("packageName", context.getPackageName());
			intent.putExtra("className", launcherActivityName);
			intent.putExtra("notificationNum", badgeCount);
			context.sendBroadcast(intent);
		}
		
	}
}
