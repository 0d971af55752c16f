/*
 * Opens the merchant map screen with the title and key extras it is given when launched, serves a
 * two-merchant list from a LocalServer on port 80, then feeds in a location and checks the panel,
 * markers and list sheet. The location is delivered through the CityTesting helpers after
 * allowLocation. The main looper is then idled, so the work that the location posts has run before
 * views are read. The merchants share a longitude and differ only in latitude, so one of them is
 * clearly the nearest.
 */
package com.gardetia.smartcity.activities.businessman;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.pointsOnMap;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Merchants on the map (ModuleNavigator "ha_city_bmsj"): the list comes from
 * myliao-server/common/getAllBusinessMan.do (LocalServer(80)); after the first fix each merchant
 * gets a marker and a driving distance, and the panel shows the nearest one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class BusinessActivityTest {

    /**
     * For the location 31.5000, 120.3000 the second merchant is 0.001° of latitude away, about 111
     * m, and the first 0.1°, about 11 km; the far one is listed first, so the nearest is not
     * simply the first in the answer.
     */
    static final String MERCHANTS = "{\"allBusinessMan\":["
            + "{\"name\":\"远的商家\",\"address\":\"北路9号\",\"tel\":\"0510-2\",\"latitude\":\"31.6000\",\"longitude\":\"120.3000\",\"image\":[]},"
            + "{\"name\":\"近的商家\",\"address\":\"南路1号\",\"tel\":\"0510-1\",\"latitude\":\"31.5010\",\"longitude\":\"120.3000\",\"image\":[]}]}";

    /**
     * Builds the screen with the title and key extras; the title is what text_title must show.
     */
    private static BusinessActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessActivity.class);
        intent.putExtra("title", "便民商家");
        intent.putExtra("key", "ha_city_bmsj");
        return Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
    }

    @Test
    public void nearestMerchantIsShownAfterTheFix() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/common/getAllBusinessMan.do", body -> ok(MERCHANTS));
            BusinessActivity screen = open();
            assertEquals("便民商家", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            // Waits for the screen's one list request before checking its request line.
            waitForRequests(server, 1);
            assertTrue(server.requests.get(0).startsWith("POST /myliao-server/common/getAllBusinessMan.do"));
            fix(31.5000, 120.3000);
            // Runs the main-thread work the new location posted, so the panel and markers are
            // filled before they are read.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
            // The panel shows the merchant 0.001° away, and its detail line is built from that
            // merchant's tel.
            assertEquals("近的商家", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
            assertEquals("联系电话:0510-1", ((TextView) screen.findViewById(R.id.tv_map_detail)).getText().toString());
            // Both counts read 2, the number of merchants in the answer.
            assertEquals("2个", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
            assertEquals("查看附近2个商家", ((TextView) screen.findViewById(R.id.tv_more_park)).getText().toString());
            // two markers and the my-location dot
            assertEquals(3, pointsOnMap((MapView) screen.findViewById(R.id.mapView)));

            // The list of nearby merchants, nearest first.
            screen.findViewById(R.id.tv_more_park).performClick();
            // Tapping the link opens a dialog whose lv_list holds the merchants.
            View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
            ListView list = (ListView) sheet;
            assertEquals(2, list.getAdapter().getCount());
            // getView for position 1, with no view to recycle, builds the second row directly: the
            // far merchant.
            View far = list.getAdapter().getView(1, null, list);
            assertEquals("远的商家", ((TextView) far.findViewById(R.id.tv_park_name)).getText().toString());
            // Clicking that row moves the panel to the far merchant.
            list.performItemClick(far, 1, 1);
            assertEquals("远的商家", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
        }
    }

    /**
     * A location delivered after screen.a() must still fill the panel with the nearest merchant.
     */
    @Test
    public void firstFixAfterTheMapStoppedItsLocationSourceStillFillsThePanel() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/common/getAllBusinessMan.do", body -> ok(MERCHANTS));
            BusinessActivity screen = open();
            waitForRequests(server, 1);
            screen.a(); // the map stops the location source, so it has no listener
            fix(31.5000, 120.3000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
            assertEquals("近的商家", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
        }
    }

    /**
     * With no answer registered for any path, the test expects the screen's one list request to
     * end in the connection-failure toast.
     */
    @Test
    public void failedListShowsConnectionError() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            open();
            waitForRequests(server, 1);
            assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        }
    }
}
