package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.Md5Util;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The last step of password recovery: the phone step (BackPasswordTelActivity) opens it with the user id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackPasswordThirdActivityTest {

    private BackPasswordTelActivity phoneStep;

    @Before
    public void fresh() throws Exception {
        FreshStores.reset();
        TokenRefreshManager.getInstance();
    }

    /** The phone step's countdown is a Timer that nothing stops before three minutes are up. */
    @After
    public void stopCountdown() throws Exception {
        if (phoneStep != null) {
            // The Timer is in a private field, reached by reflection.
            Field timer = BackPasswordTelActivity.class.getDeclaredField("countdownTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(phoneStep)).cancel();
        }
    }

    /**
     * The throttle is reset before every tap, because this test taps several times in quick
     * succession.
     */
    private static void tap(View view) throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    /**
     * Returns on timeout without failing; callers assert afterwards, so the failure says what is
     * missing.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
    }

    /** Opens the last step as the phone step does once the server accepts the SMS code. */
    private BackPasswordThirdActivity openFromPhoneStep(LocalServer city) throws Exception {
        // Registered before the tap, so the verification succeeds and the phone step opens the
        // last step.
        city.answer("/user/regist/smscode/verify", body -> "{\"code\":10000,\"msg\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackPasswordTelActivity.class);
        intent.putExtra("account", "13800138000");
        intent.putExtra("userid", "u42");
        // The phone step is opened with an empty user status.
        intent.putExtra("userstatus", "");
        phoneStep = Robolectric.buildActivity(BackPasswordTelActivity.class, intent).setup().get();
        ((TextView) phoneStep.findViewById(R.id.edit_code)).setText("123456");
        tap(phoneStep.findViewById(R.id.btn_next));
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand back the intent it found.
        waitFor(() -> (next[0] = shadowOf(phoneStep).getNextStartedActivity()) != null);
        String verify = PortalTesting.request(city, "/user/regist/smscode/verify");
        assertTrue(String.valueOf(city.requests), verify != null && verify.contains("code=123456")
                && verify.contains("phone=13800138000") && verify.contains("userId=u42"));
        assertEquals(BackPasswordThirdActivity.class.getName(), next[0].getComponent().getClassName());
        // Built from the intent the phone step really made, so the last step gets exactly the
        // extras that step passes.
        return Robolectric.buildActivity(BackPasswordThirdActivity.class, next[0]).setup().get();
    }

    /** The intent as the phone step builds it (BackPasswordTelActivity, request 100007). */
    private static BackPasswordThirdActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackPasswordThirdActivity.class);
        // "userid" is the only extra the last step needs.
        intent.putExtra("userid", "u42");
        return Robolectric.buildActivity(BackPasswordThirdActivity.class, intent).setup().get();
    }

    private static void enter(Activity screen, String password, String again) {
        ((TextView) screen.findViewById(R.id.edit_password)).setText(password);
        ((TextView) screen.findViewById(R.id.edit_repassword)).setText(again);
    }

    @Test
    public void theNewPasswordIsSentForTheUserAndTheLoginScreenOpens() throws Exception {
        try (LocalServer city = new LocalServer(80)) {
            city.answer("/user/password/retrieve", body -> "{\"code\":10000,\"msg\":\"密码已重置\"}");
            // Set to "0" so the test can show that a successful reset clears the login mode to "".
            ZjsyApplication.getInstance().setLoginMode("0");
            BackPasswordThirdActivity screen = openFromPhoneStep(city);
            assertEquals("找回密码", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            enter(screen, "secret1", "secret1");
            tap(screen.findViewById(R.id.btn_done));
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
            String put = PortalTesting.request(city, "/user/password/retrieve");
            // The new password goes by PUT as a plain MD5, unlike the login, which sends a salted
            // hash.
            assertTrue(String.valueOf(city.requests), put != null && put.startsWith("PUT ")
                    && put.contains("password=" + Md5Util.md5("secret1")) && put.contains("userId=u42"));
            assertEquals("com.gardetia.smartcity.activities.LoginActivity", next[0].getComponent().getClassName());
            assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
            assertEquals("", ZjsyApplication.getInstance().getLoginMode());
        }
    }

    @Test
    public void passwordsThatAreMissingShortOrDifferentAreRefusedUnsent() throws Exception {
        try (LocalServer city = new LocalServer(80)) {
            BackPasswordThirdActivity screen = open();
            // Listed in the order the screen checks them. Each case leaves only the fields it
            // tests wrong: "abc12" has 5 characters, too short for the format.
            String[][] cases = {
                    {"", "secret1", "请输入输入密码"},
                    {"secret1", "", "请输入确认密码"},
                    {"abc12", "abc12", screen.getString(R.string.password_format_wrong)},
                    {"secret1", "secret2", "输入的密码不一致"},
            };
            for (String[] c : cases) {
                enter(screen, c[0], c[1]);
                tap(screen.findViewById(R.id.btn_done));
                // The looper is paused; idling shows the toast before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            }
            // No case sent anything.
            assertNull(PortalTesting.request(city, "/user/password/retrieve"));
        }
    }

    @Test
    public void aRefusalShowsTheServersMessageAndStaysOnTheStep() throws Exception {
        try (LocalServer city = new LocalServer(80)) {
            // Any code other than 10000 is a refusal; its msg is shown as given.
            city.answer("/user/password/retrieve", body -> "{\"code\":20001,\"msg\":\"验证已过期\"}");
            BackPasswordThirdActivity screen = open();
            enter(screen, "secret1", "secret1");
            tap(screen.findViewById(R.id.btn_done));
            // The toast appears only after the server's answer arrives.
            waitFor(() -> "验证已过期".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("验证已过期", ShadowToast.getTextOfLatestToast());
            // A refusal starts no screen.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
