package com.gardetia.smartcity.fragments;

import static com.gardetia.smartcity.activities.common.CityTesting.finishRequests;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The city tab, the first page of the home screen: its entry grid and module template are filled
 * from the menu list (100031, https://app.smartcity.example:80/app/menu/list), answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class NewCityFragmentTest extends HomeScreenTesting {

    /**
     * Two city-life entries, but only ha_city_gjcx is checked by name.
     */
    private static final String MENU = "{\"code\":10000,\"msg\":\"\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"11\",\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交到站\",\"menuType\":\"城市生活\",\"isPassword\":\"0\"},"
            + "{\"id\":\"12\",\"menuCode\":\"ha_city_cyha_7\",\"menuName\":\"畅游\",\"menuType\":\"城市生活\",\"isPassword\":\"0\"}]}}";

    /** The texts of the entry grid's cells. */
    private static String gridText(NewCityFragment city, int position) {
        GridView grid = (GridView) city.getView().findViewById(R.id.zjsy_city_gridview);
        ListAdapter adapter = grid.getAdapter();
        // Null when the adapter is missing or has no cell at position, so waitFor keeps polling
        // instead of failing.
        if (adapter == null || adapter.getCount() <= position) {
            return null;
        }
        return ((TextView) adapter.getView(position, null, grid).findViewById(R.id.zjsy_city_griditem_text))
                .getText().toString();
    }

    @Test
    public void cityTabShowsTheModulesOfTheServersMenuList() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            NewMainActivity main = openHome();
            NewCityFragment city = tab(main, NewCityFragment.class);
            assertNotNull(city);

            // The first entry is a module of the answer: it takes the module's name.
            assertNotNull(waitFor(() -> "公交到站".equals(gridText(city, 0)) ? "" : null));
            assertEquals("公交到站", ZjsyApplication.cityModuleMap.get("ha_city_gjcx").getMenuName());
            // An entry the menu does not know keeps its own name; the last cell is the edit cell.
            assertEquals("公共自行车", gridText(city, 1));
            GridView grid = (GridView) city.getView().findViewById(R.id.zjsy_city_gridview);
            // The edit cell is at count - 1, whatever the number of entries.
            assertEquals("定制", gridText(city, grid.getAdapter().getCount() - 1));
            // The stored city template (the default one before any template answer) is shown.
            assertEquals("智慧办理", ((TextView) city.getView().findViewById(R.id.tv_mark)).getText().toString());
            // The default template has a single page.
            assertEquals(1, ((android.support.v4.view.ViewPager) city.getView().findViewById(R.id.vp_moudle))
                    .getAdapter().getCount());
            // 更多 opens page 3; the 首页 tab leads back to the city page.
            city.getView().findViewById(R.id.lin_more).performClick();
            // 更多 must move the pager to page 3.
            assertEquals(3, main.viewPager.getCurrentItem());
            main.findViewById(R.id.rel_city).performClick();
            assertEquals(0, main.viewPager.getCurrentItem());
        }
    }

    /** A template answer (100032): its "value" is the templates' JSON as a string, citytemp a list. */
    private static final String TEMPLATE = "{\"code\":10000,\"msg\":\"\",\"data\":{\"templateVersion\":\"2\",\"value\":"
            + org.json.JSONObject.quote("{\"centralarea\":[],\"navigation\":[],\"personalcenter\":[],\"more\":[],\"personality\":[],"
            + "\"citytemp\":[{\"classify\":\"便民服务\",\"vpList\":[{\"moudleType\":\"A\",\"moduleList\":["
            + "{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\",\"content\":\"一键导航\"}]}]}]}") + "}}";

    @Test
    public void templateAnswerReplacesTheShownCityTemplate() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> TEMPLATE);
            NewMainActivity main = openHome();
            NewCityFragment city = tab(main, NewCityFragment.class);
            TextView mark = (TextView) city.getView().findViewById(R.id.tv_mark);
            // The default template shows 智慧办理. 便民服务 appears only once the template answer has
            // replaced it.
            assertNotNull(waitFor(() -> "便民服务".equals(mark.getText().toString()) ? "" : null));
        }
    }

    @Test
    public void failedMenuAnswerKeepsTheDefaultEntries() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // Code 50000 is a failed answer.
            server.answer("/app/menu/list", body -> "{\"code\":50000,\"msg\":\"busy\"}");
            NewMainActivity main = openHome();
            NewCityFragment city = tab(main, NewCityFragment.class);
            // Waits for the menu request to be sent. finishRequests then lets its reply be
            // handled, so the checks see the state after the failure.
            waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/app/menu/list")) ? "" : null);
            finishRequests();
            // The default first entry keeps its name 公交车.
            assertEquals("公交车", gridText(city, 0));
            // A failed answer puts nothing into the city module map.
            assertNull(ZjsyApplication.cityModuleMap.get("ha_city_gjcx"));
        }
    }
}
