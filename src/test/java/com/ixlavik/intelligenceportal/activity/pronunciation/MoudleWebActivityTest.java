package com.ixlavik.intelligenceportal.activity.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.unifypay.UnifyPayInterface;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The built-in browser: MoudleWebActivity showing MoudleWebFragmentNew, and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MoudleWebActivityTest {

    private static final String PAGE = "https://news.example/list";

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the browser with the intent AppNavigator.openWebPage builds for a screen. */
    private MoudleWebActivity open(String key, String title, String url) {
        // A plain Activity launches the browser, so the intent under test is the one
        // AppNavigator.openWebPage builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openWebPage(caller, key, title, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(MoudleWebActivity.class, intent).setup().get();
    }

    private static MoudleWebFragmentNew fragment(MoudleWebActivity screen) {
        return (MoudleWebFragmentNew) screen.getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
    }

    private static MoudleWebFragmentNew.JsBridge bridge(MoudleWebFragmentNew page) {
        // The fragment registers its bridge under the JavaScript name "android".
        return (MoudleWebFragmentNew.JsBridge) shadowOf(page.webView).getJavascriptInterface("android");
    }

    private static String lastJs(MoudleWebFragmentNew page) {
        // Answers to the page can come from posted work, so the main looper is idled before the
        // last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }

    @After
    public void tearDown() {
        // These are static and survive between tests: the verifier's canned answer, the login mode
        // and the gjj module.
        ServiceFactory.answerWith(null);
        ZjsyApplication.getInstance().setLoginMode("");
        ZjsyApplication.moduleMap.remove("gjj");
    }

    @Test
    public void opensThePageByUrlUnderItsTitle() {
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        MoudleWebFragmentNew page = fragment(screen);
        assertEquals("新闻", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheTipUntilTheNextLoad() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        page.webView.setVisibility(View.VISIBLE);
        // A load error hides the WebView and shows the tip.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "offline", PAGE);
        assertEquals(View.VISIBLE, page.noTipLayout.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        // A page that finishes after an error does not bring the WebView back.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGE);
        assertEquals(View.GONE, page.webView.getVisibility());
        assertEquals(View.VISIBLE, page.refreshButton.getVisibility());

        page.refreshButton.performClick();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        // Only the next page start clears the tip. It turns INVISIBLE, not GONE.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, PAGE, null);
        assertEquals(View.INVISIBLE, page.noTipLayout.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
    }

    @Test
    public void linksLoadInPlaceButWeChatPayIsLeftToTheWebView() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        // true means the app loads the link in its own WebView.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://news.example/2"));
        assertEquals("https://news.example/2", shadowOf(page.webView).getLastLoadedUrl());
        // WeChat Pay pages return false and are left to the WebView.
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://wx.tenpay.com/pay"));

        // tel: links leave as ACTION_VIEW through the application, not the activity.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:12345");
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
    }

    @Test
    public void backAtTheStartOfThePageAndTheCloseButtonLeaveTheModule() {
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        // Back with no history finishes the module.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        MoudleWebActivity other = open("ha_news", "新闻", PAGE);
        fragment(other).closeLayout.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void loginStateSignedOutAnswersThePageAndOffersTheLoginScreen() {
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        MoudleWebFragmentNew page = fragment(screen);
        bridge(page).getLoginState();
        // A signed-out user is answered with an empty state and an empty userId, and the login
        // prompt opens.
        assertEquals("javascript:onLoginState('{\"state\":\"\",\"userId\":\"\"}')", lastJs(page));
        assertTrue(page.loginDialog.isShowing());

        page.loginDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("com.gardetia.smartcity.activities.LoginActivity",
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Going to log in keeps the module open.
        assertFalse(screen.isFinishing());

        // cancelling the login prompt leaves the module
        bridge(page).getLoginState();
        // Only the prompt's cancel button closes the module.
        page.loginDialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(page.loginDialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginStateOfAnAccountOnlyAnswers() {
        // With login mode "0", the page is answered with that mode and no prompt is shown.
        ZjsyApplication.getInstance().setLoginMode("0");
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        bridge(page).getLoginState();
        assertTrue(lastJs(page).startsWith("javascript:onLoginState('{\"state\":\"0\""));
        assertFalse(page.loginDialog.isShowing());
    }

    @Test
    public void locationAnswersTheFixToThePage() {
        CityTesting.allowLocation();
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        bridge(page).getLocation();
        // The fix comes after the request; the page is answered once it arrives.
        CityTesting.fix(36.45, 115.98);
        String js = lastJs(page);
        assertTrue(js, js.startsWith("javascript:onLocationResult('{\"code\":0,\"latitude\":36.45,\"longitude\":115.98"));
    }

    @Test
    public void locationBeforeThePrivacyConsentAnswersItsErrorCode() {
        // Permission alone is not enough. Before privacy consent the page gets code 555.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        bridge(page).getLocation();
        assertEquals("javascript:onLocationResult('{\"code\":555}')", lastJs(page));
    }

    @Test
    public void scanOpensTheScannerAndAnswersItsText() {
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        MoudleWebFragmentNew page = fragment(screen);
        bridge(page).scanQrCode();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's scanResult extra is passed to the page as plain text.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "CODE-42"));
        assertEquals("javascript:onScanResult('CODE-42')", lastJs(page));
    }

    @Test
    public void shareOpensTheChooserAndAnswersThePage() {
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        MoudleWebFragmentNew page = fragment(screen);
        bridge(page).share("{\"title\":\"标题\",\"content\":\"正文\",\"url\":\"https://news.example/1\",\"pic\":\"https://news.example/1.png\"}");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://news.example/1"));
        // The page is told '0' once the chooser has been started.
        assertEquals("javascript:onShareResult('0')", lastJs(page));
    }

    @Test
    public void pageMenuOpensItsEntriesInABrowserOfTheirOwn() {
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        MoudleWebFragmentNew page = fragment(screen);
        // The menu button stays hidden until the page sets a menu.
        assertEquals(View.GONE, page.rightButton.getVisibility());
        bridge(page).setMenu("[{\"key\":\"m1\",\"title\":\"办事指南\",\"url\":\"https://news.example/guide\"}]");
        assertEquals(View.VISIBLE, page.rightButton.getVisibility());

        page.rightButton.performClick();
        assertTrue(page.menuPopup.isShowing());
        ListView list = (ListView) page.menuPopup.getContentView();
        // With no share header, item 0 is the page's first entry, and it opens in a new browser
        // under its key and URL.
        list.performItemClick(null, 0, 0);
        Intent entry = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoudleWebActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("https://news.example/guide", entry.getStringExtra("url"));
        assertEquals("m1", entry.getStringExtra("key"));
        assertFalse(page.menuPopup.isShowing());

        // a shareable page puts "share" before the page's entries
        MoudleWebActivity shareable = open("ha_news", "新闻", PAGE + "?isShare=1");
        MoudleWebFragmentNew sharePage = fragment(shareable);
        bridge(sharePage).setMenu("[{\"key\":\"m1\",\"title\":\"办事指南\",\"url\":\"https://news.example/guide\"}]");
        sharePage.rightButton.performClick();
        // The share header takes position 0, so clicking item 0 shares instead of opening the
        // entry.
        assertTrue(sharePage.hasHeaderItem);
        ((ListView) sharePage.menuPopup.getContentView()).performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(shareable).getNextStartedActivity().getAction());
    }

    @Test
    public void payThatCannotStartAnswersTheOtherErrorToThePage() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        // Channel C with an empty order cannot start, and the page gets 9999.
        bridge(page).pay("C", "{}");
        String js = lastJs(page);
        assertTrue(js, js.startsWith("javascript:onPayResult('false','"));
        assertTrue(js, js.contains("9999"));
    }

    @Test
    public void weChatAndMiniProgramPaymentsAnswerThePageCancelled() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        // Channels A and D both answer 1000 and leave no pay listener registered.
        for (String channel : new String[] {"A", "D"}) {
            bridge(page).pay(channel, "{}");
            String js = lastJs(page);
            assertTrue(js, js.startsWith("javascript:onPayResult('false','") && js.contains("1000"));
            assertNull(UnifyPayInterface.getmListener());
        }
    }

    @Test
    public void theLoadingAndErrorTipsOfferToClearThePageOrLoadItAgain() {
        // gjj is registered only for this test and removed in teardown.
        ZjsyApplication.moduleMap.put("gjj", new Gson().fromJson("{\"menuCode\":\"gjj\",\"menuName\":\"公积金\","
                + "\"menuType\":\"0\",\"menuHref\":\"" + PAGE + "\"}", ZjsyCityModuleEntity.class));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openModule(home, "gjj");
        MoudleWebFragmentNew page = fragment(Robolectric.buildActivity(MoudleWebActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get());
        ShadowWebView web = shadowOf(page.webView);

        // From the loading tip, clearing the cache clears cache and history and reloads once.
        page.waitLayout.performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        CityTesting.findText(popup.getContentView(), "清除缓存").performClick();
        assertTrue(web.wasClearCacheCalled() && web.wasClearHistoryCalled());
        assertEquals(1, web.getReloadInvocations());
        assertFalse(popup.isShowing());

        // After the error, both entries reload once, so the count goes from 1 to 3.
        web.getWebViewClient().onReceivedError(page.webView, -2, "offline", PAGE);
        for (String entry : new String[] {"清除缓存", "刷新"}) {
            page.noTipLayout.performClick();
            popup = shadowOf(app()).getLatestPopupWindow();
            CityTesting.findText(popup.getContentView(), entry).performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals(3, web.getReloadInvocations());
    }

    @Test
    public void faceVerificationAsksThePageToQueryTheResult() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        // With no answer from the verifier, the page is told to query the result at once.
        bridge(page).faceVerify("{\"url\":\"https://verify.example\",\"certifyId\":\"c1\"}");
        assertEquals("javascript:onFaceVerifyResult()", lastJs(page));
    }

    @Test
    public void faceVerificationInTheVerifierAppIsQueriedOnReturn() {
        // With status 9001 the check goes on elsewhere. Nothing is sent until the fragment
        // resumes, which sends one query and resets the flag.
        ServiceFactory.answerWith(Collections.singletonMap("resultStatus", "9001"));
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        MoudleWebFragmentNew page = fragment(screen);
        bridge(page).faceVerify("{\"url\":\"https://verify.example\",\"certifyId\":\"c1\"}");
        assertNull(lastJs(page));
        assertTrue(page.faceCheckStarted);
        page.onResume();
        assertEquals("javascript:onFaceVerifyResult()", lastJs(page));
        assertFalse(page.faceCheckStarted);
    }

    @Test
    public void videoRegistrationAndCallResultsReachThePage() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        page.yearlinkRegistListener.onCloudRegist(2);
        assertEquals("javascript:onYearlinkCloudRegist('2')", lastJs(page));
        page.nativeInitListener.onInitFinish();
        assertEquals("javascript:yearlinkNativeInitFinish()", lastJs(page));

        page.queryDialog.show();
        page.yearlinkCallListener.onCallResult(false, "注册失败");
        assertEquals("javascript:onYearlinkRegistAndCallResult('{\"success\":\"false\",\"msg\":\"注册失败\"}')", lastJs(page));
        assertFalse(page.queryDialog.isShowing());
        page.yearlinkCallListener.onCreateMeetingResult(true, "");
        assertEquals("javascript:onYearlinkRegistAndCreateMeetingResult('{\"success\":\"true\",\"msg\":\"\"}')", lastJs(page));
        // The cancel button returns false and tells the page it was cancelled.
        assertFalse(page.yearlinkCallListener.onTrafficButtonClick2(2, null));
        assertEquals("javascript:onYearlinkCancelButtonClick()", lastJs(page));
    }

    @Test
    public void longPressOffersSaveAndShareOnAnImageOnly() throws Exception {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        ShadowWebView web = shadowOf(page.webView);
        // the shadow WebView's performLongClick does not reach the listener: call the one the page set
        View.OnLongClickListener longPress = web.getOnLongClickListener();
        // An edit-text hit opens nothing.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        assertFalse(longPress.onLongClick(page.webView));
        assertNull(ShadowDialog.getLatestDialog());

        // An image hit opens the save and share dialog, though the handler still returns false.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://news.example/a.png"));
        assertFalse(longPress.onLongClick(page.webView));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog looks for a QR code in the page on a thread of its own until it is closed.
        ShadowDialog.getLatestDialog().dismiss();
        // The search thread is waited on for up to 20 s, so it does not run on into the next test.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(thread.getValue()).contains("QrSaveShareDialog")) {
                thread.getKey().join(20000);
            }
        }
    }

    @Test
    public void aPageConfirmAsksInTheAppsDialogAndAnswersTheChoice() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        final boolean[] confirmed = new boolean[1];
        // The receiver records the choice that the app's dialog sends back.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // true means the app shows its own dialog instead of the WebView's.
        assertTrue(shadowOf(page.webView).getWebChromeClient().onJsConfirm(page.webView, PAGE, "删除这条记录？", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除这条记录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The choice reaches the receiver only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void cancelledFileChooserAnswersNoFiles() {
        MoudleWebFragmentNew page = fragment(open("ha_news", "新闻", PAGE));
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> answer[0] = value;
        assertTrue(shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, callback, null));
        // onCancel answers the page with an empty array and drops the stored callback.
        new MoudleWebFragmentNew$7(page, new Intent(), new Intent()).onCancel();
        assertEquals(0, answer[0].length);
        assertNull(page.filePathsCallback);
    }

    @Test
    public void albumPickAnswersTheChosenFile() {
        MoudleWebActivity screen = open("ha_news", "新闻", PAGE);
        MoudleWebFragmentNew page = fragment(screen);
        // Storage permissions are granted first so the album pick is not held up by a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Uri[][] answer = new Uri[1][];
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, value -> answer[0] = value, null);
        Intent pick = new Intent(Intent.ACTION_PICK);
        MoudleWebFragmentNew$7 picker = new MoudleWebFragmentNew$7(page, new Intent(), pick);
        picker.onAlbum();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // Cancelling after the album has been opened does not answer the page. The callback waits
        // for the pick's result.
        picker.onCancel();
        assertNull(answer[0]);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked item's Uri is passed to the page as its only file.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, answer[0][0]);
    }
}
