/*
 * Robolectric tests for the login screen against a LocalServer on port 13002 that answers
 * userLogin.action with canned JSON. Tests type a name and password and click login, then wait
 * either by polling PortalTesting.loginRequest or by calling CityTesting.finishRequests. They
 * check what the request carries, the refusal of an empty password, a refused and then a
 * successful login, the preferences stored with both check boxes off, and a wake lock that follows
 * the screen's lifecycle. After each test, outstanding requests, the record database and
 * FreshStores are cleared.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.newregister.RegisetrUnderTipActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * In paused looper mode, posted work runs only when a test idles the main looper or finishes the
 * requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

    /** A login answered in time records itself and marks the session logged in: both are forgotten. */
    @After
    public void finishRequests() throws Exception {
        // Requests are finished first, so a reply handled late cannot record itself after the
        // database has been forgotten.
        CityTesting.finishRequests();
        PortalTesting.forgetRecordDatabase();
        FreshStores.reset();
    }

    /**
     * Built through setup, the screen is resumed and its views can be used at once.
     */
    private static LoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginSendsTheEncodedNameAndTheSaltedPasswordHashToThePortal() throws Exception {
        // The request layer makes its Handler on the thread that first asks (see the portalreg notes).
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            // The reply's empty data is enough here, since this test only checks the outgoing
            // request.
            portal.answer("/znmh_FEP/user/userLogin.action", body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{}}");
            LoginActivity screen = open();
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            ((TextView) screen.findViewById(R.id.edit_password)).setText("secret1");
            screen.findViewById(R.id.btn_login).performClick();
            // Waits up to 20 s of real time, idling 300 ms of simulated time each round so the
            // request can be posted and recorded.
            long end = System.currentTimeMillis() + 20000;
            while (PortalTesting.loginRequest(portal) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            String sent = PortalTesting.loginRequest(portal);
            assertTrue(String.valueOf(portal.requests), sent != null);
            // The request must carry the salted MD5 of the typed password, computed here with the
            // same Md5Util call.
            assertTrue(sent, sent.contains(Md5Util.md5WithSalt("secret1")));
            // Only the first eight characters of the encoded name are required to appear in the
            // request.
            assertTrue(sent, sent.contains(CredentialHasher.encode("zhangsan").substring(0, 8)));
        }
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            LoginActivity screen = open();
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            screen.findViewById(R.id.btn_login).performClick();
            // Validation runs within the click, so one idle is enough and no server wait is
            // needed.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
            assertEquals(null, PortalTesting.loginRequest(portal));
        }
    }

    /** Opened from the registration notice's 去登录: a refusal shows the portal's message, a login goes on. */
    @Test
    public void aRefusalShowsItsMessageAndALoginSignsTheUserInAndGoesOn() throws Exception {
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            // The answer depends on the body: the salted hash of the right password gets
            // resultFlag 1 with userId "u-5", and anything else gets resultFlag 6 with a
            // retMessage, which the screen shows as a toast.
            portal.answer("/znmh_FEP/user/userLogin.action", body -> body.contains(Md5Util.md5WithSalt("secret1"))
                    ? "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"resultFlag\":1,\"userId\":\"u-5\"}}"
                    : "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"resultFlag\":6,\"retMessage\":\"密码不正确\"}}");
            RegisetrUnderTipActivity notice = Robolectric.buildActivity(RegisetrUnderTipActivity.class).setup().get();
            notice.findViewById(R.id.btn_done).performClick();
            // The login screen is built from the very intent the notice's done button started.
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                    shadowOf(notice).getNextStartedActivity()).setup().get();
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            ((TextView) screen.findViewById(R.id.edit_password)).setText("wrong");
            screen.findViewById(R.id.btn_login).performClick();
            // Lets the login request and its reply finish before the toast is read.
            CityTesting.finishRequests();
            assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());

            ((TextView) screen.findViewById(R.id.edit_password)).setText("secret1");
            screen.findViewById(R.id.btn_login).performClick();
            CityTesting.finishRequests();
            // The user id comes from the successful reply's userId.
            assertEquals("u-5", IpApplication.getInstance().getAppUserId());
            assertEquals(VerifyTypeActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // After starting the next screen, the login screen finishes itself.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aLoginWithRememberAndAutoLoginUncheckedKeepsNeither() throws Exception {
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            portal.answer("/znmh_FEP/user/userLogin.action",
                    body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"resultFlag\":1,\"userId\":\"u-5\"}}");
            LoginActivity screen = open();
            // The on, off, off sequence leaves both boxes unchecked. Turning auto-login on also
            // turns remember on, so remember needs its own click.
            screen.findViewById(R.id.check_auto).performClick(); // on, which also turns remember on
            screen.findViewById(R.id.check_auto).performClick(); // off
            screen.findViewById(R.id.check_remb_password).performClick(); // off
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            ((TextView) screen.findViewById(R.id.edit_password)).setText("secret1");
            screen.findViewById(R.id.btn_login).performClick();
            CityTesting.finishRequests();
            assertEquals("u-5", IpApplication.getInstance().getAppUserId());
            SharedPreferences stored = screen.getSharedPreferences("spName", Context.MODE_PRIVATE);
            // The -1 defaults make a missing key fail the check. With both boxes off, both flags
            // are stored as 1 and no password is stored.
            assertEquals(1, stored.getInt("blnRemindPas", -1));
            assertEquals(1, stored.getInt("blnAutoLogin", -1));
            assertNull(stored.getString("passWord", null));
        }
    }

    /** Hidden behind the register screen, the login screen holds no wake lock; back in front, it holds it again. */
    @Test
    public void theWakeLockIsHeldOnlyWhileTheScreenIsShown() throws Exception {
        // The controller is kept so the test can drive the lifecycle by hand; setup leaves the
        // screen resumed, holding the wake lock.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        controller.get().findViewById(R.id.text_register).performClick();
        // Starting another screen does not move this one's lifecycle in Robolectric, so it is
        // paused and stopped by hand next.
        assertEquals(RegisterTypeNewActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
        // getLatestWakeLock returns the lock most recently created, which the screen released when
        // it stopped.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // restart then resume, the order Android uses when a stopped screen returns to the front.
        controller.restart().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
