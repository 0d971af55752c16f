package com.gardetia.smartcity.activities.gymnasium;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CommonMapDetailActivity;
import com.gardetia.smartcity.testing.LocalServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Gymnasiums (ModuleNavigator "ha_city_tycg"): common/getAllSportsPark.do gives the venues; after
 * the first fix the nearest by driving distance fills the panel, and a marker's window opens the
 * venue's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class GymnasiumActivityTest {

    @Test
    public void nearestVenueIsShownAndItsWindowOpensTheDetail() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            // The one venue lies 0.001 degrees of latitude north of the fix, about 111 m, which
            // the panel shows as "0.11km".
            server.answer("/myliao-server/common/getAllSportsPark.do", body -> ok("{\"allSportsPark\":["
                    + "{\"name\":\"体育中心\",\"address\":\"体育路1号\",\"tel\":\"0510-9\",\"openTime\":\"9:00\",\"operatingProject\":\"游泳\","
                    + "\"latitude\":\"31.5010\",\"longitude\":\"120.3000\",\"image\":[]}]}"));
            Intent module = new Intent(RuntimeEnvironment.getApplication(), GymnasiumActivity.class)
                    .putExtra("title", "体育场馆").putExtra("key", "ha_city_tycg");
            GymnasiumActivity screen = Robolectric.buildActivity(GymnasiumActivity.class, module).setup().get();
            waitForRequests(server, 1);
            fix(31.5000, 120.3000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("查看附近1个体育馆", ((TextView) screen.findViewById(R.id.tv_more_park)).getText().toString());
            assertEquals("开馆时间:9:00", ((TextView) screen.findViewById(R.id.tv_map_detail)).getText().toString());
            assertEquals("0.11km", ((TextView) screen.findViewById(R.id.tv_distance)).getText().toString());

            MapView map = (MapView) screen.findViewById(R.id.mapView);
            for (int i = 0; i < map.getChildCount(); i++) {
                View child = map.getChildAt(i);
                // The 31.5005 threshold lies between the fix (31.5000) and the venue (31.5010), so
                // only the venue's marker is clicked.
                if (child instanceof ImageView && child.getTag() instanceof LatLng && ((LatLng) child.getTag()).latitude > 31.5005) {
                    child.performClick();
                    break;
                }
            }
            // The window appears only after the main looper runs the posted click work.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(findText(map, "经营范围:游泳"));
            View window = map.findViewById(R.id.btn_detail);
            window.performClick();
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(CommonMapDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail screen receives the venue as a serializable list of six entries under
            // "listbean".
            assertEquals(6, ((List<?>) detail.getSerializableExtra("listbean")).size());
        }
    }
}
