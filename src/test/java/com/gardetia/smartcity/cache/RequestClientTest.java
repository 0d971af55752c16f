package com.gardetia.smartcity.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Paused looper mode: main-looper messages run only when the test idles the looper, so replies
 * reach the handler only inside the wait loop below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RequestClientTest {

    @Test
    public void portalCodesGoToThePortalAndSmartCityCodesToTheSmartCityBackend() throws Exception {
        List<Message> replies = new ArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles msg once handleMessage returns, which
                // would clear its what and obj.
                replies.add(Message.obtain(msg));
            }
        };
        // Port 13002 takes the portal codes and port 80 the smart city codes. Both servers close
        // when the try ends.
        try (LocalServer portal = new LocalServer(13002); LocalServer city = new LocalServer(80)) {
            portal.answer("/znmh_FEP/home/home.action", body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"weather\":\"晴\"}}");
            city.answer("/user/info", body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{}}");
            com.ixlavik.intelligenceportal.net.ApiRequest request =
                    new com.ixlavik.intelligenceportal.net.ApiRequest(ZjsyApplication.getInstance(), screen);

            request.send(4, new HashMap<String, Object>());
            request.send(100009, new HashMap<String, Object>());
            // Waits up to 20 seconds. Each pass runs 300 ms of main-looper time, then gives the
            // request threads 50 ms.
            long end = System.currentTimeMillis() + 20000;
            while (replies.size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }

            assertEquals(1, portal.requests.size());
            assertTrue(portal.requests.get(0), portal.requests.get(0).contains("/znmh_FEP/home/home.action"));
            assertEquals(1, city.requests.size());
            assertTrue(city.requests.get(0), city.requests.get(0).contains("/user/info"));
            assertEquals(2, replies.size());
            // The two replies can come in either order, so the home reply is picked by its what.
            Message home = replies.get(0).what == 4 ? replies.get(0) : replies.get(1);
            assertEquals(4, home.what);
            assertTrue(home.obj instanceof ApiResponse);
        }
    }
}
