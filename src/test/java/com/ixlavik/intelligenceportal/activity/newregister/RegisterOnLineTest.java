/*
 * Robolectric tests that walk online registration step by step against a LocalServer on port 80.
 * The second screen's form is chosen by the "register_type" extra; these tests use 13, 14, 200 and
 * 0. Each test builds one screen with the extras the step before puts on its intent, types into
 * its fields with the RegisterTesting helpers, and checks both the recorded request and the class
 * and extras of the next started intent. Before each test, the module cache is cleared so that
 * tips configured through RegisterTesting.module do not leak from one test to the next.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.tap;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.text;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.type;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Online registration in its steps: the identity form (second screen), the SMS code (third) and
 * the password (fourth), each opened with the intent that the step before builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterOnLineTest {
    /**
     * An 18-character ID number the forms accept; its 10-character prefix is used as the rejected
     * case.
     */
    private static final String ID = "32010219900101123X";
    /**
     * The phone number used for the bank-card and alipay ways and carried on to the SMS and
     * password steps.
     */
    private static final String TEL = "18612345678";

    @Before
    public void clearConfiguration() {
        // The alipay test configures its tip text through this cache, so it is emptied before
        // every test.
        IpApplication.moduleCache.clear();
        RegisterTesting.onMainThread();
    }

    /**
     * setClass makes the caller's extras-only intent explicit for the given screen, using the
     * application context.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * register_type picks the form: 13 shows the unionpay fields, 14 the carrier fields, 200 the
     * alipay fields, and 0 a tip with a help link.
     */
    private static RegisterOnLineSecondActivity second(int registerType) {
        return open(RegisterOnLineSecondActivity.class, new Intent().putExtra("register_type", registerType));
    }

    /**
     * Form errors on the second screen appear in a dialog, not a toast, so the message is read
     * from that dialog's tv_msg view.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so a second call returns the
     * following start or null; the checks that nothing started rely on that null.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void identityFormIsSentAndTheSmsStepOpensWithTheRegistrationId() throws Exception {
        RegisterOnLineSecondActivity screen = second(13);
        assertEquals("银联卡实名认证", text(screen, R.id.text_title));
        // Next stays disabled until the fields are filled and the checkbox is ticked.
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        try (LocalServer server = new LocalServer(80)) {
            // The reply's "body" value, here "u-1", is the registration id that the screen passes
            // on as the "id" extra.
            server.answer("/user/unionpay/regist", body -> "{\"code\":10000,\"msg\":\"ok\",\"body\":\"u-1\"}");
            type(screen, R.id.edit_unionpay_name, "张三");
            type(screen, R.id.edit_unionpay_idnum, ID);
            type(screen, R.id.edit_unionpay_tel, TEL);
            type(screen, R.id.edit_unionpay_card, "6222020200112233445");
            ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
            assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
            tap(screen.findViewById(R.id.btn_next));
            // peek leaves the intent in place, so next(screen) can still take it below.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

            String sent = server.requests.get(0);
            assertTrue(sent, sent.startsWith("POST /user/unionpay/regist"));
            // Only the presence of a sign field is checked, not its value.
            assertTrue(sent, sent.contains("cardNo=6222020200112233445") && sent.contains("sign="));
            Intent third = next(screen);
            assertEquals(RegisterOnLineThirdActivity.class.getName(), third.getComponent().getClassName());
            assertEquals(13, third.getIntExtra("register_type", -1));
            assertEquals(TEL, third.getStringExtra("register_tel"));
            assertEquals("u-1", third.getStringExtra("id"));
        }
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() {
        RegisterOnLineSecondActivity unionpay = second(13);
        type(unionpay, R.id.edit_unionpay_name, "张三");
        type(unionpay, R.id.edit_unionpay_idnum, "3201021990");
        type(unionpay, R.id.edit_unionpay_tel, TEL);
        tap(unionpay.findViewById(R.id.btn_next));
        // The 10-character ID is refused first, with the checkbox still unticked.
        assertEquals("身份证错误", dialogMessage());
        type(unionpay, R.id.edit_unionpay_idnum, ID);
        type(unionpay, R.id.edit_unionpay_card, "6222020200112233445");
        tap(unionpay.findViewById(R.id.btn_next));
        // With a valid ID and a card number, the unticked agreement is what stops the form.
        assertEquals("请阅读并同意《我的聊城软件使用协议》", dialogMessage());

        // a carrier's way takes only that carrier's numbers
        RegisterOnLineSecondActivity unicom = second(14);
        type(unicom, R.id.edit_chinaunicon_name, "张三");
        type(unicom, R.id.edit_chinaunicon_idnum, ID);
        type(unicom, R.id.edit_chinaunicon_tel, "13912345678");
        tap(unicom.findViewById(R.id.btn_next));
        // Type 14 checks the number's prefix against its carrier and refuses the one typed here.
        assertEquals("您的手机号不是联通号码，请使用江苏联通号码认证", dialogMessage());
        // No server is running in this test, and neither screen starts a next step.
        assertTrue(next(unionpay) == null && next(unicom) == null);
    }

    @Test
    public void operatorFormShowsTheConfiguredTipsAndIsSentTheAlipayWay() throws Exception {
        // The third argument, left null here, is the URL slot that the offline-page test uses
        // instead.
        RegisterTesting.module("alipay_reg_tips", "请用本人支付宝认证", null);
        RegisterOnLineSecondActivity screen = second(200);
        assertEquals("请用本人支付宝认证", text(screen, R.id.text_tips));
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/user/alipay/regist", body -> "{\"code\":20001,\"msg\":\"未通过\"}");
            type(screen, R.id.edit_alipay_name, "张三");
            type(screen, R.id.edit_alipay_idnum, ID);
            type(screen, R.id.edit_alipay_tel, TEL);
            ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
            tap(screen.findViewById(R.id.btn_next));
            waitFor(() -> !server.requests.isEmpty());
            // The refusal with code 20001 causes no second request.
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /user/alipay/regist"));
        }
    }

    @Test
    public void linksInTheTipsOpenTheHelpPageAndTheBankList() {
        RegisterOnLineSecondActivity social = second(0);
        clickLink(social);
        Intent help = next(social);
        assertEquals(WebViewLoadActivity.class.getName(), help.getComponent().getClassName());
        // The help page is chosen by the WEBVIEW_KEY extra, not by a URL.
        assertEquals("key_socail_register_help", help.getStringExtra("WEBVIEW_KEY"));

        RegisterOnLineSecondActivity unionpay = second(13);
        clickLink(unionpay);
        assertEquals(RegisterBankListActivity.class.getName(), next(unionpay).getComponent().getClassName());
    }

    /**
     * Finds the tips text's ClickListenerSpan, requires exactly one, and calls its onClick
     * directly with the tips view.
     */
    private static void clickLink(RegisterOnLineSecondActivity screen) {
        TextView tips = screen.findViewById(R.id.text_tips);
        RegisterOnLineSecondActivity.ClickListenerSpan[] links = ((Spanned) tips.getText()).getSpans(0,
                tips.getText().length(), RegisterOnLineSecondActivity.ClickListenerSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tips);
    }

    /**
     * The third screen sends the code by itself when it opens, so the first recorded request is
     * sendCode with the phone number from the extras.
     */
    @Test
    public void smsStepSendsTheCodeAndOpensThePasswordStep() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/sms/sendCode", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            server.answer("/user/regist/smscode/verify", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            RegisterOnLineThirdActivity screen = open(RegisterOnLineThirdActivity.class, new Intent()
                    .putExtra("register_type", 13).putExtra("register_tel", TEL).putExtra("id", "u-1"));
            assertEquals("银联卡实名认证", text(screen, R.id.text_title));
            // Waits until the countdown text appears, which happens only after a successful send.
            waitFor(() -> text(screen, R.id.text_send).contains("分"));
            assertTrue(server.requests.get(0), server.requests.get(0).contains("mobile=" + TEL));
            assertTrue(text(screen, R.id.text_send).endsWith("秒后\n可重新发送验证码"));
            // While the countdown runs, the resend area is disabled.
            assertFalse(screen.findViewById(R.id.linear_send).isEnabled());

            type(screen, R.id.edit_code, "246810");
            tap(screen.findViewById(R.id.btn_next));
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            // The second request is the verification, carrying the typed code and the "id" extra
            // as userId.
            assertTrue(server.requests.get(1), server.requests.get(1).contains("code=246810")
                    && server.requests.get(1).contains("userId=u-1"));
            assertEquals("您已验证成功", text(screen, R.id.text_send));
            Intent fourth = next(screen);
            assertEquals(RegisterOnLineFourthActivity.class.getName(), fourth.getComponent().getClassName());
            assertEquals(TEL, fourth.getStringExtra("register_tel"));
            assertEquals("u-1", fourth.getStringExtra("id"));
        }
    }

    @Test
    public void failedSmsSendLetsTheUserAskAgain() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/sms/sendCode", body -> "{\"code\":20001,\"msg\":\"发送过于频繁\"}");
            RegisterOnLineThirdActivity screen = open(RegisterOnLineThirdActivity.class, new Intent()
                    .putExtra("register_type", 13).putExtra("register_tel", TEL).putExtra("id", "u-1"));
            // A refused send puts the resend label back at once instead of counting down, and
            // re-enables the area.
            waitFor(() -> "重新发送验证码".equals(text(screen, R.id.text_send)));
            assertEquals("重新发送验证码", text(screen, R.id.text_send));
            assertTrue(screen.findViewById(R.id.linear_send).isEnabled());
        }
    }

    /**
     * A failed send does not block verification: the typed code is still checked and the password
     * step opens.
     */
    @Test
    public void codeTypedAfterAFailedSendStillOpensThePasswordStep() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/sms/sendCode", body -> "{\"code\":20001,\"msg\":\"发送过于频繁\"}");
            server.answer("/user/regist/smscode/verify", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            RegisterOnLineThirdActivity screen = open(RegisterOnLineThirdActivity.class, new Intent()
                    .putExtra("register_type", 13).putExtra("register_tel", TEL).putExtra("id", "u-1"));
            waitFor(() -> "重新发送验证码".equals(text(screen, R.id.text_send)));
            type(screen, R.id.edit_code, "246810");
            tap(screen.findViewById(R.id.btn_next));
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(RegisterOnLineFourthActivity.class.getName(), next(screen).getComponent().getClassName());
        }
    }

    @Test
    public void passwordStepChecksThePasswordAndSetsItWithItsHash() throws Exception {
        RegisterOnLineFourthActivity screen = open(RegisterOnLineFourthActivity.class, new Intent()
                .putExtra("register_type", 13).putExtra("register_tel", TEL).putExtra("id", "u-1"));
        assertEquals("银联卡实名认证", text(screen, R.id.text_title));
        assertEquals(TEL, text(screen, R.id.text_loginname));
        type(screen, R.id.edit_password, "abc12");
        type(screen, R.id.edit_repassword, "abc12");
        tap(screen.findViewById(R.id.btn_done));
        // "abc12" has 5 characters, below the minimum of 6, so the length toast comes before the
        // match check.
        assertEquals("请输入6-20位英文字母、数字或符号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edit_password, "abc123");
        tap(screen.findViewById(R.id.btn_done));
        // "abc123" against the repeat "abc12" passes the length check and fails the match check.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

        // The server starts only now, because the local checks above send nothing.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/user/password", body -> "{\"code\":10000,\"msg\":\"设置成功\"}");
            type(screen, R.id.edit_repassword, "abc123");
            tap(screen.findViewById(R.id.btn_done));
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            String sent = server.requests.get(0);
            // The password travels as its hex MD5, computed with md5 below, next to the
            // registration id.
            assertTrue(sent, sent.startsWith("POST /user/password") && sent.contains("password=" + md5("abc123"))
                    && sent.contains("userId=u-1"));
            // The success toast shows the server's msg.
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            assertEquals("com.gardetia.smartcity.activities.LoginActivity", next(screen).getComponent().getClassName());
            // On success, the phone number is saved as the account the login screen will offer.
            assertEquals(TEL, UserPrefs.getInstance(screen).load("user_account"));
        }
    }

    /**
     * Hashes the UTF-8 bytes; the %032x format pads to 32 hex digits, keeping leading zeros that
     * BigInteger would drop; a digest starting with byte 0x0a gives "0a…".
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
