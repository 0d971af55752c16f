/*
 * Walks the app's start path under Robolectric. The splash screen asks for privacy consent through
 * PrivacyDialogActivity and then goes either to the login screen or, with a saved account, logs in
 * by itself; a successful login opens NewMainActivity. The helpers openSplash, answerConsent,
 * openLogin and typeAndLogin each do one step, and the tests chain them, passing the intents read
 * from the shadows to the next screen they build. Stored state links the steps: the
 * "privacy_accepted" flag in PreferenceStore and the account, password and user id in UserPrefs
 * decide which way the splash screen goes. Requests are answered by a LocalServer on port 80,
 * whose recorded requests show what was sent.
 */
package com.gardetia.smartcity.activities;

import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.step.StepService;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The start path: splash, consent, login and the home screen, from SplashActivity as the launcher
 * opens it. Login goes to https://app.smartcity.example:80/oauth/token, answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class StartPathTest {

    @Before
    public void freshStores() throws Exception {
        FreshStores.reset();
    }


    /** Opens the splash screen on a fresh install; gives the consent request that it starts. */
    private static ShadowActivity.IntentForResult openSplash(ActivityController<SplashActivity> splash) {
        // setup takes the splash screen through create to resume; on a fresh install, that is
        // where the consent dialog gets started for a result.
        splash.setup();
        ShadowActivity.IntentForResult consent = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(PrivacyDialogActivity.class.getName(), consent.intent.getComponent().getClassName());
        // receiveResult later finds this request by the same intent, which is why the helper
        // returns it to the tests.
        assertEquals(1001, consent.requestCode);
        return consent;
    }

    private static PrivacyDialogActivity answerConsent(Intent consent, int button) {
        // The dialog is built from the very intent the splash screen started and is answered with
        // one of its two buttons; either button must finish it.
        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, consent).setup().get();
        dialog.findViewById(button).performClick();
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    @Test
    public void consentAcceptedLeadsToLoginScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        ShadowActivity.IntentForResult consent = openSplash(splash);
        PrivacyDialogActivity dialog = answerConsent(consent.intent, R.id.privacy_accept);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        try (LocalServer server = new LocalServer(80)) {
            // Every request gets code 40001 here, so nothing the splash screen fetches can
            // succeed.
            server.answer("/", body -> "{\"code\":40001,\"msg\":\"\"}");
            // Hands RESULT_OK back to the splash screen as if the dialog had closed; after that
            // the splash screen shows its own layout with lin_skip.
            shadowOf(splash.get()).receiveResult(consent.intent, Activity.RESULT_OK, null);
            assertNotNull(splash.get().findViewById(R.id.lin_skip));
            // The lambda drains the queued intents past the dialog ones and yields null when none
            // is left, so waitFor keeps polling until the next screen is started.
            Intent next = waitFor(() -> {
                // the consent request itself is in the list of started screens too
                Intent i = shadowOf(splash.get()).getNextStartedActivity();
                while (i != null && i.getComponent().getClassName().equals(PrivacyDialogActivity.class.getName())) {
                    i = shadowOf(splash.get()).getNextStartedActivity();
                }
                return i;
            });
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.get().isFinishing());
        }
        // The consent is kept: a second start shows the splash layout without asking again.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(again.findViewById(R.id.lin_skip));
    }

    @Test
    public void consentRefusedEndsTheActivity() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        ShadowActivity.IntentForResult consent = openSplash(splash);
        PrivacyDialogActivity dialog = answerConsent(consent.intent, R.id.privacy_refuse);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // The splash screen ends the process after finishing.
        assertEquals("exit 1", CityTesting.exitOf(() -> {
            shadowOf(splash.get()).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
            return null;
        }));
        assertTrue(splash.get().isFinishing());
        // Without consent the splash layout was never shown, so lin_skip is absent.
        assertNull(splash.get().findViewById(R.id.lin_skip));
    }

    /** The login screen as the splash screen opens it, after the consent was given. */
    private static LoginActivity openLogin() {
        // The consent flag is stored as the accepted dialog would leave it, before the login
        // screen is created.
        PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /**
     * Fills both fields and presses the login button; the input checks and the request start from
     * that click.
     */
    private static void typeAndLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.zjsy_login_edtaccount)).setText(account);
        ((EditText) login.findViewById(R.id.zjsy_login_edtpassword)).setText(password);
        ((Button) login.findViewById(R.id.zjsy_login_btnlogin)).performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // The token endpoint answers code 40001 with a message, and the test expects that
            // message word for word in a toast.
            server.answer("/oauth/token", body -> "{\"code\":40001,\"msg\":\"用户名或密码错误\"}");
            LoginActivity login = openLogin();
            typeAndLogin(login, "13800000000", "wrong");
            String shown = waitFor(ShadowToast::getTextOfLatestToast);
            assertEquals("用户名或密码错误", shown);
            // The request line and the form body show a POST to the token path carrying the typed
            // account as username.
            assertTrue(server.requests.get(0).startsWith("POST /oauth/token"));
            assertTrue(server.requests.get(0).contains("username=13800000000"));
            // A failed login starts no other screen.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    /**
     * Checks that input rejected on the device never reaches the server.
     */
    @Test
    public void accountThatIsNeitherPhoneNorIdCardSendsNothing() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            LoginActivity login = openLogin();
            // "12345" fails the account check, so a toast asks for a correct phone or ID number.
            typeAndLogin(login, "12345", "secret");
            assertEquals("请输入正确的手机号或身份证号", ShadowToast.getTextOfLatestToast());
            // A valid phone number with an empty password fails the next check.
            typeAndLogin(login, "13800000000", "");
            assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
            // Gives any asynchronous request 200 ms to reach the server before checking that none
            // came.
            Thread.sleep(200);
            assertTrue(server.requests.isEmpty());
        }
    }

    /**
     * Token answer with code 10000; its userId "u-1" is the value the auto-login test later finds
     * in UserPrefs.
     */
    private static final String LOGIN_OK = "{\"code\":10000,\"msg\":\"\",\"body\":{\"accessToken\":\"tok-1\","
            + "\"openid\":\"oid-1\",\"userId\":\"u-1\",\"refreshToken\":\"ref-1\",\"tokenType\":\"bearer\","
            + "\"expire\":\"7200\",\"gestureEnabled\":\"false\"}}";

    /** The server's module list: one module, under a key of the home screen's module grid. */
    private static final String MENU = "{\"code\":10000,\"msg\":\"\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"m1\",\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交到站查询\",\"menuType\":\"1\","
            + "\"menuHref\":\"https://app.smartcity.example:80/bus\",\"isPassword\":\"0\"}]}}";

    @Test
    public void loginAnsweredByTheServerReachesTheHomeScreenWithItsModules() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/oauth/token", body -> LOGIN_OK);
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            LoginActivity login = openLogin();
            typeAndLogin(login, "13800000000", "right");
            // The started intent is the home screen, marked with msg_login set to true.
            Intent home = waitFor(() -> shadowOf(login).getNextStartedActivity());
            assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(home.getBooleanExtra("msg_login", false));
            assertTrue(login.isFinishing());
            // The typed account is saved under user_account, the same key the auto-login tests
            // seed directly.
            assertEquals("13800000000", UserPrefs.getInstance(login).load("user_account"));
            assertEquals("0", ZjsyApplication.getInstance().getLoginMode());

            // The home screen is built from the login's intent, extras included, and the menu list
            // it asks for is answered by MENU.
            NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, home).setup().get();
            // The module keyed ha_city_gjcx appears under the menu's name and is visible.
            View module = waitFor(() -> findText(main.getWindow().getDecorView(), "公交到站查询"));
            assertNotNull(module);
            assertEquals(View.VISIBLE, module.getVisibility());
        }
    }

    /**
     * With consent, account and password already stored, the splash screen logs in by itself,
     * without the login screen.
     */
    @Test
    public void savedAccountLogsInFromTheSplashScreen() throws Exception {
        PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
        UserPrefs prefs = UserPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.save("user_account", "13800000000");
        prefs.save("user_password", "right");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/oauth/token", body -> LOGIN_OK);
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
            assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("u-1", UserPrefs.getInstance(splash).load("user_id"));
            // anyMatch is used because other requests may be recorded before or after the token
            // request.
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /oauth/token") && r.contains("username=13800000000")));
        }
    }

    @Test
    public void refusedAutoLoginGoesToTheLoginScreen() throws Exception {
        PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
        UserPrefs prefs = UserPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.save("user_account", "13800000000");
        // The stored password no longer matches, and the server answers it with 40001.
        prefs.save("user_password", "changed");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/oauth/token", body -> "{\"code\":40001,\"msg\":\"密码已修改\"}");
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
            // A refused automatic login falls back to the login screen.
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Checks that the splash screen's binding to StepService is undone when the screen is
     * destroyed.
     */
    @Test
    public void closedSplashScreenKeepsNoBindingToTheStepCounter() throws Exception {
        PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock reads today, not 0
        // A created StepService whose binder is registered with the shadow application, so a
        // bindService from the splash screen connects to this instance.
        StepService steps = Robolectric.buildService(StepService.class).create().get();
        shadowOf(steps.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(steps, StepService.class), steps.onBind(null));
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // Setting up the splash screen made exactly one service binding.
            assertEquals(1, shadowOf(splash.get().getApplication()).getBoundServiceConnections().size());
            // Waits until the splash screen has started its next screen before tearing it down.
            assertNotNull(waitFor(() -> shadowOf(splash.get()).getNextStartedActivity()));
            // Pause, stop and destroy run in the order a closing screen goes through; afterwards
            // no connection may remain bound.
            splash.pause().stop().destroy();
            assertTrue(shadowOf(splash.get().getApplication()).getBoundServiceConnections().isEmpty());
        }
    }
}
