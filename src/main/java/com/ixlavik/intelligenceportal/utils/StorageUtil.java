/*
 * Builds the app's external storage paths and saves bitmaps as JPEG files. Every path constant is
 * computed once, at class load, from getAppRootDir, which nests under getSmartCityDir and the
 * external storage root. Constants built from others must stay below them, because static
 * initializers run top to bottom. saveBitmap checks that storage is mounted and writable, creates
 * the user's folder under registerImagesDir, then writes the file at the given path.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StorageUtil {

	/**
	 * Parent of most registration image paths; registerImagesPath holds the same string.
	 */
	public static final String registerImagesDir = getAppRootDir() + "/register/images";
	public static final String underlineDir = registerImagesDir + "/underline";
	public static final String underlineZipPath = registerImagesDir + "/underline/underLine.zip";
	public static final String underlineTxtPath = underlineDir + "/underLine.txt";
	public static final String underlineIdentifyImagePath = registerImagesDir + "/underlineidentify.jpg";
	public static final String policeHtmlPath = getAppRootDir() + "/family/police/a.html";
	public static final String propertyHtmlPath = getAppRootDir() + "/family/property/a.html";
	public static final String serviceCenterHtmlPath = getAppRootDir() + "/family/servicecenter/a.html";
	public static final String addGuardHeadImagePath = getAppRootDir() + "/family/addguard/star_head.jpg";
	public static final String addGuardZipPath = getAppRootDir() + "/family/addguard/img.zip";
	public static final String addGuardDir = getAppRootDir() + "/family/addguard";
	public static final String homeMemberHeadImagePath = getAppRootDir() + "/family/homememberadd/homecare_headimg.jpg";
	public static final String homeMemberAddDir = getAppRootDir() + "/family/homememberadd";
	public static final String underlineRegisterImagePath = underlineDir + "/underlineregister.jpg";
	public static final String underlineRegisterUploadImagePath = underlineDir + "/underlineregisterUpload.jpg";
	public static final String toolApkDir = getAppRootDir() + "/tool/apk/";
	public static final String toolImagesDir = getAppRootDir() + "/tool/images";
	public static final String carAndMeImagePath = registerImagesDir + "/carAndMe.jpg";
	public static final String gynkImagePath = registerImagesDir + "/gynk.jpg";
	public static final String jltpsbImagePath = registerImagesDir + "/jltpsb.jpg";
	public static final String jltpsbTempZipPath = registerImagesDir + "/jltpsb_temp.zip";

	public static final String registerImagesPath = getAppRootDir() + "/register/images";
	public static final String cityPlugDir = getAppRootDir() + "/city/plug";
	public static final String screenShotDir = getAppRootDir() + "/ScreenShot";
	public static final String screenShotImagePath = getAppRootDir() + "/ScreenShot/screenshot.jpg";
	
	public static final String adImageDir = getAppRootDir() + "/intel_image/adimage";
	public static final String fileDir = getAppRootDir() + "/intel_image/file";

	/**
	 * Gives a path one level below getSmartCityDir.
	 */
	public static String getAppRootDir() {

		return Environment.getExternalStorageDirectory().toString() + "/smartcity/zjsy";
	}
	
	public static String getSmartCityDir() {
		
		return Environment.getExternalStorageDirectory().toString() + "/smartcity";
	}

	public static String getExternalStoragePath() {

		return Environment.getExternalStorageDirectory().toString();
	}

	static StorageUtil instance;

	/**
	 * Lazily creates one object; all other members are static, so it carries no state.
	 */
	public static StorageUtil getInstance() {
		if (instance == null)
			instance = new StorageUtil();
		return instance;
	}

	/**
	 * 
	 * @param context
	 * @param bmp
	 * @Description 保存图片到磁盘
	 */
	public static void saveBitmap(Context context, Bitmap bmp, String path) {
		// Writability is checked on the storage root itself. On failure a toast is shown, which
		// needs a thread with a Looper, such as the main thread.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File sdDir = null;
		boolean sdCardWritable = false;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
			if (sdDir.canRead() && sdDir.canWrite()) {
				sdCardWritable = true;
			}
		}

		if (!sdCardWritable) {
			Toast.makeText(context, "SD卡不能用", Toast.LENGTH_SHORT).show();
			LogUtil.verbose("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}

		// A null bitmap returns only after the storage check, so it can still trigger the toast.
		if (bmp == null) {
			return;
		}

		// Only the per-user folder is created. If path points elsewhere, its directory must
		// already exist; otherwise FileNotFoundException is printed and nothing is written.
		File dir = new File(registerImagesDir + "/" + IpApplication.getInstance().getAppUserId());
		dir.mkdirs();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Quality 100 is the highest JPEG setting; the finally block flushes and closes the
			// stream whenever it was opened.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32 * 1024];
		options.inSampleSize = 1;// 图片大小

		BitmapFactory.decodeFile(path, options);

	}
}
