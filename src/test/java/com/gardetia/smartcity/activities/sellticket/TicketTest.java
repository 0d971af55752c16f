/*
 * Covers two flows. The first opens the ticket module through ModuleNavigator from a bare
 * FragmentActivity host, builds the SellTicketActivity it starts, and checks that the train and
 * bus tiles start activities whose extras carry their booking addresses while the explain tile
 * starts nothing. The other two start TicketCommonActivity against a LocalServer on port 80 that
 * answers the ticket list, wait for its single request, then feed a GPS location; the panel must
 * show the office nearest to it. The location comes after waitForRequests, so the list is loaded
 * when it arrives.
 */
package com.gardetia.smartcity.activities.sellticket;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Ticket selling (ModuleNavigator "ha_city_spd"): train, plane and bus tickets open their booking
 * pages in the app's browser; the ticket-office map (TicketCommonActivity) lists the offices of a
 * type from myliao-server/common/getTicketList (LocalServer(80)) and shows the nearest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class TicketTest {

    @Test
    public void eachTicketKindOpensItsBookingPage() {
        // The host only captures the intent openModule starts; that intent is read back and used
        // to build the real screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleNavigator.getInstance().openModule(host, "ha_city_spd", "购票");
        SellTicketActivity screen = Robolectric.buildActivity(SellTicketActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("购票", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        screen.findViewById(R.id.rel_train).performClick();
        Intent train = shadowOf(screen).getNextStartedActivity();
        // The extras are checked through their string form, so the test does not depend on which
        // key holds the address.
        assertTrue(String.valueOf(train.getExtras()).contains("m.ctrip.com/webapp/train"));
        screen.findViewById(R.id.rel_bus).performClick();
        assertTrue(String.valueOf(shadowOf(screen).getNextStartedActivity().getExtras()).contains("touch.qunar.com/h5/bus"));
        screen.findViewById(R.id.rel_explain).performClick();
        // null shows the explain tile starts no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void officeMapShowsTheNearestOfficeOfTheType() throws Exception {
        allowLocation();
        // try-with-resources closes the server at the end of the block even when an assertion
        // fails.
        try (LocalServer server = new LocalServer(80)) {
            // Both offices share the longitude of the location sent later; the far one is 0.03
            // degrees north (about 3.3 km) and the near one 0.001 (about 110 m), so the nearest is
            // the second entry despite its place in the list.
            server.answer("/myliao-server/common/getTicketList.do", body -> ok("{\"ticketList\":["
                    + "{\"name\":\"远售票点\",\"address\":\"北路9号\",\"tel\":\"1\",\"latitude\":\"31.5300\",\"longitude\":\"120.3000\"},"
                    + "{\"name\":\"近售票点\",\"address\":\"南路1号\",\"tel\":\"2\",\"latitude\":\"31.5010\",\"longitude\":\"120.3000\"}]}"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketCommonActivity.class)
                    .putExtra("title", "汽车售票点").putExtra("code", 1).putExtra("type", "1");
            TicketCommonActivity screen = Robolectric.buildActivity(TicketCommonActivity.class, intent).setup().get();
            waitForRequests(server, 1);
            // sent decrypts the request body; the "type" parameter is the intent's "type" extra
            // passed through.
            assertEquals("1", sent(server, 0).getString("type"));
            fix(31.5000, 120.3000);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
            assertEquals("近售票点", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
            assertEquals("南路1号", ((TextView) screen.findViewById(R.id.tv_map_detail)).getText().toString());
            // The count covers both offices of the answer, not only the one shown.
            assertEquals("查看附近2个售票点", ((TextView) screen.findViewById(R.id.tv_more_park)).getText().toString());
        }
    }

    @Test
    public void firstFixAfterTheMapStoppedItsLocationSourceStillFillsThePanel() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/common/getTicketList.do", body -> ok("{\"ticketList\":["
                    + "{\"name\":\"近售票点\",\"address\":\"南路1号\",\"latitude\":\"31.5010\",\"longitude\":\"120.3000\"}]}"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketCommonActivity.class).putExtra("type", "1");
            // Only the "type" extra; no title or code.
            TicketCommonActivity screen = Robolectric.buildActivity(TicketCommonActivity.class, intent).setup().get();
            waitForRequests(server, 1);
            screen.a(); // the map stops the location source, so it has no listener
            // The location is sent after the list has loaded, so the panel can be filled from it.
            fix(31.5000, 120.3000);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
            assertEquals("近售票点", ((TextView) screen.findViewById(R.id.tv_map_name)).getText().toString());
        }
    }
}
