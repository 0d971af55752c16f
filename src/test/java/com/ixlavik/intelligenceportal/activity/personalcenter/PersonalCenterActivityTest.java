package com.ixlavik.intelligenceportal.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingLoginHistoryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The personal centre as a registered user sees it: it asks for the profile and opens login
 * history from its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalCenterActivityTest {

    @After
    public void finishRequests() throws Exception {
        CityTesting.finishRequests();
    }

    @Test
    public void aRegisteredUserSeesTheCentreWhichLoadsTheProfileAndOpensLoginHistory() throws Exception {
        // The token manager is created before the screen, as in the other portal tests.
        TokenRefreshManager.getInstance();
        // A user without a saved type is a visitor ("2"), who gets no profile: this one registered.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("userType", "1").commit();
        try (LocalServer portal = new LocalServer(13002)) {
            // Left unanswered: the centre reads a profile (2929) as a DataRecord, which the request
            // layer never makes (README: nothing opens this screen).
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
            PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
            // With the looper paused, each pass advances the main clock 300 ms and then sleeps 50
            // ms of real time so the request thread can run. The loop gives up after 20 s.
            long end = System.currentTimeMillis() + 20000;
            while (PortalTesting.request(portal, "/znmh_FEP/me/queryPersonalInfo.action") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            // On failure, the message lists every request the server received.
            assertTrue(String.valueOf(portal.requests), PortalTesting.request(portal, "/znmh_FEP/me/queryPersonalInfo.action") != null);
            screen.findViewById(R.id.person_loginhistory).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(SettingLoginHistoryActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // userType is removed even when the test fails, so later tests see a visitor again.
            RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().remove("userType").commit();
        }
    }
}
