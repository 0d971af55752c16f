/*
 * Finishes as soon as it is created, and on a callback intent reads the queryResult query
 * parameter of the intent's data URI before finishing again.
 */
package com.gardetia.smartcity.activities.zmxyface;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gardetia.smartcity.framework.BaseActivity;

import java.io.PrintStream;

public class ZmxyCallbackActivity extends BaseActivity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			finish();
			PrintStream out = System.out;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 读取回调 URI 中的 queryResult 参数，然后关闭页面
	 */
	@Override
	public void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);
			if (intent != null) {
				try {
					Uri uri = intent.getData();
					if (uri != null) {
						String ret = uri.getQueryParameter("queryResult");
						boolean bRet = false;
						// A missing parameter gives null and leaves the flag false; the comparison
						// is case-sensitive, so only the exact text "true" sets it.
						if (ret != null && ret.equals("true")) {
							bRet = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			PrintStream out = System.out;
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
