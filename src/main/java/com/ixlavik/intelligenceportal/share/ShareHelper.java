/*
 * Drives a share flow through one Handler. A server response with what 2907 supplies title, share
 * message and url, and shareMode then picks how the share link is built before showShareDialog
 * starts the share. Mode 0 shares the url as it is. Mode 1 first uploads a screenshot with
 * ImageUploadThread, whose 10000, 10001 or 10003 result returns to this same handler. Mode 2
 * builds a link from shareText and contentUrl. activity and shareMode must be set before the
 * messages arrive, and so must shareText, contentUrl and shareKey for the paths that use them.
 */
package com.ixlavik.intelligenceportal.share;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.tool.onekeyshare.ShareParams;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.net.ImageUploadThread;
import com.ixlavik.intelligenceportal.f.ParsedResponse;
import com.ixlavik.intelligenceportal.f.ResponseParser;
import com.ixlavik.intelligenceportal.utils.CrashLogger;
import com.ixlavik.intelligenceportal.utils.StorageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareHelper {

	public static ShareHelper instance;
	public BaseActivity activity;
	public int shareMode = -1;
	public String shareKey;

	String title;
	String shareMsg;
	String url;

	String shareTitle;
	String shareText;
	String contentUrl;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any open popup dialog on the activity is closed first, whatever the message.
			try {
				if (activity != null) {
					if (((BaseActivity) activity).mPopupDialog != null
							&& ((BaseActivity) activity).mPopupDialog
									.isShowing()) {
						((BaseActivity) activity).mPopupDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
			case 2907:
				try {
					ParsedResponse parsedData = new ResponseParser()
							.parse(msg.obj);

					int retStatus = parsedData.header.retStatus;
					String retMsg = parsedData.header.retMsg;

					if (retStatus == 0) {
						JSONObject obj = parsedData.body;
						title = obj.optString("title");
						shareMsg = obj.optString("sharemsg");
						url = obj.optString("url");
						if (shareMode == 0) {
							showShareDialog(activity, title, shareMsg, url);
						} else if (shareMode == 1) {// 先上传截图，上传成功后再分享
							// Passing this handler makes the upload result land in the 10000,
							// 10001 or 10003 cases below. title, shareMsg and url stay in the
							// fields until then.
							new ImageUploadThread(
									handler,
									AppConfig.uploadUrl,
									StorageUtil.screenShotImagePath,
									"",
									"",
									"0",
									"8").start();
						} else if (shareMode == 2) {
							StringBuilder whsUrlSb = new StringBuilder();
							whsUrlSb.append(url);
							whsUrlSb.append("?");
							whsUrlSb.append("imgURL=");
							whsUrlSb.append("");
							whsUrlSb.append("&");
							whsUrlSb.append("text=");
							// A null shareText or contentUrl makes encode throw; the catch below
							// logs it, and no dialog opens.
							whsUrlSb.append(URLEncoder.encode(shareText,
									"UTF-8"));
							whsUrlSb.append("&");
							whsUrlSb.append("contentURL=");
							whsUrlSb.append(URLEncoder.encode(contentUrl,
									"UTF-8"));
							showShareDialog(activity, shareTitle, shareText,
									whsUrlSb.toString());
						}
					} else {
						Toast.makeText(activity, retMsg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					CrashLogger.logError(e, BaseActivity.class,
							"parse erro in activity request:" + msg.what);
					e.printStackTrace();
				}
				break;

			case 10000:
				try {
					// msg.obj is the upload response text. Example: url "u", sharePicUrl "a b" and
					// shareMsg "hi" give "u?imgURL=a+b&text=hi", since URLEncoder turns a space
					// into a plus.
					JSONObject rootJson = new JSONObject((String) msg.obj);
					JSONObject json = rootJson.optJSONObject("body");
					String imgUrl = json.optString("sharePicUrl");
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append(url);
					stringBuilder.append("?");
					stringBuilder.append("imgURL=");
					stringBuilder.append(URLEncoder.encode(imgUrl, "UTF-8"));
					stringBuilder.append("&");
					stringBuilder.append("text=");
					stringBuilder.append(URLEncoder.encode(shareMsg, "UTF-8"));
					String shareUrl = stringBuilder.toString();
					showShareDialog(activity, title, shareMsg, shareUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			case 10003:
				Toast.makeText(activity, "亲，网络不给力，请再试一次！",
						Toast.LENGTH_LONG).show();
				break;
			case 10001:
				Toast.makeText(activity, "分享失败，请检查您的网络！",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				// For what 0, a 2913 request carrying shareKey is sent only when the user type is
				// "0", and its reply is addressed to this same handler.
				if("0".equals(IpApplication.getInstance().getUserType())){
					Map<String, String> map = new HashMap<String, String>();
					map.put("shareKey", shareKey);
					new ApiRequest(activity, handler).send(2913, map);
				}
				break;
			}
		}
	};

	/**
	 *
	 * 显示分享对话框
	 *
	 * @param title
	 *            标题
	 * @param shareText
	 *            分享内容
	 * @param sharePicUrl
	 *            分享链接
	 */
	public void showShareDialog(Context context,
			String title, String shareText, String sharePicUrl) {
		// ShareParams receives this handler together with the title, text, link and a bitmap
		// decoded from the app icon; showDialog and directShare are set just before show.
		final ShareParams sp =  new ShareParams(handler);
		sp.setNotification(R.drawable.icon, "我的聊城");
		sp.setPhone("12345678901");
		sp.setTitle(title);
		sp.setText(shareText);
		sp.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon));
			sp.setUrl(sharePicUrl);
		sp.extras.put("latitude", 23.056082f);
		sp.extras.put("longitude", 113.38571f);

		sp.showDialog = false;
		sp.directShare = true;
		sp.show(context);
	}

}
