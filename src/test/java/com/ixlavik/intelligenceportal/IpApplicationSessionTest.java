/*
 * Tests the portal application's session and database. In the first test, the login screen posts
 * an account and password to a LocalServer on port 80. The user id from the token answer must then
 * be held by IpApplication and sent by the home screen in its offline-message request. The home
 * screen's controller is kept in a field so that the @After method can finish requests and destroy
 * it before the stores are reset. The second test writes one Cache row through the portal's
 * ORMLite helper and reads it back by key.
 */
package com.ixlavik.intelligenceportal;

import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.database.DatabaseHelper;
import com.ixlavik.intelligenceportal.net.Cache;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The portal Application's session: the user id that the login answer gives is kept by
 * IpApplication and read from there by the screens (the home screen's offline-message request).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class IpApplicationSessionTest {

    @Before
    public void fresh() throws Exception {
        FreshStores.reset();
    }

    /**
     * Set only by the login test, and null otherwise, so reset skips destroying it.
     */
    private ActivityController<NewMainActivity> main;

    /** The home screen keeps itself in a static and refreshes the token with a Timer until it is destroyed. */
    @After
    public void reset() throws Exception {
        CityTesting.finishRequests();
        if (main != null) {
            main.pause().stop().destroy();
        }
        FreshStores.reset();
    }

    /**
     * A token answer with code 10000 whose body carries the user id u-9 along with the tokens.
     */
    private static final String LOGIN_OK = "{\"code\":10000,\"msg\":\"\",\"body\":{\"accessToken\":\"tok-1\","
            + "\"openid\":\"oid-1\",\"userId\":\"u-9\",\"refreshToken\":\"ref-1\",\"tokenType\":\"bearer\","
            + "\"expire\":\"7200\",\"gestureEnabled\":\"false\"}}";

    @Test
    public void theUserIdOfTheLoginAnswerIsTheSessionThatTheHomeScreenSends() throws Exception {
        // The privacy flag is stored as accepted before the login screen is built.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/oauth/token", body -> LOGIN_OK);
            // Any path other than the token path gets a non-success code.
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
            ((EditText) login.findViewById(R.id.zjsy_login_edtaccount)).setText("13800000000");
            ((EditText) login.findViewById(R.id.zjsy_login_edtpassword)).setText("right");
            login.findViewById(R.id.zjsy_login_btnlogin).performClick();
            // The login must start an activity, and it must be the home screen.
            Intent home = waitFor(() -> shadowOf(login).getNextStartedActivity());
            assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("u-9", IpApplication.getInstance().getAppUserId());

            main = Robolectric.buildActivity(NewMainActivity.class, home).setup();
            // Waits for the offline-message request and expects the login's user id, not a stored
            // preference, in its text.
            String sent = waitFor(() -> server.requests.stream()
                    .filter(r -> r.contains("/user/push/pushOfflineMsg.do")).findFirst().orElse(null));
            assertNotNull(sent);
            assertEquals(true, sent.contains("userId=u-9"));
        }
    }

    @Test
    public void thePortalDatabaseOpensAndKeepsAReply() throws Exception {
        DatabaseHelper database = DatabaseHelper.getInstance();
        try {
            Dao<Cache, String> caches = database.getDao(RuntimeEnvironment.getApplication(), Cache.class);
            Cache reply = new Cache();
            reply.key = "k1";
            reply.responseResult = "{}";
            // Creates a row with key k1 and reads it back by that id, checking that the stored
            // result text comes back unchanged.
            caches.create(reply);
            assertEquals("{}", caches.queryForId("k1").responseResult);
        } finally {
            // The helper is released only when one was opened, and the field is then cleared so it
            // does not keep the released helper.
            if (database.helper != null) {
                OpenHelperManager.releaseHelper();
                database.helper = null;
            }
        }
    }
}
