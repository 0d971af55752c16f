package com.gardetia.smartcity.activities.oldcare;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Old-age care (ModuleNavigator "ha_city_ylfw"): the homes come from myliao-server/pension/getPension
 * (LocalServer(80)); after the first fix each gets a marker and a driving distance, the panel
 * shows the nearest and a marker's window tells its service and phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class OldCareActivityTest {

    /**
     * Location is not allowed here; each test allows it itself before opening the screen. The
     * intent comes from ModuleNavigator's "ha_city_ylfw" key.
     */
    private static OldCareActivity fromModule() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleNavigator.getInstance().openModule(host, "ha_city_ylfw", null);
        return Robolectric.buildActivity(OldCareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void nearestHomeIsShownAndItsMarkerTellsTheService() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/pension/getPension.do", body -> ok("{\"allPension\":["
                    + "{\"name\":\"远的养老院\",\"address\":\"北路9号\",\"tel\":\"0635-2\",\"contact\":\"王\",\"content\":\"日托\",\"latitude\":\"36.5000\",\"longitude\":\"116.0000\"},"
                    + "{\"name\":\"近的养老院\",\"address\":\"南路1号\",\"tel\":\"0635-1\",\"contact\":\"李\",\"content\":\"全托\",\"latitude\":\"36.4010\",\"longitude\":\"116.0000\"}]}"));
            OldCareActivity screen = fromModule();
            assertEquals("养老服务", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            // The homes are requested before any fix. The fix that follows triggers the markers
            // and the distances.
            waitForRequests(server, 1);
            fix(36.4000, 116.0000);
            // The near home is 0.001° of latitude north of the fix, about 111 m. The far home is
            // 0.1°, about 11 km. The near one is listed second in the answer but is still the one
            // shown.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
            assertEquals("近的养老院", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
            assertEquals("联系人:李", ((TextView) screen.findViewById(R.id.tv_map_detail)).getText().toString());
            // The count covers every home in the answer, 2 here.
            assertEquals("查看附近2个养老机构", ((TextView) screen.findViewById(R.id.tv_more_park)).getText().toString());

            MapView map = (MapView) screen.findViewById(R.id.mapView);
            // Markers are image views tagged with their LatLng. Only the far home lies north of
            // 36.45, so only its marker is clicked.
            for (int i = 0; i < map.getChildCount(); i++) {
                View child = map.getChildAt(i);
                if (child instanceof ImageView && child.getTag() instanceof com.amap.api.maps.model.LatLng
                        && ((com.amap.api.maps.model.LatLng) child.getTag()).latitude > 36.45) {
                    child.performClick();
                }
            }
            // The clicked marker's window shows that home's content and tel, not the nearest
            // home's.
            assertNotNull(findText(map, "服务内容:日托"));
            assertNotNull(findText(map, "联系电话:0635-2"));
        }
    }

    @Test
    public void failedListSaysSo() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            // No answer is set for the path, so the list request fails and the screen shows "连接失败"
            // as a toast.
            fromModule();
            waitForRequests(server, 1);
            assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        }
    }
}
