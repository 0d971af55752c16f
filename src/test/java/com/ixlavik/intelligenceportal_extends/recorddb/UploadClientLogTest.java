package com.ixlavik.intelligenceportal_extends.recorddb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Robolectric runs the test with the application class named here, and the main looper is paused,
 * so posted and delayed work runs only when the test idles the looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UploadClientLogTest {

    /** The record database is a singleton bound to the application that opened it: this test's starts empty. */
    @Before
    @After
    public void forgetTheDatabase() throws Exception {
        PortalTesting.forgetRecordDatabase();
    }

    @Test
    public void aRecordedModuleExitIsUploadedAfterTheIntervalAndThenDeleted() throws Exception {
        // The token refresh singleton is created before the record database and the upload, so it
        // already exists when they run.
        TokenRefreshManager.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        RecordManager records = RecordManager.getInstance(app);
        // Exactly one module exit is recorded, so one record waits for upload; the next line
        // checks that starting count.
        records.addModuleInOrOut(false, "gjsha", "", "");
        assertEquals(1, records.queryRecordNew().size());
        // The local server takes port 80 and answers the save path with a success body, so the
        // upload can succeed and the record be deleted.
        try (LocalServer city = new LocalServer(80)) {
            city.answer("/spider/trace/save", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            new UploadClientLog(app);
            // With the looper paused, the upload's delayed work runs only as the clock moves; ten
            // minutes moves past the interval.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            // The upload and the deletion may finish off the main looper, so the loop keeps idling
            // until the records are gone or 20 seconds pass.
            long end = System.currentTimeMillis() + 20000;
            while (!records.queryRecordNew().isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            // Exactly one request is allowed; a second one would mean the same record was sent
            // twice.
            assertEquals(String.valueOf(city.requests), 1, city.requests.size());
            // The body is sealed by the request layer: only its path can be checked here.
            assertTrue(city.requests.get(0), city.requests.get(0).startsWith("POST /spider/trace/save"));
            assertEquals(0, records.queryRecordNew().size());
        }
    }
}
