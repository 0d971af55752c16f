/*
 * Opens a share dialog through the portal's ShareLauncher with a caption, text, link and image,
 * and passes the supplied handler to it to receive the result. The notification uses the app logo
 * and label, and the title link is a fixed URL.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;

public final class ShareHelper {

	/**
	 * 
	 * 分享
	 * 
	 * @param context
	 *            上下文
	 * @param mCaption
	 *            标题
	 * @param mMessage
	 *            内容
	 * @param mUrl
	 *            分享内容附带的Url
	 * @param pic
	 *            分享内容图片，为空时使用应用图标
	 * @param handler
	 *            分享结果接收器
	 */
	public static void share(Context context,String mCaption, String mMessage, String mUrl, String pic, Handler handler) {

		com.ixlavik.intelligenceportal.activity.tool.onekeyshare.ShareLauncher onShare = new com.ixlavik.intelligenceportal.activity.tool.onekeyshare.ShareLauncher(handler);
		onShare.setNotification(R.drawable.logo_ha,
				""+IpApplication.getInstance().getAppLabel());
		onShare.setAddress("12345678901");
		onShare.setTitle(mCaption);
		onShare.setTitleUrl(
				"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=mqq&actionFlag=0&params=pname=com.ixlavik.intelligenceportal&versioncode=31&actionflag=0&channelid=");
		onShare.setUrl(mUrl);
		// A non-empty pic is passed as a string; otherwise the logo_ha drawable is decoded to a
		// Bitmap, so every share carries an image.
		if (pic != null && !pic.equals("")) {
			onShare.setImage(pic);
		} else {
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_ha);
			onShare.setImage(b);
		}

		onShare.setText(mMessage);

		onShare.silent = false;
		onShare.dialogMode = true;
		// All settings must be applied before this call, which starts the share with them.
		onShare.show(context);
	}
}
