/*
 * Robolectric tests for the login-history screen, run with a paused main looper against a
 * LocalServer on port 13002 that receives the portal requests. Each test starts the
 * TokenRefreshManager singleton and builds the activity. It then alternates idling the looper with
 * sleeping until PortalTesting.request finds a request matching a path or a piece of text, giving
 * up after 20 seconds. The second test hands a page straight to onPostHandle, checks the adapter's
 * first row, and then asks for the next page through the list footer.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.model.record.RecordItem;
import com.ixlavik.intelligenceportal.model.record.RecordList;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * PAUSED looper mode means posted tasks run only when the test idles the main looper, which is why
 * each wait loop calls idleFor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingLoginHistoryActivityTest {

    @After
    public void finishRequests() throws Exception {
        // Runs after each test whether it passed or failed, handing any requests still pending to
        // CityTesting.finishRequests before the next test starts.
        CityTesting.finishRequests();
    }

    @Test
    public void openingTheScreenAsksThePortalForTheFirstTwentyLogins() throws Exception {
        // Called only for its side effect: the token singleton exists before the screen starts
        // issuing requests.
        TokenRefreshManager.getInstance();
        // try-with-resources closes the server on any exit, including a failed assertion, so the
        // next test can open port 13002 again.
        try (LocalServer portal = new LocalServer(13002)) {
            // Left unanswered: the screen reads a page as a RecordList, which the request layer never
            // makes (README: reached only from the personal centre, which nothing opens).
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingLoginHistoryActivity.class);
            Robolectric.buildActivity(SettingLoginHistoryActivity.class, intent).setup();
            long end = System.currentTimeMillis() + 20000;
            // Each pass runs 300 ms of main-looper time so queued callbacks fire, then sleeps 50
            // ms of real time so work off the main thread can progress. The loop ends when the
            // request shows up or after 20 seconds of wall time.
            while (PortalTesting.request(portal, "/znmh_FEP/log/queryLoginHistory.action") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            String sent = PortalTesting.request(portal, "/znmh_FEP/log/queryLoginHistory.action");
            assertTrue(String.valueOf(portal.requests), sent != null);
            // The body must carry the page size (currNum and 20) and 2199-12-31, which the first
            // request sends as its date bound.
            assertTrue(sent, sent.contains("currNum") && sent.contains("20") && sent.contains("2199-12-31"));
        }
    }

    /** A full page of 20 records (key: time of use, value: device) fills the rows; its footer asks for the older ones. */
    @Test
    public void eachRecordShowsItsDeviceAndTimeAndTheFooterAsksForOlderOnes() throws Exception {
        TokenRefreshManager.getInstance();
        try (LocalServer portal = new LocalServer(13002)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingLoginHistoryActivity.class);
            SettingLoginHistoryActivity screen = Robolectric.buildActivity(SettingLoginHistoryActivity.class, intent).setup().get();
            RecordList page = new RecordList();
            page.items = new ArrayList<RecordItem>();
            for (int i = 0; i < 20; i++) {
                RecordItem item = new RecordItem();
                item.key = "2024-05-" + (30 - i) + " 08:30:00";
                item.value = "Pixel " + i;
                page.items.add(item);
            }
            // The page is given to onPostHandle directly rather than fetched, so the rows can be
            // checked without any reply from the server.
            screen.onPostHandle(2908, page, true, 0);
            // getView(0, null, null) builds the first row fresh from the adapter; its item is i =
            // 0, the newest record, 2024-05-30.
            View row = ((ListView) screen.findViewById(R.id.history_list)).getAdapter().getView(0, null, null);
            assertEquals("Pixel 0", ((TextView) row.findViewById(R.id.loginhistory_device)).getText().toString());
            // The time text is the record's key after a fixed label, and the device text is its
            // value.
            assertEquals("使用时间: 2024-05-30 08:30:00", ((TextView) row.findViewById(R.id.loginhistory_time)).getText().toString());

            // Clicking the footer hint asks for older records. The oldest on this page is i = 19,
            // whose key is 30 - 19 = 2024-05-11 08:30:00, so the wait looks for a request
            // containing that date.
            screen.findViewById(R.id.xlistview_footer_hint_textview).performClick();
            long end = System.currentTimeMillis() + 20000;
            while (PortalTesting.request(portal, "2024-05-11") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            String sent = PortalTesting.request(portal, "2024-05-11");
            // Here only currNum is checked, not the page size.
            assertTrue(String.valueOf(portal.requests), sent != null && sent.contains("currNum"));
        }
    }
}
