/*
 * Shows a web page named by the launching intent's "url" extra, under a title bar holding the
 * "title" extra, with a progress bar and back and close controls. onCreate configures the WebView
 * and builds a WebViewClient whose callbacks hand most navigation to JsWebViewManager;
 * setupChromeClient then attaches progress, popup-window and permission handling. The webView
 * field is shared state that the manager can replace with another view, so setupChromeClient is
 * re-run after each replacement to keep the chrome client on the current view. goBack decides
 * between in-page history, the manager's own stack and skipping history entries by markers in
 * their URLs.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.utils.JsWebViewManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

import org.apache.commons.lang3.StringUtils;

public class MyWebViewActivity extends BaseActivity{

	WebView webView;
	JsWebViewManager webViewHelper;
	private String url;
	private String title;
	private TextView titleView;
	private RelativeLayout leftButton;
	private ImageButton refreshButton;
	private LinearLayout webCloseLayout;
	private ImageButton webCloseButton;
	private ProgressBar progressBar;
	/**
	 * -1 means no navigation has been timed yet; onCreate overwrites it, so a link followed within
	 * 800 ms of opening also counts as rapid.
	 */
	long lastClickTime = -1;
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mywebview);
		lastClickTime  = System.currentTimeMillis();
		// Appending "" makes url and title non-null: an absent extra becomes the text "null".
		url = getIntent().getStringExtra("url") + "";
		title = getIntent().getStringExtra("title") + "";
		webView = (WebView) findViewById(com.ixlavik.intelligenceportal.R.id.voice_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);//支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		/*设置布局算法  SINGLE_COLUMN：只有一列的情况 NORMAL：正常，不一定是只有一列的情况*/
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(url);
		WebViewClient client = new WebViewClient() {
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load payment pages itself, bypassing the timing
                // logic and the manager.
                if (url.startsWith("https://wx.tenpay.com/")) {//调用微信支付  
                    return false;  
                } 
                else {
                	// 800毫秒内的连续跳转在当前WebView中加载
                	int lastTime=0;
                	// Example: last navigation at 10000 ms and this one at 10500 gives 500 <= 800,
                	// so lastTime is 1 and the page loads in the current view; at 10900 the gap is
                	// 900 and the manager loads it instead.
                	if (lastClickTime != -1) {
                		if (System.currentTimeMillis() - lastClickTime <= 800) {
                			lastTime=1;
                		}
					}
                	lastClickTime  = System.currentTimeMillis();
                	if (lastTime==0) {
                		// The manager returns the view that now shows the page, and it becomes the
                		// current webView.
                		webView = webViewHelper.loadUrl(url);
					} else {
						webView.loadUrl(url);
					}
                	// Re-attaches progress and window handling, since webView may now be a
                	// different view.
                	setupChromeClient();
                	
        			// True stops the WebView from loading the URL again, as one of the branches
        			// above already did.
        			return true;
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The manager's injection is requested at page start, page finish, every resource
				// load and every history update.
				webViewHelper.injectInterfacesIfNeeded();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				String urlTemp = url;
				if (urlTemp.contains("#")
						&& urlTemp.indexOf("#") != 0
						&& urlTemp.substring(urlTemp.indexOf("#") - 1,
								urlTemp.indexOf("#")).equals("=")) {
				} else if (urlTemp.contains("#") && urlTemp.contains("?")) {
					if (urlTemp.indexOf("#") < urlTemp.length() - 1) {
						//判断#是否在最后
						@SuppressWarnings("unused")
						String param = urlTemp.substring(
								urlTemp.indexOf("#") + 1, urlTemp.length());
					}
				}
				// Whatever the fragment checks above find, the manager is told to show its current
				// view.
				webViewHelper.showCurrentWebView();
				webViewHelper.injectInterfacesIfNeeded();
				super.onPageFinished(view, url);
			}
			
			@SuppressLint("NewApi")
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				webView.setVisibility(View.GONE);//加载错误的时候将主页面影藏
				webViewHelper.showWebView();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onLoadResource(WebView view, String url) {
				webViewHelper.injectInterfacesIfNeeded();
				super.onLoadResource(view, url);
			}

			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				webViewHelper.injectInterfacesIfNeeded();
				super.doUpdateVisitedHistory(view, url, isReload);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				//证书错误时取消加载
				handler.cancel();
			}
		};
		webViewHelper = new JsWebViewManager(webView, client);
		webViewHelper.configureWebView(webView);

		// The bridge is an anonymous Bridge that overrides nothing.
		webViewHelper.bridge = new JsWebViewManager.Bridge() {
		};
		webView.setWebViewClient(client);
		setupChromeClient();
		
		webView.requestFocus();  
		leftButton = (RelativeLayout) findViewById(com.ixlavik.intelligenceportal.R.id.btn_left);
		titleView = (TextView) findViewById(com.ixlavik.intelligenceportal.R.id.text_title);
		refreshButton = (ImageButton) findViewById(com.ixlavik.intelligenceportal.R.id.image_fresh);
		refreshButton.setVisibility(View.GONE);//刷新按钮不显示
		webCloseLayout = (LinearLayout) findViewById(com.ixlavik.intelligenceportal.R.id.layout_webclose);
		webCloseButton = (ImageButton) findViewById(com.ixlavik.intelligenceportal.R.id.text_webclose);
		progressBar = (ProgressBar) findViewById(com.ixlavik.intelligenceportal.R.id.progress_Bar);
		// INVISIBLE keeps the close control's space in the layout; goBack makes it visible on the
		// first back action.
		webCloseLayout.setVisibility(View.INVISIBLE);
		titleView.setText(title);
		webCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	/**
	 * Order of choice: a URL with "#" and no tag stored under the layout id steps back within the
	 * WebView; otherwise, if the manager cannot go back, history is walked and skipped; else the
	 * manager's current view is taken over.
	 */
	private void goBack() {
		webCloseLayout.setVisibility(View.VISIBLE);
		if (webView != null && webView.getUrl()!=null&&webView.getUrl().contains("#") &&  webView.getTag(com.ixlavik.intelligenceportal.R.id.layout) == null) {//判断网页是否包含#
			if (webView.canGoBack()) // 判断webView是否可以返回
			{
				webView.goBack();
				return;
			}
		} 
		if (! webViewHelper.canGoBack()) {
			WebBackForwardList backForwardList = webView.copyBackForwardList();
			if (backForwardList == null) {
				webView.goBack();
			}
			// Example: index 3 not marked isReplaced=1 leaves index 2; if entry 3 is marked and
			// entry 2 is not, the loop ends with index 1.
			int total = backForwardList.getCurrentIndex();
			WebHistoryItem item = backForwardList.getItemAtIndex(total);
			int index = total - 1;
			// 跳过被替换的历史记录
			while (item != null && StringUtils.isNotEmpty(item.getUrl()) && item.getUrl().contains("isReplaced=1")) {
				item = backForwardList.getItemAtIndex(index);
				index--;
			}
			// 跳过返回时需要略过的页面
			for (; index >= 0; index--) {
				String url = (backForwardList.getItemAtIndex(index) == null)?null:backForwardList.getItemAtIndex(index).getUrl();
				if (StringUtils.isEmpty(url) || (!url.contains("isGoBack=1") && !url.startsWith("data:text/html"))) {
					break;
				}
				if (index == 0) {
					finish();
				}
			}
			if (index < 0) {
				finish();
			}
			// Negative offset: with total 3 and index 1 the view moves back two entries.
			webView.goBackOrForward(index - total);
		} else {
			// Takes over the manager's current view; a URL holding refresh=yes is reloaded on
			// return.
			webView = webViewHelper.getCurrentWebView();
			if (webView.getUrl() != null && webView.getUrl().contains("refresh=yes")) {
				webView.reload();
			}
		}
	}

	@SuppressLint("InlinedApi")
	void setupChromeClient() {
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				try {
					// The popup view is handed back through the transport message; its client
					// sends the first URL it would load to the manager and then reattaches the
					// chrome client.
					WebView nWebView = new WebView(view.getContext());
					nWebView.setWebViewClient(new WebViewClient() {

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							try {
								webView = webViewHelper.loadUrl(url);
								setupChromeClient();
							} catch (Exception e) {
								e.printStackTrace();
							}
							return true;
						}

					});

					WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
					wvt.setWebView(nWebView);
					resultMsg.sendToTarget();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when building the popup throws, leaving window creation to the
				// default handler.
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) { // 载入进度改变而触发
				// Example: 40 shows the bar if hidden and sets it to 40; 100 hides it.
				if (newProgress == 100) { // 如果全部载入,隐藏进度条
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress); // 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
				@Override
				public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
					// Grants location to every origin for this request; the false argument means
					// the grant is not remembered.
					callback.invoke(origin, true, false);
					super.onGeolocationPermissionsShowPrompt(origin, callback);
				}
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				return true;
			}
		});
	}
}
