package com.gardetia.smartcity.activities.indoorwifi;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Indoor Wi-Fi places (ModuleNavigator "ha_city_snwwifi"): the first fix asks
 * common/getWifiLocation.do; the places within 1 km are counted and the first fills the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class InDoorWifiActivityTest {

    private static InDoorWifiActivity open() {
        Intent module = new Intent(RuntimeEnvironment.getApplication(), InDoorWifiActivity.class)
                .putExtra("title", "免费WIFI").putExtra("key", "ha_city_snwwifi");
        return Robolectric.buildActivity(InDoorWifiActivity.class, module).setup().get();
    }

    @Test
    public void placesWithinTheRangeAreCounted() throws Exception {
        // Location is allowed before the screen starts. The fix comes after it, since the first
        // fix sends the request.
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            // Distances of 300, 800 and 4000 m; the two under 1 km are counted and 4000 is not.
            server.answer("/myliao-server/common/getWifiLocation.do", body -> ok("{\"allWifiLocation\":["
                    + "{\"name\":\"图书馆\",\"remark\":\"一楼大厅\",\"address\":\"文化路2号\",\"distance\":300,\"latitude\":\"31.5027\",\"longitude\":\"120.3000\"},"
                    + "{\"name\":\"博物馆\",\"remark\":\"二楼\",\"address\":\"文化路8号\",\"distance\":800,\"latitude\":\"31.5072\",\"longitude\":\"120.3000\"},"
                    + "{\"name\":\"火车站\",\"remark\":\"候车室\",\"address\":\"站前路\",\"distance\":4000,\"latitude\":\"31.5360\",\"longitude\":\"120.3000\"}]}"));
            InDoorWifiActivity screen = open();
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            // The request carries the fix's longitude, 120.3.
            assertEquals(120.3, sent(server, 0).getDouble("longitude"), 1e-9);
            assertEquals("2", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_list_more).getVisibility());
            assertEquals("图书馆", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
            assertEquals("一楼大厅", ((TextView) screen.findViewById(R.id.tv_map_detail)).getText().toString());
            // 300 m is shown as 0.30km: metres divided by 1000, with two decimals.
            assertEquals("0.30km", ((TextView) screen.findViewById(R.id.tv_distance)).getText().toString());
        }
    }

    @Test
    public void noPlaceInRangeSaysNone() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/common/getWifiLocation.do", body -> ok("{\"allWifiLocation\":["
                    + "{\"name\":\"火车站\",\"remark\":\"候车室\",\"address\":\"站前路\",\"distance\":4000,\"latitude\":\"31.5360\",\"longitude\":\"120.3000\"}]}"));
            InDoorWifiActivity screen = open();
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            // With none in range the count reads 暂无 instead of 0. The no-data panel shows and the
            // place panel hides.
            assertEquals("暂无", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_no_data).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.rel_n_park).getVisibility());
        }
    }
}
