/*
 * Shows a module web page inside a fragment: newInstance packs url, title and key into the
 * arguments, and onCreateView reads them back, wires a WebView through JsWebViewManager and loads
 * a rewritten url. The url passes through four steps in a fixed order: the gpson placeholder, an
 * appended timestamp, the isToken placeholder and then the steps placeholder. Every WebViewClient
 * callback asks the shared loader to inject its interfaces. No link is followed in place; each
 * navigation opens a new MoudleWebActivity instead.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.f.a.e.ClinicInfo;
import com.ixlavik.intelligenceportal.step.StepManager;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.JsWebViewManager;
import com.ixlavik.intelligenceportal.utils.UrlCryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MoudleWebFragment extends BaseFragment {



	private WebView webView;

	private RelativeLayout leftButton;
	private RelativeLayout refreshButton;
	private TextView titleView;
	private View rootView;
	private String url;
	private boolean fromQrCode;
	private boolean emptyKeyFlag;
  String title;
  String key;
    JsWebViewManager loader;
	private BaseActivity activity;
    /**
     * The url, title and key set here are read back in onCreateView; both boolean entries are
     * stored as false.
     */
    public static MoudleWebFragment newInstance(String url, String title,String key) {
        MoudleWebFragment newFragment = new MoudleWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("key", key);
        bundle.putBoolean("fromqrcode", false);
        bundle.putBoolean("", false);


        newFragment.setArguments(bundle);

        return newFragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();

		rootView = inflater.inflate(R.layout.voice_web_new, null);
       webView = (WebView)rootView.findViewById(R.id.voice_webview);
		leftButton = (RelativeLayout) rootView.findViewById(R.id.btn_left);
		titleView = (TextView) rootView.findViewById(R.id.text_title);
      refreshButton = (RelativeLayout) rootView.findViewById(R.id.btn_refresh);
		leftButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        Bundle bundle = getArguments();

        url = bundle.getString("url");// 获取url地址
        title = bundle.getString("title");// 获取栏目标题
        key = bundle.getString("key");//获取栏目key值
        // String concatenation means a null title is shown as the text null rather than throwing.
        titleView.setText(""+title);
        fromQrCode = bundle.getBoolean("fromqrcode", false);
        emptyKeyFlag = bundle.getBoolean("", false);


        // The client is built before loader exists; its callbacks fire only after loadUrl below,
        // by which point loader is assigned.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The url parameter shadows the field, so the new activity receives the clicked
                // link together with this fragment's key and title.
                Intent intent = new Intent(MoudleWebFragment.this.getActivity(), MoudleWebActivity.class);
                intent.putExtra("key",key);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loader.injectInterfacesIfNeeded();

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loader.injectInterfacesIfNeeded();
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                loader.injectInterfacesIfNeeded();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                loader.injectInterfacesIfNeeded();
                super.onLoadResource(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

                loader.injectInterfacesIfNeeded();
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        };
        loader = new JsWebViewManager(webView,webViewClient);
        // configureWebView runs before setWebViewClient and loadUrl, so the settings are in place
        // before the first load.
        loader.configureWebView(webView);
        webView.setWebViewClient(webViewClient);



        // gpson=-1 becomes gpson=1 when either the GPS or the network provider is enabled, else
        // gpson=0; replace changes every occurrence.
        if(url.contains("gpson=-1")){
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            url = url.replace("gpson=-1", "gpson=" + (gps || network?"1":"0"));
        }
        // Example: a url ending in ?gpson=1 already has a query, so the timestamp is joined with &
        // to give ?gpson=1&timestamp=<value>.
        url = appendTimestamp(url);

        // isToken=0 is swapped for token= followed by the stored verifyToken role value.
        if(url.contains("isToken=0")){
            String local = IpApplication.getInstance().getRoleAuth("verifyToken");
            url = url.replace("isToken=0","token="+local);
        }

        url = appendSteps(url);
        webView.loadUrl(url);



		return rootView;
	}
  /**
   * The text to encrypt is the module's remark, used only when key is non-empty and getModule
   * returns a valid ClinicInfo with a non-empty remark; in every other case an empty string is
   * encrypted. The result is appended with ? when the url has no query yet, and with & otherwise.
   */
  private String appendTimestamp(String url) {
    String timeKey = "";

    if (key != null && !"".equals(key)) {
        IpApplication mApplication = IpApplication.getInstance();
          ClinicInfo ci = mApplication.getModule(key);

        if (ci != null && ci.isValid()) {
          if (ci.remark != null && !"".equals(ci.remark)) {
            timeKey = ci.remark;
          }
        }
      }
      String timestamp = UrlCryptoUtil.encryptString(timeKey);
      if (url.contains("?")) {
        url = url + "&timestamp=" + timestamp;
      } else {
        url = url + "?timestamp=" + timestamp;
      }
    return url;
  }
  /**
   * Only urls holding steps=-1 change. The payload is $| followed by OS version, device model,
   * today's steps and the week's steps joined by |, for example $|10|X|1200|8000. It is
   * AES-encrypted with the app user id, URL-encoded as UTF-8, and put in place of -1.
   */
  private String appendSteps(String url) {
    if (url.contains("steps=-1")) {
      String ipSteps="$|";//头部
        try {

          ipSteps = ipSteps + IpApplication.getInstance().getOsVersion() + "|" +
                  IpApplication.getInstance().getDeviceModel() + "|" + StepManager.getTodaySteps(getActivity()) + "|" +
                  StepManager.getWeekSteps(getActivity());
          String str = AesUtil.encryptAes(ipSteps, IpApplication.getInstance().getAppUserId());

          url = url.replace("steps=-1", "steps=" + URLEncoder.encode(str, "utf-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
    }


      return url;
  }


}
