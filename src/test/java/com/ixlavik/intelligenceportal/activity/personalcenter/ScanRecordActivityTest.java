package com.ixlavik.intelligenceportal.activity.personalcenter;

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
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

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

/**
 * The QR code's scan record, opened as the personal centre opens it (the record id of the QR URL
 * as "qrId"). It reads a page as a ListResult, which the request layer never makes (README: nothing
 * opens the centre), so the page is left unanswered: the test checks the first page it asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScanRecordActivityTest {
    private static final String RECORDS = "/znmh_FEP/dimension/queryQrUse.action";

    /**
     * Runs both before and after, so pending requests and stores from other tests are cleared on
     * both sides of this one.
     */
    @Before
    @After
    public void fresh() throws Exception {
        CityTesting.finishRequests();
        FreshStores.reset();
    }

    @Test
    public void theScreenAsksForTheFirstPageOfThirtyOfTheUsersRecords() throws Exception {
        TokenRefreshManager.getInstance();
        // The user id set here must appear in the request body.
        IpApplication.getInstance().setUserId("u-7");
        try (LocalServer portal = new LocalServer(13002)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanRecordActivity.class).putExtra("qrId", "77");
            ScanRecordActivity screen = Robolectric.buildActivity(ScanRecordActivity.class, intent).setup().get();
            assertEquals("扫码记录", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            // Same polling as the other portal tests: 300 ms of looper clock and 50 ms of real
            // sleep per pass, up to 20 s.
            long end = System.currentTimeMillis() + 20000;
            while (portal.requests.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            // If nothing arrived in time, get(0) throws IndexOutOfBoundsException rather than
            // failing with the message.
            String sent = portal.requests.get(0);
            // The first page is index 1, not 0, and a page holds 30 records.
            assertTrue(sent, sent.startsWith("POST " + RECORDS) && sent.contains("size=30") && sent.contains("index=1")
                    && sent.contains("userId=u-7"));
        }
    }
}
