package com.ixlavik.intelligenceportal.activity.newregister;

import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.tap;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.type;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.widget.CheckBox;

import com.alipay.sdk.app.AuthTask;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.R;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Registration with Alipay authorisation: the backend hands the merchant's key, the app builds the
 * authorisation request, signs it (RSA over SHA-1, Base64) and sends Alipay's answer back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class, shadows = AlipayRegisterTest.RecordingAuthTask.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AlipayRegisterTest {
    /**
     * Matches the number typed into the form; the SMS step must receive this same number as
     * register_tel.
     */
    private static final String TEL = "18612345678";

    /** Keeps each authorisation request that reaches the Alipay client, which then answers as usual. */
    @Implements(value = AuthTask.class, isInAndroidSdk = false)
    public static class RecordingAuthTask {
        /**
         * Static because every AuthTask gets its own shadow instance; cleared after each test so
         * index 0 is always this test's request.
         */
        static final List<String> requests = new CopyOnWriteArrayList<>();
        @RealObject
        AuthTask real;

        @Implementation
        public Map<String, String> authV2(String authInfo, boolean showLoading) {
            requests.add(authInfo);
            // @Direct calls the real authV2, so recording never changes the answer;
            // AuthTask.answerWith still decides what the app gets back.
            return reflector(Client.class, real).authV2(authInfo, showLoading);
        }
    }

    @ForType(AuthTask.class)
    interface Client {
        @Direct
        Map<String, String> authV2(String authInfo, boolean showLoading);
    }

    @Before
    public void requestLayer() {
        RegisterTesting.onMainThread();
    }

    @After
    public void forgetAnswer() {
        // The cancel test sets no answer, so the answer given by another test must not carry over
        // to it.
        AuthTask.answerWith(null);
        RecordingAuthTask.requests.clear();
    }

    private static RegisterOnLineSecondActivity fillAlipayForm() {
        RegisterOnLineSecondActivity screen = Robolectric.buildActivity(RegisterOnLineSecondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterOnLineSecondActivity.class)
                        .putExtra("register_type", 16)).setup().get();
        type(screen, R.id.edit_alipay_name, "张三");
        type(screen, R.id.edit_alipay_idnum, "32010219900101123X");
        type(screen, R.id.edit_alipay_tel, TEL);
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        return screen;
    }

    private static LocalServer backend(KeyPair merchant) throws Exception {
        // The backend hands the private key as Base64 of its PKCS#8 encoding, which is what
        // getEncoded gives for an RSA key.
        String key = Base64.getEncoder().encodeToString(merchant.getPrivate().getEncoded());
        // One server serves both the registration and the call-back. Its requests are kept in
        // arrival order, so index 1 below is the call-back.
        return new LocalServer(80)
                .answer("/user/alipay/regist", body -> "{\"code\":10000,\"msg\":\"ok\",\"body\":{\"pid\":\"2088001\","
                        + "\"privateKey\":\"" + key + "\",\"appid\":\"2016002\",\"id\":\"u-7\"}}")
                .answer("/user/alipay/call", body -> "{\"code\":10000,\"msg\":\"ok\"}");
    }

    private static KeyPair merchantKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    public void signedAuthorisationIsSentAndAlipaysAnswerLeadsToTheSmsStep() throws Exception {
        KeyPair merchant = merchantKey();
        Map<String, String> granted = new HashMap<>();
        // The answer of a granted authorisation; the app must pass resultStatus on to
        // /user/alipay/call.
        granted.put("resultStatus", "9000");
        granted.put("result", "success=true&result_code=200&auth_code=A1");
        granted.put("memo", "");
        AuthTask.answerWith(granted);
        try (LocalServer server = backend(merchant)) {
            RegisterOnLineSecondActivity screen = fillAlipayForm();
            tap(screen.findViewById(R.id.btn_next));
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

            String request = RecordingAuthTask.requests.get(0);
            // Everything before "&sign=" is the signed text. The value after it starts at at + 6,
            // 6 being the length of "&sign=".
            int at = request.indexOf("&sign=");
            String signed = request.substring(0, at);
            // sign_type=RSA is the last signed field, so the signature must be computed after it
            // is appended.
            assertTrue(signed, signed.startsWith("apiname=com.alipay.account.auth&app_id=2016002&")
                    && signed.contains("&pid=2088001&") && signed.endsWith("&sign_type=RSA"));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(merchant.getPublic());
            check.update(signed.getBytes("UTF-8"));
            // The signature is URL-encoded Base64, so it is URL-decoded before it is
            // Base64-decoded.
            byte[] sign = Base64.getDecoder().decode(URLDecoder.decode(request.substring(at + 6), "UTF-8"));
            assertTrue("the request carries a valid signature of its own text", check.verify(sign));

            String answer = server.requests.get(1);
            // userId comes from the id in the registration answer ("u-7").
            assertTrue(answer, answer.startsWith("PUT /user/alipay/call") && answer.contains("resultStatus=9000")
                    && answer.contains("userId=u-7"));
            Intent third = shadowOf(screen).getNextStartedActivity();
            assertEquals(RegisterOnLineThirdActivity.class.getName(), third.getComponent().getClassName());
            assertEquals(16, third.getIntExtra("register_type", -1));
            assertEquals(TEL, third.getStringExtra("register_tel"));
        }
    }

    @Test
    public void cancelledAuthorisationSendsNothingBack() throws Exception {
        try (LocalServer server = backend(merchantKey())) {
            RegisterOnLineSecondActivity screen = fillAlipayForm();
            tap(screen.findViewById(R.id.btn_next));
            waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
            // Only the registration request arrived: a cancelled authorisation sends no call-back.
            assertEquals(1, server.requests.size());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
