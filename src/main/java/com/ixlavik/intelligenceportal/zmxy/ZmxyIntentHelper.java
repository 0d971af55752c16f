/*
 * Handles links opened from a page. getH5Tag picks a tag string by build flavor. The two parse
 * methods split a URL at a tag and read named values from the &-separated text after it, and
 * openLink passes non-web links to other activities.
 */
package com.ixlavik.intelligenceportal.zmxy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ixlavik.intelligenceportal.IpApplication;

import java.net.URISyntaxException;

public final class ZmxyIntentHelper {
	
	private static ZmxyIntentHelper instance;
	
	public static ZmxyIntentHelper getInstance() {
		if(instance == null) {
			instance = new ZmxyIntentHelper();
		}
		return instance;
	}
	
	public static String getH5Tag() {
		if(IpApplication.getInstance().isGaochunBuild()) {
			return "myGaochunZmxyH5";
		} else if(IpApplication.getInstance().isPukouBuild()) {
			return "myPukouZmxyH5";
		} else{
			return "myNjZmxyH5";
		}
	}
	
	/**
	 * 从URL中取出参数[params,sign]
	 */
	public static String[] parsePayParams(String urlValue, String tag) {
		String[] ret = new String[2];
		String params = "";
		String sign = "";
		
		try {
			// split treats tag as a regular expression, and if tag is absent, arrays[1] throws and
			// every value comes back empty. Example: "xTAGparams=p&sign=s" with tag "TAG" gives
			// ["p", "s"], and the values are not URL-decoded.
			String[] arrays = urlValue.trim().split(tag);
			String urlPart = arrays[1];
			arrays = urlPart.split("&");
			for(int i=0; i<arrays.length; i++) {
				if(arrays[i].contains("params")) {
					params = arrays[i].split("params=")[1];
				} else if(arrays[i].contains("sign")) {
					sign = arrays[i].split("sign=")[1];
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		ret[0] = params;
		ret[1] = sign;
		
		return ret;
	}
	
	/**
	 * 从URL中取出参数[oemId,param,returnScheme]
	 */
	public static String[] parseCallbackParams(String urlValue, String tag) {
		String[] ret = new String[3];
		String oemId = "";
		String param = "";
		String returnScheme = "";
		try {
			String[] arrays = urlValue.trim().split(tag);
			String urlPart = arrays[1];
			arrays = urlPart.split("&");
			for(int i=0; i<arrays.length; i++) {
				// Checks run in the order oemId, param, returnScheme, and each part is read under
				// the first name it contains.
				if(arrays[i].contains("oemId")) {
					oemId = arrays[i].split("oemId=")[1];
				} else if(arrays[i].contains("param")) {
					param = arrays[i].split("param=")[1];
				} else if(arrays[i].contains("returnScheme")) {
					returnScheme = arrays[i].split("returnScheme=")[1];
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		ret[0] = oemId;
		ret[1] = param;
		ret[2] = returnScheme;
		
		return ret;
	}
	
	/**
	 * 调用系统的方法打开界面
	 */
	public static boolean openLink(Activity activity, String linkUrl)
	{
		// Web links return false and are left to the caller. Every other link returns true, even
		// when parsing or launching fails.
		if(linkUrl.startsWith("http://") || linkUrl.startsWith("https://")) {
			return false;
		}

		if(linkUrl.startsWith("intent://")) {
			try {
				Intent intent = Intent.parseUri(linkUrl, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component and selector, with the browsable category added, limits
				// the launch to activities that accept browsable intents.
				intent.setComponent(null);
				intent.setSelector(null);
				activity.startActivityIfNeeded(intent, -1);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(linkUrl));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		return true;
	}
}
