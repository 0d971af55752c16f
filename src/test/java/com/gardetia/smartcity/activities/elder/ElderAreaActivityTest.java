package com.gardetia.smartcity.activities.elder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The elder area as the home fragments open it: the template (app/template/query, answered by
 * LocalServer(80)) gives the "elderly" tabs, each shown as a grid of menu entries below a header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class ElderAreaActivityTest {

    /**
     * The "elderly" JSON travels as a string inside "value", which is itself a string inside
     * "data", so both levels are encoded twice.
     */
    private static String template(String elderly) throws Exception {
        JSONObject value = new JSONObject().put("elderly", elderly);
        // The template version "7" is expected to be stored in PreferenceStore once the answer is
        // read.
        JSONObject data = new JSONObject().put("templateVersion", "7").put("value", value.toString());
        return new JSONObject().put("code", 10000).put("msg", "").put("data", data).toString();
    }

    private static ElderAreaActivity open(LocalServer server) throws Exception {
        ElderAreaActivity activity = Robolectric.buildActivity(ElderAreaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ElderAreaActivity.class)).setup().get();
        CityTesting.waitForRequests(server, 1);
        return activity;
    }

    @Test
    public void showsTheTabsOfTheElderlyTemplate() throws Exception {
        String elderly = "{\"banner\":[],\"tabs\":[{\"members\":["
                + "{\"menu_key\":\"ha_city_jkda\",\"show_name\":\"健康档案\",\"icon\":\"\"},"
                + "{\"menu_key\":\"ha_city_ybyp\",\"show_name\":\"医保药品\",\"icon\":\"\"}]}]}";
        try (LocalServer server = new LocalServer(80)) {
            // The answer lambda cannot throw JSONException, so it is rethrown unchecked.
            server.answer("/app/template/query", body -> {
                try {
                    return template(elderly);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            ElderAreaActivity activity = open(server);
            assertTrue(server.requests.get(0).startsWith("POST /app/template/query"));
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.elder_area_recyclerview);
            // One row for the header plus one per tab: a single tab gives 2.
            assertEquals(2, list.getAdapter().getItemCount());
            // A RecyclerView creates no child views until it is measured and laid out, so
            // getChildAt would return null without this.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Child 0 is the header, child 1 the only tab's grid.
            GridView grid = (GridView) list.getChildAt(1).findViewById(R.id.elder_group_grid);
            assertEquals(2, grid.getAdapter().getCount());
            View cell = grid.getAdapter().getView(1, null, grid);
            assertEquals("医保药品", ((TextView) cell.findViewById(R.id.elder_area_group_item_text)).getText().toString());
            assertEquals("7", PreferenceStore.getInstance(activity).getString("templateVersion"));
            // The header's left area closes the screen.
            list.getChildAt(0).findViewById(R.id.elder_area_left_layout).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void templateWithoutTabsShowsNoRows() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/template/query", body -> {
                try {
                    return template("{\"banner\":[]}");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            ElderAreaActivity activity = open(server);
            // A template without "tabs" leaves the list with no adapter at all, rather than an
            // empty one.
            assertNull(((RecyclerView) activity.findViewById(R.id.elder_area_recyclerview)).getAdapter());
        }
    }
}
