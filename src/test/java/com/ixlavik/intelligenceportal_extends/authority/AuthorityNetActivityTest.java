package com.ixlavik.intelligenceportal_extends.authority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;

import java.time.Duration;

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

/** Signing in to authorise another app, opened as that app opens it (a VIEW intent with its sealed request). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AuthorityNetActivityTest {

    @Before
    public void fresh() throws Exception {
        FreshStores.reset();
    }

    /** The screen records the outside login in the record database, a singleton bound to this test's context. */
    @After
    public void forgetTheDatabase() throws Exception {
        CityTesting.finishRequests();
        PortalTesting.forgetRecordDatabase();
    }

    private static AuthorityNetActivity open() {
        // The URI's data part is an opaque sealed request; setClass sends the VIEW intent straight
        // to this activity instead of resolving it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://0a1b2c3d"))
                .setClass(RuntimeEnvironment.getApplication(), AuthorityNetActivity.class);
        // setup takes the activity through create, start and resume, so the form or the grant view
        // has already been chosen when open returns.
        return Robolectric.buildActivity(AuthorityNetActivity.class, intent).setup().get();
    }

    @Test
    public void anOutsideAppsRequestShowsTheSignInFormAndSendsAnAuthorityLogin() throws Exception {
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            // A success code with empty data, so the request can complete while the test looks
            // only at what was sent.
            portal.answer("/znmh_FEP/user/userLogin.action", body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{}}");
            AuthorityNetActivity screen = open();
            // No one is signed in, so the form (unloginXml) shows and the grant view (loginXml)
            // stays hidden.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.unloginXml).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.loginXml).getVisibility());
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            ((TextView) screen.findViewById(R.id.edit_password)).setText("secret1");
            screen.findViewById(R.id.btn_login).performClick();
            long end = System.currentTimeMillis() + 20000;
            // Alternates 300 ms of looper time with 50 ms of real sleep until the login body
            // reaches the server or 20 seconds pass.
            while (PortalTesting.loginRequest(portal) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            String sent = PortalTesting.loginRequest(portal);
            assertNotNull(String.valueOf(portal.requests), sent);
            // The body must carry loginType=7, the password as Md5Util.md5WithSalt produces it
            // rather than the plain text, and the first 8 characters of CredentialHasher.hash of
            // the user name.
            assertTrue(sent, sent.contains("loginType=7"));
            assertTrue(sent, sent.contains(Md5Util.md5WithSalt("secret1")));
            assertTrue(sent, sent.contains(CredentialHasher.hash("zhangsan").substring(0, 8)));
        }
    }

    @Test
    public void aSuccessfulSignInHandsTheGrantBackToTheAskingApp() throws Exception {
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            // This reply sets resultFlag to 1 and carries a user name, mobile number and ID
            // number.
            portal.answer("/znmh_FEP/user/userLogin.action", body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"resultFlag\":1,"
                    + "\"userName\":\"张三\",\"mobile\":\"13800000000\",\"idNumber\":\"320102199001011234\"}}");
            AuthorityNetActivity screen = open();
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            ((TextView) screen.findViewById(R.id.edit_password)).setText("secret1");
            screen.findViewById(R.id.btn_login).performClick();
            // Handing the grant back ends the process (System.exit).
            assertEquals("exit 0", CityTesting.exitOf(() -> {
                CityTesting.finishRequests();
                return null;
            }));
            // After the exit, the screen must have started a VIEW intent, the hand-back to the
            // asking app, and must be finishing.
            assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aSignedInPortalUserSeesTheAuthorisationWithTheirName() {
        // User type 0 together with a user name makes the screen open on the grant view without
        // sending any request.
        IpApplication.getInstance().setUserType("0");
        IpApplication.getInstance().setUserName("张三");
        AuthorityNetActivity screen = open();
        // The title is fixed text; the name field shows the user name set above.
        assertEquals("我的南京授权", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.textName)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.unloginXml).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loginXml).getVisibility());
    }

    @Test
    public void anEmptyNameOrPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            AuthorityNetActivity screen = open();
            // With both fields empty the empty-name toast appears first; once a name is entered,
            // the same click gives the empty-password toast instead.
            screen.findViewById(R.id.btn_login).performClick();
            assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            screen.findViewById(R.id.btn_login).performClick();
            assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
            // Idling runs everything posted, so a request that had been queued would reach the
            // server before the null check.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(PortalTesting.loginRequest(portal));
        }
    }
}
