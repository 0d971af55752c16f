/*
 * Launches a WeChat mini program through the WeChat Open SDK by building a WXLaunchMiniProgram
 * request from the given id and path and sending it through an IWXAPI created for the app id.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.PrintStream;

public final class MiniProgramLauncher {

	/**
	 * 
	 * @param context
	 * @param username	小程序原始Id
	 * @param path		启动路径
	 * @param type		启动模式
	 */
	public static void launch(Context context, String username, String path, String type) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

		req.userName = username; // 填小程序原始id

		req.path = path; // 拉起小程序页面的路径

		// 可选打开 开发版，体验版和正式版
		int typeInt = 0;
		// A null or non-numeric type is logged and leaves typeInt at 0, so a bad value still sends
		// the request instead of failing.
		try {
			typeInt = Integer.parseInt(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.miniprogramType = typeInt;

		api.sendReq(req);
		PrintStream out = System.out;
	}

}
