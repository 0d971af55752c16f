/*
 * Checks the weather screen opened through the module navigator with key "ha_city_bdtq", with
 * every request answered by a LocalServer on port 80. Each test allows location and builds the
 * screen with fromModule. The first fix sends the requests, and the tests then read the text
 * views, the visibility of the warning and water-level rows, and the hourly view's counters after
 * drawing. The last two tests close the server and open the screen again. That second screen can
 * only show answers that were stored from the first run, so those tests check what is kept between
 * openings.
 */
package com.gardetia.smartcity.activities.weather;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
 * The weather (ModuleNavigator "ha_city_bdtq"): after the first fix the air quality
 * (weather/getIndexAqi), the live conditions and warnings (weather/getIndexLiveByLonLat), the hourly
 * forecast of the live station (weather/forecast24Hour) and the seven days
 * (weather/midShortForecast) come from LocalServer(80); each answer is kept for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class WeatherActivityTest {

    /**
     * Puts sysdata inside a result object of type 1 and passes the whole body through ok, which is
     * the envelope every weather answer uses here.
     */
    static String answer(String sysdata) {
        return ok("{\"result\":{\"type\":1,\"sysdata\":" + sysdata + "}}");
    }

    /**
     * Builds a next7day forecast with count days. Day i has max 25+i and min 15+i, so i=2 gives 27
     * and 17, and its monthday is "06-0" followed by i+1. The weekday character comes from a
     * seven-character string, so count must be 0 to 7; 8 makes charAt throw. A count of 0 gives an
     * empty data array.
     */
    static String days(int count) {
        StringBuilder b = new StringBuilder("{\"next7day\":{\"data\":[");
        for (int i = 0; i < count; i++) {
            b.append(i == 0 ? "" : ",").append("{\"weekday\":\"星期").append("一二三四五六日".charAt(i))
                    .append("\",\"monthday\":\"06-0").append(i + 1).append("\",\"Weather\":\"晴\",\"WeatherICON\":\"0\",\"WeatherNICON\":\"1\",")
                    .append("\"WindA\":\"南风\",\"Wind\":\"3级\",\"TempMax\":\"").append(25 + i).append("\",\"TempMin\":\"").append(15 + i)
                    .append("\",\"LastDateTime\":\"2020-06-01 08:00:00\"}");
        }
        return b.append("]}}").toString();
    }

    /**
     * Opens the screen the way the app does. The navigator starts an intent from a plain host
     * activity, and the WeatherActivity is built from that started intent, so the module key's
     * routing is tested too.
     */
    private static WeatherActivity fromModule() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleNavigator.getInstance().openModule(host, "ha_city_bdtq", null);
        return Robolectric.buildActivity(WeatherActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Casts the view to TextView, so an id that names any other kind of view throws
     * ClassCastException.
     */
    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void conditionsWarningsHoursAndDaysAfterTheFix() throws Exception {
        // The wait is repeated before any view is read. This matters because the hourly request
        // carries the live answer's obtid (checked below), so it can only be sent after that
        // answer has been handled.
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/weather/getIndexAqi.do", body -> answer("{\"aqi\":{\"stationName\":\"市监测站\",\"aqi\":\"55\"}}"));
            server.answer("/myliao-server/weather/getIndexLiveByLonLat.do", body -> answer("{\"aws\":{\"obtid\":\"54823\",\"t\":\"21\","
                    + "\"humidity\":\"60\",\"ws\":\"3\",\"wd\":\"南\",\"hour24r\":\"0\",\"vis\":\"10\"},\"bg\":\"\","
                    + "\"warnList\":[{\"ISSUECONTENT\":\"大风蓝色预警\",\"DEFENSEGUIDE\":\"注意防风\"}]}"));
            server.answer("/myliao-server/weather/forecast24Hour.do", body -> answer("{\"forecast24Hour\":{\"data\":["
                    + "{\"time\":\"14:00\",\"temperature\":\"21\",\"weather\":\"晴\"},{\"time\":\"15:00\",\"temperature\":\"22\",\"weather\":\"晴\"},"
                    + "{\"time\":\"16:00\",\"temperature\":\"20\",\"weather\":\"多云\"}]}}"));
            server.answer("/myliao-server/weather/midShortForecast.do", body -> answer(days(7)));
            WeatherActivity screen = fromModule();
            fix(36.4500, 115.9800);
            waitForRequests(server, 4);
            waitForRequests(server, 4);
            // The AQI line joins the station name and the value with a colon. The warning row
            // shows because warnList has one entry.
            assertEquals("市监测站:55", text(screen, R.id.tv_aqi));
            assertEquals("21", text(screen, R.id.tv_temperature));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_warn).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.rel_shuiwei).getVisibility());
            // The first forecast column reads as today instead of its weekday, while the second
            // column takes its own label.
            assertEquals("今天", text(screen, R.id.wea_days_forecast_week1));
            assertEquals("周二", text(screen, R.id.wea_days_forecast_week2));
            assertEquals("3级", text(screen, R.id.wea_days_forecast_wind_power_tv7));
            assertEquals("2020-06-01 08:00更新", text(screen, R.id.tv_lastupdateT));
            // Every hourly forecast request must send the obtid "54823" from the live answer's aws
            // block; sent parses the body of request i.
            for (int i = 0; i < server.requests.size(); i++) {
                if (server.requests.get(i).contains("forecast24Hour")) {
                    assertEquals("54823", sent(server, i).getString("obtid"));
                }
            }

            // The hourly view learns the hours when the scroll view draws, and the column under
            // the scroll bar follows the scroll position.
            IndexHorizontalScrollView hours = (IndexHorizontalScrollView) screen.findViewById(R.id.indexHorizontalScrollView);
            Today24HourView today = (Today24HourView) screen.findViewById(R.id.today24HourView);
            // The scroll view spans the screen: its code reckons the last offset with the screen width.
            int width = screen.getResources().getDisplayMetrics().widthPixels;
            Canvas canvas = new Canvas(Bitmap.createBitmap(width, 420, Bitmap.Config.ARGB_8888));
            hours.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
            hours.layout(0, 0, width, 420);
            hours.draw(canvas);
            // The first measure, layout and draw pass is what hands the three hours to the hourly
            // view.
            assertEquals(3, today.itemCount);
            hours.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
            hours.layout(0, 0, width, 420);
            hours.draw(canvas);
            // After a second pass at scroll 0, the column under the bar is the first one.
            assertEquals(0, today.currentIndex);
            // 10000 is well past the width of three columns, so the scroll stops at the last
            // offset and the current column is index 2, the last of three.
            hours.scrollTo(10000, 0);
            hours.draw(canvas);
            assertEquals(2, today.currentIndex);
        }
    }

    @Test
    public void newHoursOfTheSameCountAreDrawnOverTheKeptOnes() throws Exception {
        allowLocation();
        // Stores two hours under "24hour" before the screen opens, so that the server's two new
        // hours have the same count as the kept ones.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("24hour", "["
                + "{\"time\":\"08:00\",\"temperature\":\"11\",\"weather\":\"阴\"},{\"time\":\"09:00\",\"temperature\":\"12\",\"weather\":\"阴\"}]").commit();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/weather/getIndexLiveByLonLat.do", body -> answer("{\"aws\":{\"obtid\":\"54823\"},\"warnList\":[]}"));
            server.answer("/myliao-server/weather/forecast24Hour.do", body -> answer("{\"forecast24Hour\":{\"data\":["
                    + "{\"time\":\"14:00\",\"temperature\":\"21\",\"weather\":\"晴\"},{\"time\":\"15:00\",\"temperature\":\"22\",\"weather\":\"晴\"}]}}"));
            WeatherActivity screen = fromModule();
            View hours = screen.findViewById(R.id.indexHorizontalScrollView);
            // Drawing once and then clearing the invalidated flag means that only an invalidation
            // caused by the new answer after the fix can pass the assertion.
            hours.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            shadowOf(hours).clearWasInvalidated();
            fix(36.4500, 115.9800);
            waitForRequests(server, 4);
            waitForRequests(server, 4);
            assertTrue("the new hours are drawn", shadowOf(hours).wasInvalidated());
        }
    }

    @Test
    public void theLastAnswersShowBeforeTheNextFix() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/weather/getIndexAqi.do", body -> answer("{\"aqi\":{\"stationName\":\"市监测站\",\"aqi\":\"80\"}}"));
            server.answer("/myliao-server/weather/midShortForecast.do", body -> answer(days(7)));
            // Only the AQI and seven-day answers are served here. The screen built in this block
            // is left unused, and only the stored answers carry over.
            fromModule();
            fix(36.4500, 115.9800);
            waitForRequests(server, 3);
        }
        // The server is closed by now, so everything this second screen shows must come from the
        // answers kept after the first opening.
        WeatherActivity again = fromModule();
        assertEquals("市监测站:80", text(again, R.id.tv_aqi));
        assertEquals("周日", text(again, R.id.wea_days_forecast_week7));
        // No live answer was ever served, so no warning is kept and the row stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.rel_warn).getVisibility());
    }

    @Test
    public void aShortWeekIsKeptAndTheNextOpeningStillShowsIt() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            // Serves only three days, fewer than the seven columns.
            server.answer("/myliao-server/weather/midShortForecast.do", body -> answer(days(3)));
            fromModule();
            fix(36.4500, 115.9800);
            waitForRequests(server, 3);
        }
        WeatherActivity again = fromModule();
        // The update time is LastDateTime cut to minutes with the update suffix, so a three-day
        // week must still be kept and read back on the next opening.
        assertEquals("2020-06-01 08:00更新", text(again, R.id.tv_lastupdateT));
    }
}
