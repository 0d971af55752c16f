package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

    /** A login answered in time records itself and marks the session logged in: both are forgotten. */
    @After
    public void finishRequests() throws Exception {
        CityTesting.finishRequests();
        PortalTesting.forgetRecordDatabase();
        FreshStores.reset();
    }

    private static LoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginSendsTheEncodedNameAndTheSaltedPasswordHashToThePortal() throws Exception {
        // The request layer makes its Handler on the thread that first asks (see the portalreg notes).
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            portal.answer("/znmh_FEP/user/userLogin.action", body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{}}");
            LoginActivity screen = open();
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            ((TextView) screen.findViewById(R.id.edit_password)).setText("secret1");
            screen.findViewById(R.id.btn_login).performClick();
            long end = System.currentTimeMillis() + 20000;
            while (PortalTesting.loginRequest(portal) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            String sent = PortalTesting.loginRequest(portal);
            assertTrue(String.valueOf(portal.requests), sent != null);
            assertTrue(sent, sent.contains(Md5Util.md5WithSalt("secret1")));
            assertTrue(sent, sent.contains(CredentialHasher.encode("zhangsan").substring(0, 8)));
        }
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            LoginActivity screen = open();
            ((TextView) screen.findViewById(R.id.edit_name)).setText("zhangsan");
            screen.findViewById(R.id.btn_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
            assertEquals(null, PortalTesting.loginRequest(portal));
        }
    }
}
