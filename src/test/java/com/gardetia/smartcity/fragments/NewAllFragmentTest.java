/*
 * Checks the home screen's second page, the all tab, against a LocalServer on port 80. It tests
 * that the category rows come from the template answer and that each module takes its display name
 * from the menu answer. A second test feeds an accepted layout-save reply straight into the
 * fragment and expects the pager to return to page 0. Both tests open the home screen and find the
 * fragment with helpers from HomeScreenTesting.
 */
package com.gardetia.smartcity.fragments;

import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The all tab, page 1 of the home screen: its categories come from the template answer's "more"
 * (100032) and its modules take their names from the menu list (100031), answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class NewAllFragmentTest extends HomeScreenTesting {

    /**
     * A menu answer with code 10000 whose single entry names the module ha_city_gjcx.
     */
    private static final String MENU = "{\"code\":10000,\"msg\":\"\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"11\",\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交到站\",\"menuType\":\"城市生活\",\"isPassword\":\"0\"}]}}";

    /**
     * The template's value is itself a JSON string, so the inner object with "more" is escaped by
     * JSONObject.quote. It nests a category, a sub-category and then the module key, and the
     * module carries a shorter name than the menu gives it.
     */
    private static final String TEMPLATE = "{\"code\":10000,\"msg\":\"\",\"data\":{\"templateVersion\":\"2\",\"value\":"
            + org.json.JSONObject.quote("{\"more\":[{\"classify\":\"便民服务\",\"moduleList\":[{\"classify\":\"出行\","
            + "\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交\"}]}]}]}") + "}}";

    @Test
    public void allTabShowsTheTemplatesCategoriesWithTheMenusNames() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> TEMPLATE);
            NewMainActivity main = openHome();
            // Waits first until the template query has been sent.
            waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/app/template/query")) ? "" : null);
            // Then waits until the stored "citygrid" value is anything other than the empty
            // string, which includes the case where it is missing.
            waitFor(() -> "".equals(PreferenceStore.getInstance(main).getString("citygrid")) ? null : "");
            // The 全部 tab opens page 1.
            main.findViewById(R.id.rel_visit).performClick();
            org.junit.Assert.assertEquals(1, main.viewPager.getCurrentItem());
            NewAllFragment all = tab(main, NewAllFragment.class);
            assertNotNull(all);
            ListView list = (ListView) all.getView().findViewById(R.id.lv_all);
            // Polls until the first row's texts, together with those of its first grid cell,
            // contain the menu's full name. That can only happen if the menu's name replaced the
            // template's shorter name.
            String row = waitFor(() -> {
                ListAdapter a = list.getAdapter();
                if (a == null || a.getCount() == 0) {
                    return null;
                }
                StringBuilder s = new StringBuilder();
                View rowView = a.getView(0, null, list);
                texts(rowView, s);
                // The category's modules are the cells of its drag grid.
                ListAdapter cells = ((android.widget.GridView) rowView.findViewById(R.id.newDragGridView)).getAdapter();
                if (cells != null && cells.getCount() > 0) {
                    texts(cells.getView(0, null, list), s);
                }
                return s.toString().contains("公交到站") ? s.toString() : null;
            });
            assertNotNull(row);
            org.junit.Assert.assertTrue(row, row.contains("便民服务"));
        }
    }

    @Test
    public void acceptedLayoutSaveReturnsToTheFirstPage() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // Every request gets a non-success code, so only the reply fed in below can move the
            // pager.
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            NewMainActivity main = openHome();
            main.findViewById(R.id.rel_visit).performClick();
            NewAllFragment all = tab(main, NewAllFragment.class);
            // The server's reply to the layout save (100101): accepted.
            com.gardetia.smartcity.cache.ApiResponse reply = com.gardetia.smartcity.cache.ApiResponse.createAndDispatch(
                    new android.os.Handler(android.os.Looper.getMainLooper()), 100101, null,
                    "{\"code\":10000,\"msg\":\"\",\"data\":{\"flag\":1}}", null);
            // Calls the result handler directly with request code 100101, passing the code and
            // message parsed from the reply.
            all.onPostHandle(100101, reply, reply.code, reply.message);
            org.junit.Assert.assertEquals(0, main.viewPager.getCurrentItem());
        }
    }
}
