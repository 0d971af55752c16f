/*
 * Picks build-specific package and APK names when the class loads, turns download messages into
 * progress-dialog updates or toasts, and scans installed packages for companion apps.
 * scanInstalledApps clears the shared IpApplication.moduleItems list, refills it with one
 * DetailRecord per matching package, and returns that same list, so each call replaces earlier
 * results. The message handler needs an instance, built with the Context its toasts use.
 */
package com.ixlavik.intelligenceportal.utils.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.f.a.f.DetailRecord;

import java.util.List;

/**
 * 应用功能列表
 */
public final class PackageScanner {
	
	public static String workgroupPackage;
	
	public static String workgroupApkName;
	
	public static String hospitalPackage;
	
	public static String hospitalApkName;
	
	//实时监控的应用包名
	public static String siteMonitorPackage;
	static{
		// Each name depends on IpApplication's build flags, so IpApplication.getInstance() must be
		// ready before this class is first loaded.
		if(IpApplication.getInstance().isGaochunBuild()){
			workgroupPackage = "cn.changxinsoft.workgroupgaochun";
		}else{
			workgroupPackage = "cn.changxinsoft.workgroup";
		}
		if(IpApplication.getInstance().isGaochunBuild()){
			workgroupApkName = "gongzuoquanGAOCHUN.apk";
		}else{
			workgroupApkName = "gongzuoquan.apk";
		}
		if(IpApplication.getInstance().isGaochunBuild()){
			hospitalPackage = "com.njgc.childhospital";
		}else{
			hospitalPackage = "com.nj.childhospital";
		}
		if(IpApplication.getInstance().isGaochunBuild()){
			hospitalApkName = "NJGCHospital.apk";
		}else{
			hospitalApkName = "njhospital.apk";
		}
		// A Pukou build uses the same monitoring package as a Gaochun build, and any other build
		// uses the default one.
		if(IpApplication.getInstance().isGaochunBuild()){
			siteMonitorPackage = "com.ixlavik.intelligenceportal_gaochun.sitemonitor";
		}else if(IpApplication.getInstance().isPukouBuild()){
			siteMonitorPackage = "com.ixlavik.intelligenceportal_gaochun.sitemonitor";
		}else{
			siteMonitorPackage = "com.ixlavik.intelligenceportal.sitemonitor";
		}
	}
	/**下载的上下文对象*/
	private Context context;
	
	/**下载的回调*/
	private static Handler callbackHandler;
	
	/**下载任务的信息处理*/
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 passes arg1 and arg2 to the progress dialog, code 2 only closes the dialog,
			// and codes 4 and 5 show the same success toast. Any code not listed is ignored.
			switch (msg.what) {
			case 1:
				// 下载中
				DownloadProgressDialog.getInstance().updateProgress(msg.arg1, msg.arg2);
				break;
			case 2:
				// 下载插件成功
				DownloadProgressDialog.getInstance().finish();
				break;
			case 3:
				// Code 3 has no break, so after closing the dialog it falls through to the failure
				// toast of code 6.
				DownloadProgressDialog.getInstance().finish();
			case 6:
				// 下载插件失败
				Toast.makeText(context,
						"插件下载失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context,
						"插件下载成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context,
						"插件下载成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	static{
		// The static handler is bound to the looper of the thread that first loads this class, and
		// its callback returns false for every message.
		callbackHandler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
	}
	public PackageScanner(Context context) {
		this.context = context;
	}

	public static List<DetailRecord> scanInstalledApps(final PackageManager pm) {
		// Any exception from the package manager or the filtering is rethrown as an unchecked
		// RuntimeException, so the caller gets no list back.
		try {
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			IpApplication.moduleItems.clear();
			for (PackageInfo packageInfo : packages) {

				String pkgName = packageInfo.packageName; 
				String shareUserId = packageInfo.sharedUserId;
				//只收集共享用户ID相同的其他应用及指定的插件应用
				if (("com.ixlavik.intelligence".equals(shareUserId) && !IpApplication.getInstance().getPackageName().equals(pkgName))
						|| pkgName.equals("com.softwareexpo3d") 
						|| pkgName.equals("com.jshx.mynj") 
						|| pkgName.equals(siteMonitorPackage)
						|| pkgName.equals("com.ixlavik.intelligenceportal.video") 
						|| pkgName.equals("com.ixlavik.bodybuilding")
						|| pkgName.equals("com.th.YOG3DNavi_Plugin")
						|| pkgName.equals("com.gfound.oyplatform.app")
						|| pkgName.equals("com.njits.ejt")) {
					// Each matching package adds its visible application label, its package name
					// and both version fields to a new DetailRecord.
					CharSequence lab = pm.getApplicationLabel(packageInfo.applicationInfo);
					String packageName = packageInfo.packageName;
					int packageCode = packageInfo.versionCode;
					String packegeVersion = packageInfo.versionName;
					
					DetailRecord detailRecord = new DetailRecord();
					detailRecord.versionName = packegeVersion;
					detailRecord.label = lab.toString();
					detailRecord.packageName = packageName;
					detailRecord.versionCode = packageCode;
					
					IpApplication.moduleItems.add(detailRecord);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Package manager has died", e);
		}
		return IpApplication.moduleItems;
	}
}
