package com.gardetia.smartcity.activities.taxrunmap;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CommonMapDetailActivity;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tax-office map (ModuleNavigator "ha_city_bsdt", TaxRunMapTestActivity): after the first fix
 * the offices come from myliao-server/common/getAllTaxRunTest nearest first (LocalServer(80)); a
 * marker's window leads to the office's detail. The older TaxRunMapActivity reads
 * common/getAllTaxRun and measures driving routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class TaxRunMapTest {

    /**
     * The near office comes first with a distance of 120 metres. The far one lies at latitude
     * 31.53, the only office north of the 31.52 bound used by the marker loop below.
     */
    static final String OFFICES = "{\"allTaxRun\":["
            + "{\"name\":\"近办税点\",\"address\":\"南路1号\",\"tel\":\"0635-1\",\"latitude\":\"31.5010\",\"longitude\":\"120.3000\",\"distance\":120},"
            + "{\"name\":\"远办税点\",\"address\":\"北路9号\",\"tel\":\"0635-2\",\"latitude\":\"31.5300\",\"longitude\":\"120.3000\",\"distance\":3300}]}";

    @Test
    public void nearestOfficeAndItsDetail() throws Exception {
        allowLocation();
        // Port 80 is held only inside the try block, so each test frees it for the next.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/common/getAllTaxRunTest.do", body -> ok(OFFICES));
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ModuleNavigator.getInstance().openModule(host, "ha_city_bsdt", null);
            TaxRunMapTestActivity screen = Robolectric.buildActivity(TaxRunMapTestActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            assertEquals("办税地图", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            // The office request is expected only after the first fix, so one request is awaited
            // after it rather than after setup.
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            assertEquals("近办税点", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
            // The distance is given in metres and shown in kilometres: 120 / 1000 gives "0.12km".
            assertEquals("0.12km", ((TextView) screen.findViewById(R.id.tv_distance)).getText().toString());
            assertEquals("联系电话:0635-1", ((TextView) screen.findViewById(R.id.tv_map_detail)).getText().toString());

            MapView map = (MapView) screen.findViewById(R.id.mapView);
            // Of the map's children, only marker images tagged with a position north of 31.52 are
            // clicked. That matches the far office at 31.53 and skips the near one at 31.501.
            for (int i = map.getChildCount() - 1; i >= 0; i--) {
                View child = map.getChildAt(i);
                if (child instanceof ImageView && child.getTag() instanceof com.amap.api.maps.model.LatLng
                        && ((com.amap.api.maps.model.LatLng) child.getTag()).latitude > 31.52) {
                    child.performClick();
                }
            }
            // The info window names the office with the "名称:" prefix and carries the "详情" button
            // that leads to the detail screen.
            assertNotNull(findText(map, "名称:远办税点"));
            Button detail = (Button) findText(map, "详情");
            detail.performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(CommonMapDetailActivity.class.getName(), open.getComponent().getClassName());
        }
    }

    @Test
    public void olderMapFailsWithAToast() throws Exception {
        allowLocation();
        // No answer is registered, so the single request the older map sends fails. The screen is
        // expected to show "连接失败" and keep its default "办税点" label.
        try (LocalServer server = new LocalServer(80)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxRunMapActivity.class).putExtra("title", "办税地图");
            TaxRunMapActivity screen = Robolectric.buildActivity(TaxRunMapActivity.class, intent).setup().get();
            waitForRequests(server, 1);
            assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
            assertEquals("办税点", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        }
    }
}
