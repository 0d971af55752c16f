/*
 * Writes diagnostic text to external storage. logError and logInfo return at once while logLevel
 * is 2. Otherwise logError writes a new file per call named by timestamp, and logInfo appends to
 * one file per title and class. handleCrash fills a shared map with the app version and every
 * static field of Build, then saveCrashLog combines that map with the stack trace and cause chain
 * and appends it to a timestamped crash file. Files are written only while external storage is
 * mounted.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机崩溃捕获日志的工具类
 */
public final class CrashLogger {
	/**
	 * Hyphens separate the time parts so the formatted value can be used directly as a file name.
	 */
	static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
	/**
	 * Shared between handleCrash, which clears and refills it, and saveCrashLog, which reads it.
	 */
	private static Map<String, String> deviceInfo = new HashMap<String, String>();
	private static int logLevel = 2;// 日志记录级别，为2时不写文件

	/**
	 * 把错误写到指定路径的文件中.
	 * 
	 * @param ex
	 *            错误信息
	 * @param classtype
	 *            类类型
	 * @param description
	 *            错误描述
	 */
	@SuppressWarnings("rawtypes")
	public static void logError(Exception ex, Class classtype, String description) {
		ex.getStackTrace();
		new StringBuilder("--des:---").append(description).append("msg:")
				.append(ex.getMessage());

		// With logLevel at 2, nothing below runs and no file is touched.
		if (logLevel == 2)
			return;

		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String time = fileNameFormat.format(Calendar.getInstance()
						.getTime());

				String outfilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/intelligenceportal/ixlavik/log/error";
				File dir = new File(outfilePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// Two errors in the same second share a name, and PrintWriter(File) truncates the
				// existing file.
				File myLogFile = new File(outfilePath + "/" + time + ".txt");

				// Only FileNotFoundException is caught; other runtime errors propagate to the
				// caller.
				PrintWriter pw = new PrintWriter(myLogFile);

				pw.append("classname:" + classtype.getName() + "\r\n");
				pw.append("package:" + classtype.getPackage() + "\r\n");
				pw.append("description:" + description + "\r\n");
				ex.printStackTrace(pw);

				pw.flush();
				pw.close();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * description:错误以及流程信息记录方法
	 * 
	 * @param title
	 *            标题
	 * @param classtype
	 *            类类型
	 * @param description
	 *            内容
	 */
	@SuppressWarnings("rawtypes")
	public static void logInfo(String title, Class classtype, String description) {
		if (logLevel == 2)
			return;
		new StringBuilder("--title:---").append(title).append("content:")
				.append(description);
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String time = fileNameFormat.format(Calendar.getInstance()
						.getTime());

				String outfilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/intelligenceportal/ixlavik/log/log";
				File dir = new File(outfilePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File myLogFile = new File(outfilePath + "/" + title + "_"
						+ classtype.getName() + "_info.txt");

				// Opened in append mode, so each call adds one tab-separated line to the same
				// title and class file.
				FileWriter pw = new FileWriter(myLogFile, true);
				pw.append("[" + time + "]");
				pw.append("classname:" + classtype.getName() + "\t");
				pw.append("package:" + classtype.getPackage() + "\t");
				pw.append("description:" + description + "\r\n");
				pw.flush();
				pw.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收集设备参数信息并保存错误日志
	 */
	public static void handleCrash(Exception e, Context context, String description) {

		try {
			PackageManager pm = context.getPackageManager();

			deviceInfo.clear();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is recorded as the text "null".
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {

			try {
				field.setAccessible(true);
				// Static fields are read with a null target. A null value throws in toString, and
				// the per-field catch lets the loop continue with the next field.
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		saveCrashLog(e, description);
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @return 返回文件名称
	 */
	private static String saveCrashLog(Throwable ex, String description) {
		StringBuffer sb = new StringBuffer();
		// The map is a HashMap, so the key=value lines come out in no fixed order.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\r\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is printed after the main trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		sb.append("\r\ndescription:" + description);

		// The full report goes to LogUtil.error before any file is written.
		LogUtil.error("ERROR", sb.toString());

		try {
			String time = fileNameFormat.format(Calendar.getInstance()
					.getTime());
			String fileName = "crash_caughted_" + time + ".txt";
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/intelligenceportal/log/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName,
						true);
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			}
			// The name is returned even when storage was not mounted and no file was written; null
			// means an exception occurred.
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
