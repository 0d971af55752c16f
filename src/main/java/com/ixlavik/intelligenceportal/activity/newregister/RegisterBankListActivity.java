package com.ixlavik.intelligenceportal.activity.newregister;

import android.os.Bundle;

import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;

/**
 * The banks whose cards the UnionPay real-name registration accepts (the link in its tips). The
 * list is the page at the url of the configuration item key_unionpay_bank_list.
 */
public class RegisterBankListActivity extends WebViewLoadActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("WEBVIEW_TITLE", "支持银行列表");
		// Set before super.onCreate, so the extras are in the intent when the base screen starts.
		getIntent().putExtra("WEBVIEW_KEY", "key_unionpay_bank_list");
		super.onCreate(savedInstanceState);
	}
}
