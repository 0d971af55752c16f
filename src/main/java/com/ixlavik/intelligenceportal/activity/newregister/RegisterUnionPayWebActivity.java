/*
 * Runs the UnionPay real-name verification step of registration inside a WebView. onCreate takes
 * the page URL from IpApplication.moduleCache under "bank_url", or a fixed address if that is
 * absent, and reads retParam and the user's name, phone and ID number from the launching intent.
 * It then POSTs retParam to that URL. The page reports back through the "android" JavaScript
 * bridge: authStatus 1 moves on to RegisterOnLineFourthActivity with the intent's register extras,
 * and any other status sends request 2710 with the user data. onPostHandle handles the 2710 reply
 * by saving account fields to AppState, then either showing a retCode message or posting the
 * returned retParam to reload the page.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * unionpay webview实现
 */
public class RegisterUnionPayWebActivity extends BaseActivity implements
		View.OnClickListener {

	private String bankUrl;
	private TextView titleText;
	private RelativeLayout leftButton, contentContainer;
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * Launching intent, kept so the bridge can copy its register extras forward when verification
	 * succeeds.
	 */
	Intent intent;

	/**
	 * retParam is the POST body for the page; it starts as the intent extra and is replaced by the
	 * retParam of a successful 2710 reply before the page is posted again.
	 */
	private String retParam, name, tel, idNum;
	/**
	 * onReceivedError swaps these two layouts: a failed page load shows errorLayout and hides
	 * contentLayout.
	 */
	LinearLayout contentLayout, errorLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_unionpay_web);
		// The cached module URL is used only when the entry exists and its url is non-null.
		if (IpApplication.moduleCache.containsKey("bank_url")&&null!=IpApplication.moduleCache.get("bank_url").url) {	
			bankUrl = IpApplication.moduleCache.get("bank_url").url;
		}else{
			bankUrl = "https://203.0.113.10/xposp/onlineRna/rna!toRna.do?csmId=01&clientType=android";
		}
		intent = getIntent();
		retParam = intent.getStringExtra("retParam");
		name = intent.getStringExtra("edit_unionpay_name");
		tel = intent.getStringExtra("edit_unionpay_tel");
		idNum = intent.getStringExtra("edit_unionpay_idnum");
		titleText = (TextView) findViewById(R.id.text_title);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		contentContainer = (RelativeLayout) findViewById(R.id.relate);
		webView = (WebView) findViewById(R.id.webView);
		contentLayout = (LinearLayout) findViewById(R.id.linearSomething);
		errorLayout = (LinearLayout) findViewById(R.id.linearNothing);
		titleText.setText("银联实名认证");
		// Adds a step indicator that FlowViewFactory builds from the identity step list.
		contentContainer.addView(FlowViewFactory.createView(this,
				2, FlowSteps.getInstance()
						.getIdentitySteps()));
		leftButton.setOnClickListener(this);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView arg0, int arg1, String arg2,
					String arg3) {
				errorLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Delegates to WebViewClient's default handling, which cancels the request rather
				// than proceeding.
				super.onReceivedSslError(view, handler, error);
			}
		});
		// Exposes RnaCallbackBridge to page scripts under the name "android"; the page calls
		// rnaRespCallBack with its result.
		webView.addJavascriptInterface(new RnaCallbackBridge(this), "android");
		postRegisterUrl();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Loads bankUrl with retParam encoded as UTF-8 as the request body, queued on the WebView so
	 * it runs on the UI thread; onPostHandle reuses it to reload.
	 */
	private void postRegisterUrl() {
		webView.post(new Runnable() {
			@SuppressLint("JavascriptInterface")
			@Override
			public void run() {
				try {
					webView.postUrl(bankUrl, retParam.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handles server replies delivered through BaseActivity; the progress dialog shown before
	 * request 2710 is dismissed first, whatever the outcome.
	 */
	@Override
	public void onPostHandle(int what, Object obj, boolean isRet,
			int resultStatus, String erroMessage) {
		super.onPostHandle(what, obj, isRet, resultStatus, erroMessage);
		if(mPopupDialog!=null&&mPopupDialog.isShowing()){
			mPopupDialog.dismiss();
		}
		if (isRet) {
			switch (what) {
			case 2710:
				// Only status 0 is processed; other statuses leave the page as it is.
				if (resultStatus == 0) {
					JSONObject json = (JSONObject) obj;
					// 注册用户信息 得提取出来
					AppState.getInstance(this).setRegisterName(name);
					AppState.getInstance(this).setBindingAccount(
							json.optString("bindingAccount"));
					AppState.getInstance(this).setBindingPassword(
							json.optString("bindingPassword"));
					AppState.getInstance(this).setIdNumber(idNum);
					AppState.getInstance(this).setCitizenCard(
							json.optString("citizenCard"));
					// retCode "1" and "2" only show the matching toast; any other value continues
					// by posting the retParam returned in the reply.
					String retCode = json.optString("retCode");
					if ("1".equals(retCode)) {
						Toast.makeText(this, "账号已经被注册", 1).show();
					} else if ("2".equals(retCode)) {
						Toast.makeText(this, "同一身份证一天只能最多注册3次", 1).show();
					} else {
						retParam = json.optString("retParam");
						postRegisterUrl();
					}
				}
				break;
			default:
				break;
			}
		} else {
			// A failed 2710 request closes the screen, and any non-empty error message is then
			// shown.
			if (what == 2710) {
				finish();
			}
			if (null != erroMessage && !"".equals(erroMessage)) {
				Toast.makeText(this, erroMessage, 1).show();
			}
		}

	}

	/**
	 * JavaScript bridge; WebView calls its methods on a background thread, not the UI thread, so
	 * the dialog and request are moved onto the UI thread with runOnUiThread.
	 */
	final class RnaCallbackBridge {
		private final Activity activity;

		public RnaCallbackBridge(Activity activity) {
			this.activity = activity;
		}

		/**
		 * 银行卡认证回调 在这里处理拿到 银联实名认证结果
		 */
		@JavascriptInterface
		public final void rnaRespCallBack(String respJson) {
			try {
				// Drops the first and last characters and then every backslash, so a quoted,
				// escaped string such as "{\"authStatus\":1}" becomes {"authStatus":1} before
				// parsing.
				String substring = respJson.substring(1,
						respJson.length() - 1);
				JSONObject json = new JSONObject(substring.replaceAll("\\\\",
						""));
				// optInt yields 0 when authStatus is missing, so such a reply takes the failure
				// branch.
				int authStatus = json.optInt("authStatus");
				final String resultMsg = json.optString("resultMsg");
				if(authStatus == 1){
					//如果验证成功
					Intent i = new Intent(RegisterUnionPayWebActivity.this, RegisterOnLineFourthActivity.class);
					i.putExtra("register_type", intent.getIntExtra("register_type", 0));
					i.putExtra("register_tel", intent.getStringExtra("register_tel"));
					i.putExtra("register_bind_type", intent.getStringExtra("register_bind_type"));
					i.putExtra("partnerFlowNo", intent.getStringExtra("partnerFlowNo"));
					startActivity(i);
				}else{
					activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					if(null!=mPopupDialog && !mPopupDialog.isShowing()){
		    			mPopupDialog.show();
		    		}
					// The phone number becomes the user id before request 2710 is sent; the reply
					// comes back through onPostHandle.
					IpApplication.getInstance().setUserId(tel);
					Map data = new HashMap();
					data.put("bindType", "13");
					data.put("username", name);
					data.put("phone", tel);
					data.put("idnumber", idNum);
					new ApiRequest(RegisterUnionPayWebActivity.this, mHandler,
							RegisterUnionPayWebActivity.this).send(2710, data);
					Toast.makeText(RegisterUnionPayWebActivity.this, resultMsg, 1)
							.show();
					}
					});
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; the page stays open with no message.
				e.printStackTrace();
			}
		}
	}

}
