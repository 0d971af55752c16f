package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.b_2;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.unifypay.UnifyPayInterface;
import com.gardetia.smartcity.utils.ShareHelper;
import com.gardetia.smartcity.views.ConfirmDialog;
import com.gardetia.smartcity.views.PhotoPickerDialog;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;
import com.hjq.permissions.c_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.JsWebViewManager;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.sdk.RegistListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The built-in browser's page: MoudleWebActivity shows it. It loads the module's URL under its
 * title, and answers the page's bridge calls ("android" in the page) through evaluateJs. Its
 * listeners, runnables and permission callbacks are the MoudleWebFragmentNew$N files beside it.
 */
public class MoudleWebFragmentNew extends Fragment {

    /** Request code of the file chooser's camera and album pickers (the pickers use it as is). */
    static final int REQUEST_FILE = 54321;
    /**
     * Request code of the QR scanner. Its "scanResult" extra goes to the page's onScanResult.
     */
    static final int REQUEST_SCAN = 54322;

    WebView webView;
    View waitLayout;
    View noTipLayout;
    TextView titleView;
    RelativeLayout leftButton;
    RelativeLayout refreshButton;
    View rightButton;
    LinearLayout closeLayout;
    JsWebViewManager loader;
    PageLoadTracker pageLoadTracker;

    String url;
    String title;
    String key;
    /** True when the page is not the browser screen's own but a tab of another screen. */
    boolean isTab;

    /** The page's menu (setMenu); the title bar's right button opens it. */
    List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    /**
     * True when the menu's first row is the share entry added as a list header. ListView positions
     * count that header row.
     */
    boolean hasHeaderItem;
    /**
     * Set by updateShareButton from the current URL.
     */
    boolean shareEnabled;
    PopupWindow menuPopup;
    Dialog optionDialog;
    ConfirmDialog loginDialog;
    Dialog queryDialog;

    /** File chooser: the page's callback, and whether a cancel must still answer it. */
    ValueCallback<Uri[]> filePathsCallback;
    boolean cameraAllowed;

    /** Face verification went to the verifier; ask the page to query the result on return. */
    boolean faceCheckStarted;
    /** Reload the page on return (after the login screen). */
    boolean resumeRefresh;

    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped.
            if (getActivity() == null) {
                return;
            }
            // what 0 with a File shares that image. what 0 without one reports success to the
            // page. Any other what shows the failure toast.
            if (msg.what == 0 && msg.obj instanceof File) {
                // the long-pressed image, downloaded by the save/share dialog
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile((File) msg.obj));
                startActivity(Intent.createChooser(send, "分享"));
            } else if (msg.what == 0) {
                evaluateJs("javascript:onShareResult('0')");
            } else {
                Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    NativeInit.NativeInitListener nativeInitListener = new NativeInit.NativeInitListener() {
        @Override
        public void onInitFinish() {
            // Both tasks go through runOnUi, which drops them when there is no activity. Native
            // errors are ignored.
            runOnUi(new MoudleWebFragmentNew$21(MoudleWebFragmentNew.this));
            runOnUi(new MoudleWebFragmentNew$22(MoudleWebFragmentNew.this));
        }

        @Override
        public void onNativeError(int error) {
        }
    };

    RegistListener yearlinkRegistListener = new RegistListener() {
        @Override
        public void onCloudRegist(int state) {
            runOnUi(new MoudleWebFragmentNew$20(MoudleWebFragmentNew.this, state));
        }
    };

    CallHelper.CallResultListener yearlinkCallListener = new CallHelper.CallResultListener() {
        @Override
        public void onCallResult(boolean isOK, String msg) {
            runOnUi(new MoudleWebFragmentNew$27(MoudleWebFragmentNew.this, isOK, msg));
        }

        @Override
        public void onJoinRoomSuccess(String msg) {
            runOnUi(new MoudleWebFragmentNew$28(MoudleWebFragmentNew.this, msg));
        }

        @Override
        public boolean onTrafficButtonClick2(int result, View view) {
            // 2 is the cancel button of the traffic prompt
            if (result == 2) {
                runOnUi(new MoudleWebFragmentNew$29(MoudleWebFragmentNew.this));
            }
            // false is returned for every button.
            return false;
        }

        @Override
        public void onJoinMeetingResult(boolean isOK, String msg) {
            runOnUi(new MoudleWebFragmentNew$31(MoudleWebFragmentNew.this, isOK, msg));
        }

        @Override
        public void onCreateMeetingResult(boolean isOK, String msg) {
            runOnUi(new MoudleWebFragmentNew$32(MoudleWebFragmentNew.this, isOK, msg));
        }

        @Override
        public void onTalkEnd(boolean isOK, String msg) {
            runOnUi(new MoudleWebFragmentNew$33(MoudleWebFragmentNew.this, isOK, msg));
        }
    };

    /** One entry of the page's menu. */
    static final class MenuItem2 {
        String key;
        String title;
        String url;
    }

    /** Load state of the page: keeps the web view, the error tip and the title bar's buttons in step. */
    final class PageLoadTracker {
        boolean failed;

        void markLoaded() {
            failed = noTipLayout.getVisibility() == View.VISIBLE;
        }

        void markFailed() {
            failed = true;
        }

        void update() {
            // a new load hides the error tip; the page shows again until the next error
            if (noTipLayout.getVisibility() != View.VISIBLE) {
                failed = false;
                webView.setVisibility(View.VISIBLE);
            }
            closeLayout.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            refreshButton.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
    }

    /** The page's bridge ("android"): each call answers the page through evaluateJs. */
    public final class JsBridge {

        /** Login state: "0" account, "1" guest; signed out asks to log in. */
        @JavascriptInterface
        public void getLoginState() {
            // The WebView calls bridge methods on a background thread. Each method moves its work
            // to the UI thread through runOnUi.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    String state = ZjsyApplication.getInstance().getLoginMode();
                    try {
                        JSONObject json = new JSONObject();
                        json.put("state", state);
                        // An empty login mode means signed out, and then userId is empty too.
                        json.put("userId", "".equals(state) ? "" : ZjsyApplication.getInstance().getAppUserId());
                        evaluateJs("javascript:onLoginState('" + json + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only one login dialog shows at a time. resumeRefresh makes onResume reload
                    // the page once the user is logged in.
                    if ("".equals(state) && loginDialog != null && !loginDialog.isShowing()) {
                        resumeRefresh = true;
                        loginDialog.show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getLocation() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    e_2.a(getActivity()).a(c_2.a_2.c).a(new MoudleWebFragmentNew$3(MoudleWebFragmentNew.this));
                }
            });
        }

        @JavascriptInterface
        public void scanQrCode() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The result comes back in onActivityResult with REQUEST_SCAN.
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN);
                }
            });
        }

        /** json: title, content, url, pic. */
        @JavascriptInterface
        public void share(final String json) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject info = new JSONObject(json);
                        // The outcome of the share arrives through shareHandler.
                        ShareHelper.share(getActivity(), info.optString("title"), info.optString("content"),
                                info.optString("url"), info.optString("pic"), shareHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /** json: an array of {key, title, url}. */
        @JavascriptInterface
        public void setMenu(final String json) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The menu is cleared first. Bad json leaves only the entries parsed before
                    // the error, or none.
                    menuItems.clear();
                    try {
                        JSONArray items = new JSONArray(json);
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            MenuItem2 menuItem = new MenuItem2();
                            menuItem.key = item.optString("key");
                            menuItem.title = item.optString("title");
                            menuItem.url = item.optString("url");
                            menuItems.add(menuItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The right button is shown again whenever the menu may have changed.
                    updateShareButton(webView.getUrl());
                }
            });
        }

        /** type: a payment channel of UnifyPayInterface (A, B, C, D). */
        @JavascriptInterface
        public void pay(final String type, final String params) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A thrown exception still gives the page an answer, as a failure with the
                        // other-error data.
                        UnifyPayInterface.payCloud(getActivity(), type, params, new MoudleWebFragmentNew$37(MoudleWebFragmentNew.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                        payResult(false, UnifyPayInterface.getPayDataOtherError());
                    }
                }
            });
        }

        /** json: url and certifyId of the face verification. */
        @JavascriptInterface
        public void faceVerify(final String json) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject info = new JSONObject(json);
                        com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
                        request.put("bizCode", ServiceFactory.build().getBizCode(getActivity()));
                        request.put("url", info.optString("url"));
                        request.put("certifyId", info.optString("certifyId"));
                        ServiceFactory.build().startService(getActivity(), request, new MoudleWebFragmentNew$38(MoudleWebFragmentNew.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void initYearlink() {
            // Each video call first asks for camera and microphone; the named callback gets the
            // answer.
            requestVideoPermissions(new MoudleWebFragmentNew$23(MoudleWebFragmentNew.this));
        }

        /** json: name, pwd, server, outbound of the video account. */
        @JavascriptInterface
        public void registYearlink(String json) {
            requestVideoPermissions(new MoudleWebFragmentNew$24(MoudleWebFragmentNew.this, json));
        }

        @JavascriptInterface
        public void yearlinkCall(String params) {
            requestVideoPermissions(new MoudleWebFragmentNew$26(MoudleWebFragmentNew.this, params));
        }

        @JavascriptInterface
        public void yearlinkJoinOnly(String params) {
            requestVideoPermissions(new MoudleWebFragmentNew$34(MoudleWebFragmentNew.this, params));
        }

        @JavascriptInterface
        public void yearlinkJoinMeeting(String params) {
            requestVideoPermissions(new MoudleWebFragmentNew$35(MoudleWebFragmentNew.this, params));
        }

        @JavascriptInterface
        public void yearlinkCreateMeeting(String params) {
            requestVideoPermissions(new MoudleWebFragmentNew$36(MoudleWebFragmentNew.this, params));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.voice_web_new, container, false);
        // Hosted by any activity other than MoudleWebActivity, this page counts as a tab.
        isTab = !(getActivity() instanceof MoudleWebActivity);
        webView = (WebView) rootView.findViewById(R.id.voice_webview);
        waitLayout = rootView.findViewById(R.id.wait_lay);
        noTipLayout = rootView.findViewById(R.id.no_tip);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        leftButton = (RelativeLayout) rootView.findViewById(R.id.btn_left);
        refreshButton = (RelativeLayout) rootView.findViewById(R.id.btn_refresh);
        rightButton = rootView.findViewById(R.id.right_btn);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.layout_webclose);
        pageLoadTracker = new PageLoadTracker();
        // The refresh button stays hidden until a load fails (see PageLoadTracker.update).
        refreshButton.setVisibility(View.GONE);

        leftButton.setOnClickListener(new MoudleWebFragmentNew$49(this));
        refreshButton.setOnClickListener(new MoudleWebFragmentNew$47(this));
        rightButton.setOnClickListener(new MoudleWebFragmentNew$48(this));
        closeLayout.setOnClickListener(new MoudleWebFragmentNew$46(this));
        View.OnClickListener tipClick = new View.OnClickListener() {
            @Override
            public void onClick(View tip) {
                showPagePopup(tip);
            }
        };
        // Tapping the loading tip or the error tip opens the page popup.
        waitLayout.setOnClickListener(tipClick);
        noTipLayout.setOnClickListener(tipClick);

        queryDialog = new ProgressLoadingDialog(getActivity(), "请稍候...");
        loginDialog = new ConfirmDialog(getActivity(), "提示", "您还未登录，是否现在登录？", "登录", "取消");
        loginDialog.callback = new MoudleWebFragmentNew$9(this);

        MoudleWebFragmentNew$4 client = new MoudleWebFragmentNew$4(this);
        loader = new JsWebViewManager(webView, client);
        loader.bridge = new MoudleWebFragmentNew$6(this);
        // The page reaches this bridge as window.android.
        loader.addJavascriptInterface(new JsBridge(), "android");
        loader.setOnLongClickListener(new MoudleWebFragmentNew$5(this));
        loader.configureWebView(webView);
        // The page's dialogs, the bridge's prompt calls and the interface injection stay JsWebViewManager's.
        final WebChromeClient pageClient = loader.new JsChromeClient();
        // Everything is forwarded to pageClient except the file chooser and geolocation.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return pageClient.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return pageClient.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return pageClient.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pageClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                pageClient.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser still waiting is answered with an empty array first. The WebView opens
                // no new chooser while a callback is unanswered.
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(new Uri[0]);
                }
                filePathsCallback = callback;
                cameraAllowed = true;
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickPhoto.setType("image/*");
                new PhotoPickerDialog(getActivity(), new MoudleWebFragmentNew$7(MoudleWebFragmentNew.this,
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE), pickPhoto)).show();
                // true tells the WebView that this fragment answers the callback.
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // the page's own geolocation needs the app's location permission too
                e_2.a(getActivity()).a(c_2.a_2.c).a(new MoudleWebFragmentNew$10(MoudleWebFragmentNew.this));
                // The page's request is granted at once and not remembered (false). The app's
                // permission request runs on its own.
                callback.invoke(origin, true, false);
            }
        });
        return rootView;
    }

    /** The browser screen hands over its intent's url, title and key; the page loads under that title. */
    public void initFromArguments(Bundle bundle) {
        // Must run after onCreateView, since it uses titleView and webView.
        url = bundle.getString("url");
        title = bundle.getString("title");
        key = bundle.getString("key");
        titleView.setText(title);
        webView.loadUrl(url);
    }

    public void handleBackPress() {
        goBack();
    }

    /** Back in the page's history (past entries marked isGoBack=1); at its start, leaves the module. */
    void goBack() {
        // A web view tagged TRUE under R.id.layout skips its history and leaves at once.
        boolean layoutPage = Boolean.TRUE.equals(webView.getTag(R.id.layout));
        if (!layoutPage && webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            int current = history.getCurrentIndex();
            // Steps back past entries marked isGoBack=1. In history [A, B(isGoBack=1), C] at C, B
            // is skipped and goBackOrForward(-2) lands on A.
            int index = current - 1;
            while (index >= 0) {
                WebHistoryItem item = history.getItemAtIndex(index);
                if (item == null || item.getUrl() == null || !item.getUrl().contains("isGoBack=1")) {
                    break;
                }
                index--;
            }
            // When every earlier entry is marked, the code falls through to leaving.
            if (index >= 0) {
                webView.goBackOrForward(index - current);
                return;
            }
        }
        // A tab stays open. Only the browser screen records moduleOut with the key and finishes.
        if (!isTab) {
            RecordManager.getInstance(getActivity()).addRecord("moduleOut", key, "");
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before acting, so the page is asked only once.
        if (faceCheckStarted) {
            faceCheckStarted = false;
            requestFaceCheck();
        }
        // The reload waits while the user is still signed out.
        if (resumeRefresh && !"".equals(ZjsyApplication.getInstance().getLoginMode())) {
            resumeRefresh = false;
            webView.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Backslashes are escaped before quotes, so the added backslashes are not doubled:
                // it's becomes it\'s inside the quoted argument.
                String scanText = data.getStringExtra("scanResult").replace("\\", "\\\\").replace("'", "\\'");
                evaluateJs("javascript:onScanResult('" + scanText + "')");
            }
        } else if (requestCode == REQUEST_FILE && filePathsCallback != null) {
            // A cancel, or a result without data, answers with an empty array: nothing was picked.
            Uri[] chosen = new Uri[0];
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getData() != null) {
                    chosen = new Uri[] {data.getData()};
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    // a camera without an output file hands back the photo itself
                    chosen = new Uri[] {savePhoto((Bitmap) data.getExtras().get("data"))};
                }
            }
            // The callback is answered once, then cleared by resetUploadState.
            filePathsCallback.onReceiveValue(chosen);
            resetUploadState();
        }
    }

    private Uri savePhoto(Bitmap photo) {
        File file = new File(getActivity().getCacheDir(), "web_upload_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /** Runs the script in the page. */
    void evaluateJs(String js) {
        // Before onCreateView there is no web view, and the script is dropped.
        if (webView == null) {
            return;
        }
        // evaluateJavascript exists from API 19. Older versions run the javascript: URL through
        // loadUrl.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }

    private void runOnUi(Runnable runnable) {
        // After the fragment leaves its activity, the task is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private void requestVideoPermissions(final com.hjq.permissions.b_2 callback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                e_2.a(getActivity()).a(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).a(callback);
            }
        });
    }

    /** One location fix, answered to the page (code 0 is a fix; others are the location client's errors). */
    void startLocation() {
        final AMapLocationClient client = new AMapLocationClient(getActivity());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.d = true;
        option.e = true;
        client.a(option);
        client.a(new b_2() {
            @Override
            public void a(AMapLocation location) {
                client.c();
                try {
                    JSONObject json = new JSONObject();
                    // Coordinates and place names are added only when code is 0.
                    json.put("code", location.m);
                    if (location.m == 0) {
                        json.put("latitude", location.getLatitude());
                        json.put("longitude", location.getLongitude());
                        json.put("province", location.b);
                        json.put("city", location.c);
                        json.put("district", location.j);
                    }
                    evaluateJs("javascript:onLocationResult('" + json + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        client.a();
    }

    /** Asks the page to query the face verification's result. */
    void requestFaceCheck() {
        evaluateJs("javascript:onFaceVerifyResult()");
    }

    /** Layout pages carry isLayout=1 in their query. */
    boolean isLayoutUrl(String url) {
        // Any URL containing isLayout=1 counts, wherever the text appears.
        return url != null && url.contains("isLayout=1");
    }

    /** Single-page apps mark a layout route after the '#'. */
    boolean hasLayoutUrl(String url) {
        // Only the part from the first '#' is checked: "a.html#/p?isLayout=1" counts,
        // "a.html?isLayout=1#/p" does not.
        return url != null && url.indexOf('#') >= 0 && url.substring(url.indexOf('#')).contains("isLayout=1");
    }

    /** Pages that may be shared carry isShare=1; the right button shows for a menu or a share. */
    void updateShareButton(String url) {
        shareEnabled = url != null && url.contains("isShare=1");
        rightButton.setVisibility(menuItems.size() > 0 || shareEnabled ? View.VISIBLE : View.GONE);
    }

    /** A tab has nothing to go back to at the start of its page. */
    void updateBackButton() {
        leftButton.setVisibility(isTab && !webView.canGoBack() ? View.GONE : View.VISIBLE);
    }

    /** Pay result: success, and the URL-encoded result data of UnifyPayInterface. */
    private void payResult(boolean success, String payData) {
        // success is written into the script as 'true' or 'false'.
        evaluateJs("javascript:onPayResult('" + success + "','" + payData + "')");
    }

    /** A link: web pages load in place, other schemes (tel:, mailto:, apps) go to the system. */
    private void openUrl(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            view.loadUrl(url);
            return;
        }
        try {
            // A scheme that no app handles throws, and the link is ignored.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMenu(View anchor) {
        ListView list = new ListView(getActivity());
        // The share row is present only when the current page may be shared.
        hasHeaderItem = shareEnabled;
        if (hasHeaderItem) {
            list.addHeaderView(popupEntry("分享"));
        }
        List<String> titles = new ArrayList<String>();
        for (MenuItem2 item : menuItems) {
            titles.add(item.title);
        }
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new MoudleWebFragmentNew$15(this));
        menuPopup = popup(list);
        menuPopup.showAsDropDown(anchor);
    }

    /** On the loading tip, clearing the page's data; on the error tip, also loading the page again. */
    private void showPagePopup(View tip) {
        LinearLayout entries = new LinearLayout(getActivity());
        entries.setOrientation(LinearLayout.VERTICAL);
        TextView clear = popupEntry("清除缓存");
        entries.addView(clear);
        if (tip == noTipLayout) {
            TextView reload = popupEntry("刷新");
            entries.addView(reload);
            PopupWindow popupWindow2 = popup(entries);
            clear.setOnClickListener(new MoudleWebFragmentNew$42(this, popupWindow2));
            reload.setOnClickListener(new MoudleWebFragmentNew$43(this, popupWindow2));
            popupWindow2.showAtLocation(tip, Gravity.CENTER, 0, 0);
        } else {
            PopupWindow popupWindow = popup(entries);
            clear.setOnClickListener(new MoudleWebFragmentNew$44(this, popupWindow));
            popupWindow.showAtLocation(tip, Gravity.CENTER, 0, 0);
        }
    }

    private PopupWindow popup(View content) {
        // A focusable popup closes on back, and with a background set, on a touch outside it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        return popup;
    }

    private TextView popupEntry(String text) {
        TextView entry = new TextView(getActivity());
        entry.setText(text);
        // Padding is in raw pixels, not dp.
        entry.setPadding(24, 24, 24, 24);
        return entry;
    }

    private void sharePage() {
        // The title is used as both title and text, with no picture.
        ShareHelper.share(getActivity(), title, title, webView.getUrl(), "", shareHandler);
    }

    /** A menu entry opens in a browser screen of its own. */
    private void openMenuItem(MenuItem2 item) {
        Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
        intent.putExtra("key", item.key);
        intent.putExtra("title", item.title);
        intent.putExtra("url", item.url);
        startActivity(intent);
    }

    /** The long-pressed image, drawn from the web view for the QR scan. */
    private static Bitmap getHitImageBitmap(WebView view) {
        // Draws the whole web view as it appears. The size is at least 1×1 because createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    void startCameraWithPermission(final Intent intent) {
        e_2.a(getActivity()).a(Manifest.permission.CAMERA).a(new com.hjq.permissions.b_2() {
            @Override
            public void a(boolean all) {
                // Granted: cameraAllowed is cleared while the camera runs, and the result returns
                // with REQUEST_FILE.
                cameraAllowed = false;
                startActivityForResult(intent, REQUEST_FILE);
            }

            @Override
            public void a(List<String> denied, boolean never) {
                cameraAllowed = true;
            }
        });
    }

    private void resetUploadState() {
        filePathsCallback = null;
        cameraAllowed = false;
    }

    private void reportEvent(String code) {
        RecordManager.getInstance(getActivity()).addRecord("report", key, code);
    }

    private void registerYearlink(String name, String pwd, String server, String outbound) {
        // The listener is added before registration starts.
        CallHelper.addRegistListener2(yearlinkRegistListener);
        CallHelper.registerAccount(name, pwd, server, outbound);
    }

    private void clearWebData() {
        webView.clearCache(true);
        webView.clearHistory();
        // This removes the cookies of every site in the app's web views, not only this page's.
        CookieManager.getInstance().removeAllCookie();
        webView.reload();
    }

    private static void exitApp() {
        ZjsyApplication.getInstance().exitApplication();
    }

    // Accessors of the companion classes (the compiler's names for them).
    static void access$10700(MoudleWebFragmentNew fragment, WebView view, String url) {
        fragment.openUrl(view, url);
    }

    static void access$11500(MoudleWebFragmentNew fragment, boolean success, String payData) {
        fragment.payResult(success, payData);
    }

    static void access$12600(MoudleWebFragmentNew fragment) {
        fragment.resetUploadState();
    }

    static void access$13600(MoudleWebFragmentNew fragment, String code) {
        fragment.reportEvent(code);
    }

    static void access$13700(MoudleWebFragmentNew fragment, View anchor) {
        fragment.showMenu(anchor);
    }

    static void access$13800(MoudleWebFragmentNew fragment) {
        fragment.sharePage();
    }

    static void access$13900(MoudleWebFragmentNew fragment) {
        fragment.loader.injectInterfacesIfNeeded();
    }

    static Bitmap access$14000(WebView view) {
        return getHitImageBitmap(view);
    }

    static void access$14100(MoudleWebFragmentNew fragment, String name, String pwd, String server, String outbound) {
        fragment.registerYearlink(name, pwd, server, outbound);
    }

    static void access$14200(MoudleWebFragmentNew fragment, MenuItem2 item) {
        fragment.openMenuItem(item);
    }

    static void access$16900(MoudleWebFragmentNew fragment) {
        fragment.clearWebData();
    }

    static void access$17000(MoudleWebFragmentNew fragment) {
        fragment.webView.reload();
    }

    static void access$17200() {
        exitApp();
    }

    static void access$9800(MoudleWebFragmentNew fragment) {
        // Set when face verification starts; onResume then asks the page for the result.
        fragment.faceCheckStarted = true;
    }
}
