package com.gardetia.smartcity.newindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.newindex.c.PopupUtils;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad popup of the city template: shown once a day when its picture has loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class AdPopupTest {

    @Before
    public void freshStores() throws Exception {
        // Each test starts from fresh stores, so a popup shown by an earlier test doesn't stop
        // this one.
        FreshStores.reset();
    }


    /** A 1x1 BMP; every byte is below 0x80, so the text answer carries it unchanged. */
    private static final String PICTURE = "BM:\0\0\0\0\0\0\0006\0\0\0(\0\0\0\1\0\0\0\1\0\0\0\1\0\30\0\0\0\0\0\4\0\0\0"
            + "\23\13\0\0\23\13\0\0\0\0\0\0\0\0\0\0 @`\0";

    /**
     * Polls up to 400 times, each pass 50 ms of main-looper time plus a 25 ms sleep. Returns null
     * if what never gives a value.
     */
    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = what.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void popupShowsItsPictureOnceADayAndOpensItsPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The popup's stored settings, with the picture and the page both served by
        // LocalServer(80).
        UserPrefs.getInstance(activity).save("pupup_dialog", "{\"menu_key\":\"\",\"show_name\":\"活动\","
                + "\"picture\":\"https://app.smartcity.example:80/ad/pic.bmp\",\"url\":\"https://app.smartcity.example:80/ad/page.html\"}");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/ad/pic.bmp", body -> PICTURE);
            PopupUtils.showPopupDialog(activity);
            // The popup shows only after its picture has loaded, so the test polls for it.
            PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            assertNotNull(popup);
            assertTrue(popup.isShowing());
            // The only request so far is the picture.
            assertEquals(1, server.requests.size());

            // A second time on the same day nothing is asked or shown.
            PopupUtils.showPopupDialog(activity);
            // A supplier that always gives null runs the whole wait, leaving a second popup every
            // chance to ask for its picture.
            waitFor(() -> null);
            assertEquals(1, server.requests.size());

            popup.getContentView().findViewById(R.id.popup_image).performClick();
            // Clicking the picture must start a screen for the popup's page.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            popup.getContentView().findViewById(R.id.popup_close).performClick();
            assertTrue(!popup.isShowing());
        }
    }
}
