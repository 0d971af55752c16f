package com.gardetia.smartcity.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TokenRefreshManagerTest {
    private final List<Integer> delivered = new ArrayList<>();
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            delivered.add(msg.what);
        }
    };

    /**
     * Waits up to 20 seconds for done. Each pass idles 600 ms of main-looper time so delayed
     * refresh retries get to run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            Thread.sleep(50);
        }
    }

    /**
     * Counts the recorded requests whose text holds path.
     */
    private static long count(LocalServer server, String path) {
        return server.requests.stream().filter(r -> r.contains(path)).count();
    }

    @Test
    public void expiredSessionWhoseRefreshKeepsFailingIsSentBackToLogin() throws Exception {
        ZjsyApplication app = ZjsyApplication.getInstance();
        // The mode starts at "0", so seeing it cleared to "" shows the session was sent back to
        // login.
        app.setLoginMode("0");
        UserPrefs.getInstance(app).save("user_refreshToken", "r-1");
        UserPrefs.getInstance(app).save("user_openid", "o-1");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> "{\"code\":1004,\"msg\":\"token expired\"}");
            server.answer("/oauth/token", body -> "{\"code\":4001,\"msg\":\"invalid refresh token\"}");

            Map<String, String> params = new HashMap<>();
            params.put("t", TimeUtil.getTimestamp());
            new ApiRequest(app, screen).request(100031, params);
            // Waits for both the fourth refresh and the cleared mode, so the asserts never run
            // between two retries.
            waitFor(() -> count(server, "/oauth/token") >= 4 && "".equals(app.getLoginMode()));

            // Exactly four refresh calls are made. Each carries the stored refresh token r-1 as a
            // refresh_token grant.
            assertEquals(4, count(server, "/oauth/token"));
            assertTrue(server.requests.stream().filter(r -> r.contains("/oauth/token"))
                    .allMatch(r -> r.contains("refresh_token=r-1") && r.contains("grant_type=refresh_token")));
            assertEquals("", app.getLoginMode());
            assertEquals("", UserPrefs.getInstance(app).load("user_openid"));
            // The 1004 answer goes to the refresh path and is never delivered as 100031.
            assertTrue("the expired answer never reaches the screen", delivered.isEmpty());
        }
    }

    @Test
    public void refreshedTokenIsSavedAndTheQueuedRequestIsSentAgain() throws Exception {
        ZjsyApplication app = ZjsyApplication.getInstance();
        UserPrefs.getInstance(app).save("user_refreshToken", "r-1");
        int[] menuCalls = {0};
        try (LocalServer server = new LocalServer(80)) {
            // The first menu call answers 1004 and later ones answer 10000. A second call can
            // therefore only be the resend after the refresh.
            server.answer("/app/menu/list", body -> ++menuCalls[0] == 1
                    ? "{\"code\":1004,\"msg\":\"token expired\"}" : "{\"code\":10000,\"msg\":\"ok\",\"data\":{}}");
            server.answer("/oauth/token", body -> "{\"code\":10000,\"body\":{\"accessToken\":\"a-2\",\"refreshToken\":\"r-2\",\"tokenType\":\"bearer\"}}");

            new ApiRequest(app, screen).request(100031, new HashMap<String, String>());
            waitFor(() -> delivered.contains(100031));

            // Two calls: the expired one and the resend.
            assertEquals(2, menuCalls[0]);
            assertEquals("a-2", UserPrefs.getInstance(app).load("user_accessToken"));
            assertEquals("r-2", UserPrefs.getInstance(app).load("user_refreshToken"));
        }
    }
}
