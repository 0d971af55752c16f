package com.ixlavik.intelligenceportal.activity.newregister;

import android.os.Bundle;

import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;

/**
 * 线下网点认证: the page of the service windows where a user registers in person. Its address is
 * the url of the configuration item key_offline_register.
 */
public class OffLineWebActivity extends WebViewLoadActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the extras are in the intent when the base screen starts.
		getIntent().putExtra("WEBVIEW_TITLE", "线下网点认证");
		getIntent().putExtra("WEBVIEW_KEY", "key_offline_register");
		super.onCreate(savedInstanceState);
	}
}
