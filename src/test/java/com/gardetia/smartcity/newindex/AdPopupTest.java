/*
 * Tests the city templates' ad popup and pull to refresh against a LocalServer on port 80, with
 * the stores reset before each test. The popup test stores the ad in UserPrefs and calls
 * showPopupDialog twice. It expects exactly one picture request and one shown popup, then clicks
 * the popup's image and close views. pullToRefresh and firstLaunch each put a template fragment
 * into a bare activity. pullToRefresh drives the refresh layout with touch events, and firstLaunch
 * serves empty success answers. Further tests check which views and requests the fragments
 * produce.
 */
package com.gardetia.smartcity.newindex;

import static com.gardetia.smartcity.activities.common.CityTesting.finishRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.newindex.c.PopupUtils;
import com.gardetia.smartcity.newindex.fragments.NewIndexCityFragment;
import com.gardetia.smartcity.newindex.fragments.NewIndexCityNewFragment;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad popup of the city template: shown once a day when its picture has loaded; and the templates' pull to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class AdPopupTest {

    @Before
    public void freshStores() throws Exception {
        FreshStores.reset();
    }


    /** A 1x1 BMP; every byte is below 0x80, so the text answer carries it unchanged. */
    private static final String PICTURE = "BM:\0\0\0\0\0\0\0006\0\0\0(\0\0\0\1\0\0\0\1\0\0\0\1\0\30\0\0\0\0\0\4\0\0\0"
            + "\23\13\0\0\23\13\0\0\0\0\0\0\0\0\0\0 @`\0";

    /**
     * Runs up to 400 rounds of 50 ms of main-looper time plus 25 ms of real sleep, and returns the
     * first non-null value. It gives up with null after about 10 s of real time, since 400 × 25 ms
     * = 10 s.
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
        // The picture and page addresses point at port 80, so the picture is fetched from the
        // local server under /ad/pic.bmp.
        UserPrefs.getInstance(activity).save("pupup_dialog", "{\"menu_key\":\"\",\"show_name\":\"活动\","
                + "\"picture\":\"https://app.smartcity.example:80/ad/pic.bmp\",\"url\":\"https://app.smartcity.example:80/ad/page.html\"}");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/ad/pic.bmp", body -> PICTURE);
            PopupUtils.showPopupDialog(activity);
            PopupWindow popup = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            assertNotNull(popup);
            assertTrue(popup.isShowing());
            assertEquals(1, server.requests.size());

            // A second time on the same day nothing is asked or shown.
            PopupUtils.showPopupDialog(activity);
            // A supplier that always returns null runs all 400 rounds, which gives a second call
            // the full time to send a request or show a popup.
            waitFor(() -> null);
            assertEquals(1, server.requests.size());

            // Clicking the picture must start an activity.
            popup.getContentView().findViewById(R.id.popup_image).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            // Clicking the close view must dismiss the popup.
            popup.getContentView().findViewById(R.id.popup_close).performClick();
            assertTrue(!popup.isShowing());
        }
    }

    /** Pulls the fragment's page down past its header and lets every request of the refresh be answered. */
    private static JRefreshLayout pullToRefresh(Fragment page) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        JRefreshLayout layout = (JRefreshLayout) page.getView().findViewById(R.id.refreshLayout);
        // One pixel past the touch slop, so that the first move already counts as a drag. The pull
        // distance adds twice the header's height to that.
        float slop = ViewConfiguration.get(activity).getScaledTouchSlop() + 1;
        float distance = slop + layout.getChildAt(0).getHeight() * 2f;
        long t = SystemClock.uptimeMillis();
        // Sends down, a move by the slop, a move by the full distance, and then up, all at one x
        // position.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + slop, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
        // The layout must be refreshing right after the release. The callers then check that it
        // stopped once the one-second idle and finishRequests have let the requests be answered.
        assertTrue(layout.isRefreshing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        finishRequests();
        return layout;
    }

    @Test
    public void pullingTheHomeTemplateDownEndsOnceItsRequestsAreAnswered() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // An empty success answer registered under "/" serves the template's requests.
            server.answer("/", body -> "{\"code\":10000,\"msg\":\"\",\"data\":{}}");
            assertFalse(pullToRefresh(new NewIndexCityFragment()).isRefreshing);
        }
    }

    @Test
    public void pullingTheCityTemplateDownEndsOnceItsRequestsAreAnswered() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/", body -> "{\"code\":10000,\"msg\":\"\",\"data\":{}}");
            assertFalse(pullToRefresh(new NewIndexCityNewFragment()).isRefreshing);
        }
    }

    /** Opens the fragment on a first launch: no template is stored and the server sends none. */
    private static View firstLaunch(Fragment page) throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // The server is closed before the looper is idled, so only answers that had already
            // arrived can have been handled.
            server.answer("/", body -> "{\"code\":10000,\"msg\":\"\",\"data\":{}}");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            finishRequests();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    @Test
    public void homeTemplateShowsItsSearchBarAndMenuGridBeforeAnyTemplateIsStored() throws Exception {
        View page = firstLaunch(new NewIndexCityFragment());
        assertNotNull(page.findViewById(R.id.lc_newindex_city_search));
        assertNotNull(page.findViewById(R.id.lc_city_top_grid));
    }

    @Test
    public void cityTemplateShowsItsSearchBarAndMenuGridBeforeAnyTemplateIsStored() throws Exception {
        View page = firstLaunch(new NewIndexCityNewFragment());
        assertNotNull(page.findViewById(R.id.lc_newindex_citynew_search));
        assertNotNull(page.findViewById(R.id.lc_city_top_grid));
    }

    @Test
    public void cityPageAsksTheInfoCenterForTheSignedInUser() throws Exception {
        // The user id is stored in the "data" preferences before the fragment is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("userId", "u-42").commit();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/", body -> "{\"code\":10000,\"msg\":\"\",\"data\":{}}");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NewIndexCityNewFragment()).commitNow();
            finishRequests();
            // Looks for the first request to findHistoryMsgForH5 and expects the stored user id in
            // its query.
            String asked = server.requests.stream()
                    .filter(r -> r.contains("findHistoryMsgForH5")).findFirst().orElse(null);
            assertNotNull(asked);
            assertTrue(asked, asked.contains("userId=u-42"));
        }
    }
}
