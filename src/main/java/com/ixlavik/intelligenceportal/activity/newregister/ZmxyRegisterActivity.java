/*
 * Shows a face recognition web page during registration and moves on to the next registration
 * screen once the server confirms the check. onCreate gathers the registration values from
 * AppState and the "data" preferences. Unless the activity was opened through the "lcZmxyA"
 * scheme, it then loads the "url" extra into the WebView. When the flow returns with an "lcZmxyA"
 * URI, onNewIntent rewrites it to http and sends request 100027 there, and the four-argument
 * onPostHandle reads the answer. The five-argument onPostHandle covers operations 2995, which
 * supplies a page address, and 2997; the success paths of 100027 and 2997 open
 * RegisterOnLineThirdActivity with the stored values and finish this screen.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;
import com.ixlavik.intelligenceportal.zmxy.ZmxyIntentHelper;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 人脸识别认证网页activity
 */
public class ZmxyRegisterActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Registration values are read once in onCreate and copied into the extras for
     * RegisterOnLineThirdActivity; registerType comes back as 0 and registerTel as an empty string
     * when the preferences lack them.
     */
    private int registerType;
    private String registerTel;
    private String registerBindType;
    private String registerId;
    /**
     * Request object from the cache package, a different class from the ApiRequest used by
     * authHelper; onNewIntent builds a new one for each callback URI.
     */
    private com.gardetia.smartcity.cache.ApiRequest networkRequest;
    /**
     * Callback URI with "lcZmxyA" replaced by "http"; request 100027 is sent to this address.
     */
    private String scheme = "";
    private String defaultValue = "";
    /**
     * Page address from the "url" extra or from operation 2995; loadWebPage reads this field, so
     * it must be set before that call.
     */
    private String url;

    private String userName;
    private String userId;
    /**
     * Sends operation 503 in the 2997 branch and reports back through mHandler.
     */
    private ApiRequest authHelper;

    private RelativeLayout container;

    private WebView webView;
    private WebSettings webSettings;

    /**
     * contentLayout and errorLayout trade places when the WebView reports a load error.
     */
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;

    private TextView titleText;
    private RelativeLayout leftButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zmxywebregister);

        titleText = (TextView) findViewById(R.id.text_title);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        container = (RelativeLayout) findViewById(R.id.relate);

        webView = (WebView) findViewById(R.id.webView);

        contentLayout = (LinearLayout) findViewById(R.id.linearSomething);
        errorLayout = (LinearLayout) findViewById(R.id.linearNothing);

        titleText.setText("人脸识别认证");
        // The step view is built and attached, but the container is hidden right after, so it
        // stays out of sight on this screen.
        container.addView(FlowViewFactory.createView(this,
                1,
                FlowSteps.getInstance().getIdentitySteps()));
        container
                .setVisibility(android.view.View.GONE);

        leftButton.setOnClickListener(this);

        authHelper = new ApiRequest(this, mHandler, this);

        userId = AppState.getInstance(this).getUserId();
        userName = AppState.getInstance(this).getUserName();

        // Both values come from the private "data" preferences; a missing type reads as 0 and a
        // missing phone as "".
        registerType = AppState.getInstance(this).context.getSharedPreferences(
                "data", MODE_PRIVATE).getInt("Register_Type", 0);

        registerTel = AppState.getInstance(this).context.getSharedPreferences(
                "data", MODE_PRIVATE).getString("Register_Tel", "");

        registerBindType = AppState.getInstance(this)
                .getRegisterBindType();
        registerId = AppState.getInstance(this).getRegisterId();

        ZmxyIntentHelper.getInstance();

        // When the activity is opened through the callback scheme there is no page to show, so
        // loading is skipped; a missing or empty "url" extra also leaves the WebView blank.
        if (!"lcZmxyA".equals(getIntent().getScheme())) {
            url = getIntent().getStringExtra("url");
            if (url != null && !url.equals("")) {
                loadWebPage();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if ("lcZmxyA".equals(intent.getScheme())) {
            scheme = intent.getDataString().replace("lcZmxyA", "http");
            // The popup shown here is dismissed at the start of either onPostHandle.
            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                mPopupDialog.show();
            }
            networkRequest = new com.gardetia.smartcity.cache.ApiRequest(this, mHandler, scheme);
            HashMap<String, String> params = new HashMap<>();
            // Request 100027 goes out with an empty parameter map; only the rewritten URI
            // distinguishes the call.
            networkRequest.request(100027, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * Configures the WebView for the page in url, starts the load and installs the client that
     * routes links and load errors. It can run from onCreate and again from operation 2995; each
     * run reapplies the settings and replaces the client.
     */
    private void loadWebPage() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置WebView是否支持JavaScript
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置是否支持插件(flash等)
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置win是否可以通过JavaScript自动打开
        webSettings.setBlockNetworkImage(false); // 不阻止加载网络图片
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0及以上禁止https页面加载http资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);

        // 设置web视图客户端
        webView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Links the helper handles open outside this page and close the activity. Any
                // other link is loaded into the same WebView, and returning true in both cases
                // tells the WebView the host has dealt with it.
                boolean result = ZmxyIntentHelper.getInstance().openLink(ZmxyRegisterActivity.this, url);
                if (result) {
                    finish();
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            // 处理SSL证书问题
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request instead of proceeding, so such pages
                // never display.
                handler.cancel();
            }

            //分页加载错误执行
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // Shows the error placeholder in place of the content area; nothing on this screen
                // switches them back.
                errorLayout.setVisibility(android.view.View.VISIBLE);
                contentLayout.setVisibility(android.view.View.GONE);
            }

        });
    }

    /**
     * Handles the answer to request 100027. A failing response code shows an error built from
     * requestId and finishes. With a passing code, "success" equal to "true" moves on to the next
     * step, and any other value shows failedReason and finishes. Other operation numbers with a
     * passing code only dismiss the popup.
     */
    @Override
    public void onPostHandle(int operation, Object result, int resback,
            String requestId) {
        super.onPostHandle(operation, result, resback, requestId);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (AppNavigator.isSuccessCode(resback)) {
            if(operation == 100027){
            	
            	ApiResponse apiResponse = (ApiResponse) result;
            	JSONObject dataJson = apiResponse.json;
            	// The flag is compared as the string "true", so a missing key or any other value
            	// counts as failure.
            	boolean success = "true".equals(dataJson.optString("success"));
            	if (success) {
            		dataJson.optJSONObject("body");
            		
            		Intent intent = new Intent(
                            ZmxyRegisterActivity.this, RegisterOnLineThirdActivity.class);
                    intent.putExtra("register_type", registerType);
                    intent.putExtra("register_tel", registerTel);
                    intent.putExtra("register_bind_type", registerBindType);
                    // Unlike the 2997 branch, this path also passes the registration id.
                    intent.putExtra("id", registerId);
                    startActivity(intent);
                    finish();
				} else {
	                AppNavigator.showLoginError(this, operation, resback,
	                        dataJson.optString("failedReason"));
	                finish();
				}
            } 

        } else {
            AppNavigator.showLoginError(this, operation, resback,
                    requestId);
            finish();
        }

    }

    /**
     * Handles operations 2995 and 2997 when the request layer reports success through the flag. On
     * failure a non-empty requestId is shown as a long toast and the screen stays open.
     */
    @Override
    public void onPostHandle(int operation, Object result, boolean isSuccess,
            int resback, String requestId) {
        super.onPostHandle(operation, result, isSuccess, resback, requestId);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (operation) {
                case 2995:
                    // The "url" field replaces this.url and the WebView loads it; a missing field
                    // yields "" and loadWebPage still runs.
                    String url = ((JSONObject) result).optString("url");
                    this.url = url;
                    loadWebPage();
                    break;
                case 2997:
                    String rzxxh = ((JSONObject) result).optString("result");
                    // Only a result of "0" sends operation 503 and opens the next step; any
                    // result, "0" or not, finishes this screen.
                    if ("0".equals(rzxxh)) {
                        String rzxxhRelate = registerBindType;
                        String registerTel1 = registerTel;
                        Map<String, String> params = new HashMap<String, String>();
                        // 手机号参数
                        params.put("phone", registerTel1);
                        /** 认证的方式 */
                        params.put("bindType", rzxxhRelate);
                        // The 503 request carries the stored phone and bind type, and the next
                        // activity starts without waiting for its answer.
                        authHelper.send(
                                503,
                                params);

                        Intent intent = new Intent(ZmxyRegisterActivity.this,
                                RegisterOnLineThirdActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", registerTel);
                        intent.putExtra("register_bind_type", registerBindType);

                        startActivity(intent);
                    }
                    finish();
                    break;

                default:
                    break;
            }
        } else {
            if (requestId != null && !"".equals(requestId)) {
                Toast.makeText(ZmxyRegisterActivity.this, requestId,
                        Toast.LENGTH_LONG).show();
            }
        }

    }

}
