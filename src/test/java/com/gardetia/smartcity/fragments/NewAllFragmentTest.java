package com.gardetia.smartcity.fragments;

import static com.gardetia.smartcity.activities.common.CityTesting.finishRequests;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The all tab, page 1 of the home screen: its categories come from the template answer's "more"
 * (100032) and its modules take their names from the menu list (100031), answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class NewAllFragmentTest {

    private static final String MENU = "{\"code\":10000,\"msg\":\"\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"11\",\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交到站\",\"menuType\":\"城市生活\",\"isPassword\":\"0\"}]}}";

    private static final String TEMPLATE = "{\"code\":10000,\"msg\":\"\",\"data\":{\"templateVersion\":\"2\",\"value\":"
            + org.json.JSONObject.quote("{\"more\":[{\"classify\":\"便民服务\",\"moduleList\":[{\"classify\":\"出行\","
            + "\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交\"}]}]}]}") + "}}";

    @Before
    public void forgetEarlierTests() {
        ZjsyApplication.moduleMap.clear();
        PreferenceStore.instance = null;
    }

    private ActivityController<NewMainActivity> home;

    /** Lets the request jobs still running end and their replies be handled, then closes the home screen (its timer). */
    @After
    public void closeTheHomeScreen() throws InterruptedException {
        finishRequests();
        if (home != null) {
            home.pause().stop().destroy();
        }
        forgetEarlierTests();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void allTabShowsTheTemplatesCategoriesWithTheMenusNames() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> TEMPLATE);
            home = Robolectric.buildActivity(NewMainActivity.class).setup();
            NewMainActivity main = home.get();
            waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/app/template/query")) ? "" : null);
            waitFor(() -> "".equals(PreferenceStore.getInstance(main).getString("citygrid")) ? null : "");
            main.viewPager.setCurrentItem(1, false);
            NewAllFragment all = waitFor(() -> {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof NewAllFragment && f.getView() != null) {
                        return (NewAllFragment) f;
                    }
                }
                return null;
            });
            assertNotNull(all);
            ListView list = (ListView) all.getView().findViewById(R.id.lv_all);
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
}
