/*
 * Runs an account authorization through the Alipay SDK for a caller-supplied app id, merchant id
 * and private key, and reports a successful result to the caller's Handler. create builds a fresh
 * helper each time and keeps the latest one in a static field. startAuth assembles and RSA-signs
 * the request string, then runs AuthTask.authV2 on a new thread. The SDK's answer returns through
 * authHandler on the thread that created the helper, which toasts the outcome and forwards only a
 * success.
 */
package com.ixlavik.intelligenceportal.activity.newregister.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.gardetia.smartcity.activities.register.AuthResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class AlipayAuthHelper{
	/**
	 * Overwritten by every create call; nothing in this class reads it back.
	 */
	private static AlipayAuthHelper instance;
	
	// 商户PID
	private String pid;
	// 商户私钥，pkcs8格式
	private String privateKey;
	// 支付宝账户登录授权业务：入参app_id
	private String appId;
	
	Activity activity;
	
	Handler callback;
	
	
	private AlipayAuthHelper(Activity activity,String privateKey,String appId,String pid,Handler callback) {
		this.activity = activity;
		this.privateKey = privateKey;
		this.appId = appId;
		this.pid = pid;
		this.callback = callback;
	}
	
	public static AlipayAuthHelper create(Activity activity,String priveteKey,String appId,String pid,Handler callback) {
		instance = new AlipayAuthHelper(activity, priveteKey,appId,pid,callback);
		return instance;
	}
	
	
	/**
	 * Created during construction with no Looper argument, so it binds to the thread that calls
	 * create, which must have a Looper; its messages are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler authHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj);
					String resultStatus = authResult.resultStatus;
					String resultCode = authResult.resultCode;

					// Success needs both resultStatus "9000" and resultCode "200". Anything else,
					// null values included, only shows the failure toast, and the callback never
					// hears of it.
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
						Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT)
						.show();
	                    Message newMessage = new Message();
	                    newMessage.what = 0;
	                    newMessage.obj = authResult;
	                    
	                    // handleMessage is called directly rather than posted, so the callback
	                    // runs at once on this thread with what 0 and the AuthResult as obj.
	                    callback.handleMessage(newMessage);
					} else {
						Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT)
						.show();
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 调用授权
	 */
	public void startAuth() {
		String authInfo = buildAuthInfo();
		
		// 对authInfo进行RSA签名
		String sign = signInfo(authInfo);
		
		// sign进行URLEncode处理
		try {
			// URL-encoding keeps '+', '/' and '=' from the Base64 signature from breaking the
			// '&'-joined parameter string.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 拼接完整authInfo
		final String authInfoFinal = authInfo+"&sign="+sign;
		
		// 调起授权
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// authV2 runs on the worker thread, and its result map is handed back to
				// authHandler as message what 1.
				AuthTask authTask = new AuthTask(activity);
				// 获取授权结果
				Map<String, String> result = authTask.authV2(authInfoFinal, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				authHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}

	/**
	 * 构造授权参数
	 */
	private String buildAuthInfo() {
		// Fixed key=value pairs joined with '&'; only app_id and pid come from the fields, and
		// startAuth appends the signature afterwards.
		StringBuilder authInfo = new StringBuilder();

		authInfo.append("apiname=com.alipay.account.auth").append("&app_id=" + appId)
				.append("&method=alipay.open.auth.sdk.code.get").append("&app_name=mc").append("&auth_type=AUTHACCOUNT")
				.append("&biz_type=openservice").append("&pid=" + pid).append("&product_id=APP_FAST_LOGIN")
				.append("&scope=kuaijie").append("&target_id=gll123456780").append("&sign_type=RSA");
		return authInfo.toString();
	}

	/**
	 * sign the authInfo
	 */
	private String signInfo(String authInfo) {
		return RsaSigner.sign(authInfo, privateKey);
	}
}
