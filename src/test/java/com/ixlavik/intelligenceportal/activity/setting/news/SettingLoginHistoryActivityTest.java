package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingLoginHistoryActivityTest {

    /**
     * Runs after each test, because this test leaves its request unanswered.
     */
    @After
    public void finishRequests() throws Exception {
        CityTesting.finishRequests();
    }

    @Test
    public void openingTheScreenAsksThePortalForTheFirstTwentyLogins() throws Exception {
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            // Left unanswered: the screen reads a page as a RecordList, which the request layer never
            // makes (README: reached only from the personal centre, which nothing opens).
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingLoginHistoryActivity.class);
            Robolectric.buildActivity(SettingLoginHistoryActivity.class, intent).setup();
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 seconds, idling the paused looper, until the portal has received
            // this path.
            while (PortalTesting.request(portal, "/znmh_FEP/log/queryLoginHistory.action") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            String sent = PortalTesting.request(portal, "/znmh_FEP/log/queryLoginHistory.action");
            // The message lists every request received, which shows what arrived if the expected
            // one never did.
            assertTrue(String.valueOf(portal.requests), sent != null);
            // The first page is asked for with a currNum field and a page size of 20.
            assertTrue(sent, sent.contains("currNum") && sent.contains("20") && sent.contains("2199-12-31"));
        }
    }
}
