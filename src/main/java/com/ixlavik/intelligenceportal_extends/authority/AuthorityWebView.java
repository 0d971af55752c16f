/*
 * An activity that shows a web authorization page and hands the user's consent back to the app
 * that launched it. onCreate reads three status/value pairs and a callback scheme from the
 * launching intent. loadUrl then configures the WebView, and postHttps posts an encrypted JSON
 * form built by parseParam. Every navigation from the page is intercepted: a cancel link closes
 * the activity, while an authorize link carries an encrypted payload that callBack decrypts,
 * filters and forwards by opening a URI in the callback scheme. The intent fields are set once in
 * onCreate and read later by parseParam and callBack, so loading must follow their assignment.
 */
package com.ixlavik.intelligenceportal_extends.authority;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.gardetia.smartcity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页授权
 */
public class AuthorityWebView extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private WebSettings webSettings;
    private String url;
    /**
     * Caller-supplied name, mobile and ID number values; callBack returns each one unchanged, and
     * only when the page's response marks that field as necessary.
     */
    private String nameValue, mobileValue, idNumValue;
    /**
     * Caller-supplied status strings, copied unchanged into the posted JSON as each field's
     * "status".
     */
    private String nameStatus, mobileStatus, idNumStatus;
    private String callBackScheme;
    // btn
    private RelativeLayout btn_left;
    // tv_title
    private TextView text_title;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authority_webview);
        
        Intent intent = getIntent();
        nameStatus = intent.getStringExtra("mynjNameStatus");
        mobileStatus = intent.getStringExtra("mynjMobileStatus");
        idNumStatus = intent.getStringExtra("mynjIdNumberStatus");
        nameValue = intent.getStringExtra("mynjNameValue");
        mobileValue = intent.getStringExtra("mynjMobileValue");
        idNumValue = intent.getStringExtra("mynjIdNumber");
        callBackScheme = intent.getStringExtra("callBackScheme");
        
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("网页授权");
        btn_left.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        
        // Target of the form POST, read later by the runnable in postHttps.
        url = "http://203.0.113.10:10036/authorization/login";
        // Must come after the extras are read, because parseParam reads those fields when the POST
        // body is built.
        loadUrl();
    }
    
    /**
     * Only the back button is handled; it closes the page without sending anything to the callback
     * scheme.
     */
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
     * A field is returned by callBack only when its status in the decrypted response is exactly
     * this string.
     */
    public static final String VALUE_NECESSARY = "1";
    public static final String VALUE_OPTIONAL = "2";
    /**
     * These markers are looked for inside intercepted URLs. The cancel marker contains
     * BTN_AUTHORITY as a prefix, so it must be tested first; in the other order, a cancel would be
     * treated as an authorization.
     */
    public static final String BTN_AUTHORITY = "mynj_authority";
    public static final String BTN_AUTHORITY_CANCEL = "mynj_authority_cancel";
    
    private void loadUrl() {
        
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Aborts the load on any certificate error instead of proceeding.
                handler.cancel();
            }
            
            // Returns true for every URL, so the WebView never navigates by itself; links matching
            // neither marker are dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(BTN_AUTHORITY_CANCEL)) {
                    finish();
                } else if (url.contains(BTN_AUTHORITY)) {
                    // The encrypted payload is the text after the first "authority=", e.g.
                    // ".../x?mynj_authority=ABC" gives "ABC"; if the marker occurs twice, only the
                    // part between them is used.
                    callBack(url.split("authority=")[1]);
                }
                return true;
            }
        });
        // Runs after the client is set, so the page loaded by the POST already goes through the
        // interception above.
        postHttps();
    }
    
    /** POST请求网址 **/
    private void postHttps() {
        // Queued on the view's message queue, so postUrl runs on the UI thread after the current
        // work finishes.
        webView.post(new Runnable() {
            
            @SuppressLint("JavascriptInterface")
            @Override
            public void run() {
                try {
                    // The body is parseParam's JSON, URL-encoded as UTF-8 and then AES-encrypted;
                    // the cipher string's UTF-8 bytes form the raw POST body.
                    webView.postUrl(url,
                        AesUtil.encryptAes(URLEncoder.encode(parseParam(), "utf-8"), "changeme").getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            
        });
    }
    
    /** 表单参数 **/
    private String parseParam() {
        // Builds
        // {"authority":{"mynjName":{"status","value"},"mynjMobile":{...},"mynjIdNumber":{...}}};
        // with org.json, putting a null value removes the key, so a missing extra leaves that key
        // out.
        JSONObject data = new JSONObject();
        JSONObject authority = new JSONObject();
        
        JSONObject mynjName = new JSONObject();
        JSONObject mynjMobile = new JSONObject();
        JSONObject mynjIdNumber = new JSONObject();
        
        try {
            
            mynjName.put("status", nameStatus);
            mynjName.put("value", nameValue);
            
            authority.put("mynjName", mynjName);
            
            mynjMobile.put("status", mobileStatus);
            mynjMobile.put("value", mobileValue);
            authority.put("mynjMobile", mynjMobile);
            
            mynjIdNumber.put("status", idNumStatus);
            mynjIdNumber.put("value", idNumValue);
            authority.put("mynjIdNumber", mynjIdNumber);
            
            data.put("authority", authority);
            
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException.
        return null;
    }
    
    /** 授权回调 **/
    private void callBack(String authority) {
        try {
            // Decrypted with the same key used for the POST; the response is expected to be a flat
            // object with keys such as mynjNameStatus.
            JSONObject jsonObject =
                new JSONObject(AesUtil.decryptAesUtf8(authority, "changeme"));
            String dataStr = "";
            // opt returns an Object, so this matches only the string "1"; a numeric 1 in the
            // response does not match.
            if (VALUE_NECESSARY.equals(jsonObject.opt("mynjNameStatus"))) {
                // The empty check adds "&" only between pairs. With name and ID marked and mobile
                // not, the result is "mynjName=A&mynjIdNumber=B".
                if (!"".equals(dataStr)) {
                    dataStr = dataStr + "&mynjName=" + nameValue;
                } else {
                    dataStr = dataStr + "mynjName=" + nameValue;
                }
            }
            if (VALUE_NECESSARY.equals(jsonObject.opt("mynjMobileStatus"))) {
                if (!"".equals(dataStr)) {
                    dataStr = dataStr + "&mynjMobile=" + mobileValue;
                } else {
                    dataStr = dataStr + "mynjMobile=" + mobileValue;
                }
            }
            if (VALUE_NECESSARY.equals(jsonObject.opt("mynjIdNumberStatus"))) {
                if (!"".equals(dataStr)) {
                    dataStr = dataStr + "&mynjIdNumber=" + idNumValue;
                } else {
                    dataStr = dataStr + "mynjIdNumber=" + idNumValue;
                }
            }
    
            String url = callBackScheme + "://" + AesUtil.encryptAes(URLEncoder.encode(dataStr, "utf-8"), "changeme");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a successful launch and after any of the caught exceptions, closing every
        // activity through the application and then this one.
        IpApplication.getInstance().finishAllActivities();
        finish();
    }
    
}
