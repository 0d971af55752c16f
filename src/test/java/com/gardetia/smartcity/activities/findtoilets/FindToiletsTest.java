package com.gardetia.smartcity.activities.findtoilets;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.pointsOnMap;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finding toilets: the module's screen (ModuleNavigator "ha_city_zgc", FindToiletsTestActivity)
 * asks common/getAllWcTest.do from the first fix and filters by range; FindToiletsActivity asks
 * common/getAllWc.do and ranks the toilets by driving distance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class FindToiletsTest {

    /**
     * Both toilets share the fix's longitude, 0.004 and 0.022 degrees north of 31.5000. The
     * screens show the server's "distance" in metres as km with two decimals: 500 gives "0.50km",
     * 2500 "2.50km".
     */
    private static final String TOILETS = "{\"allWc\":["
            + "{\"name\":\"近的公厕\",\"address\":\"南路1号\",\"openTime\":\"全天\",\"charge\":\"免费\",\"distance\":500,"
            + "\"latitude\":\"31.5040\",\"longitude\":\"120.3000\",\"image\":[]},"
            + "{\"name\":\"远的公厕\",\"address\":\"北路9号\",\"openTime\":\"8:00-20:00\",\"charge\":\"免费\",\"distance\":2500,"
            + "\"latitude\":\"31.5220\",\"longitude\":\"120.3000\",\"image\":[]}]}";

    private static Intent module(Class<?> screen) {
        // "key" is the module key ModuleNavigator uses for this feature.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "找公厕").putExtra("key", "ha_city_zgc");
    }

    @Test
    public void moduleScreenAsksFromTheFixAndFiltersByRange() throws Exception {
        // Location is allowed before the screen opens so that fix() reaches it.
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliaothird-server/common/getAllWcTest.do", body -> ok(TOILETS));
            FindToiletsTestActivity screen = Robolectric.buildActivity(FindToiletsTestActivity.class, module(FindToiletsTestActivity.class)).setup().get();
            // This screen asks only after the first fix, so the fix comes before waiting for the
            // request. The route screen asks first and gets its fix afterwards.
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            JSONObject asked = sent(server, 0);
            assertEquals(31.5, asked.getDouble("latitude"), 1e-9);
            // distType "1" is the first range, 1 km, so only the 500 m toilet is counted.
            assertEquals("1", asked.getString("distType"));

            // Only the toilet within the first range (1 km) counts.
            assertEquals("1", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.lin_list_more).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.img_view).getVisibility());
            assertEquals("近的公厕", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
            assertEquals("0.50km", ((TextView) screen.findViewById(R.id.tv_distance)).getText().toString());
            assertEquals(3, pointsOnMap((MapView) screen.findViewById(R.id.mapView)));

            // The whole list, and picking the far one.
            screen.findViewById(R.id.tv_list_more).performClick();
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
            assertEquals(2, list.getAdapter().getCount());
            // The full list still offers the far toilet, and picking it fills the panel even
            // though it lies outside the range.
            list.performItemClick(null, 1, 1);
            assertEquals("远的公厕", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
            assertEquals("2.50km", ((TextView) screen.findViewById(R.id.tv_distance)).getText().toString());
            assertEquals("开放时间:8:00-20:00", ((TextView) screen.findViewById(R.id.tv_map_detail)).getText().toString());
        }
    }

    @Test
    public void routeScreenRanksTheToiletsAndShowsAMarkersWindow() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliaothird-server/common/getAllWc.do", body -> ok(TOILETS));
            FindToiletsActivity screen = Robolectric.buildActivity(FindToiletsActivity.class, module(FindToiletsActivity.class)).setup().get();
            waitForRequests(server, 1);
            fix(31.5000, 120.3000);
            // Runs the work the fix posted to the main thread before the panel is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
            // This screen does not filter by range: both toilets are counted, and the nearest is
            // shown first.
            assertEquals("查看附近2个公厕", ((TextView) screen.findViewById(R.id.tv_more_park)).getText().toString());
            assertEquals("近的公厕", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());

            MapView map = (MapView) screen.findViewById(R.id.mapView);
            View marker = null;
            // Markers are ImageViews tagged with their LatLng. Only the far toilet (31.5220) lies
            // above 31.52, so a missing marker leaves null and the click fails the test.
            for (int i = 0; i < map.getChildCount(); i++) {
                View child = map.getChildAt(i);
                if (child instanceof ImageView && child.getTag() instanceof LatLng
                        && ((LatLng) child.getTag()).latitude > 31.52) {
                    marker = child;
                }
            }
            marker.performClick();
            // The marker's window is shown through the main looper, so it is idled before the
            // window's text is searched.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(findText(map, "名称:远的公厕"));
            assertNotNull(findText(map, "收费标准:免费"));
        }
    }
}
