package com.ixlavik.intelligenceportal.activity.webviewload;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.f.a.c.Item;

/**
 * Shows a page named in the server's configuration: WEBVIEW_KEY is the configuration code whose
 * url is loaded, WEBVIEW_TITLE the title.
 */
public class WebViewLoadActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authority_webview);
		((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("WEBVIEW_TITLE"));
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		// A missing key, or a code the configuration did not contain, gives null here, and the
		// page then stays blank.
		Item item = IpApplication.moduleCache.get(getIntent().getStringExtra("WEBVIEW_KEY"));
		// Both the item and its url must be present before anything is loaded.
		if (item != null && item.url != null) {
			webView.loadUrl(item.url);
		}
	}
}
