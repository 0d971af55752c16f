package com.gardetia.smartcity.fragments;

import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * The my tab, page 2 of the home screen: its list rows come from the template answer's "personality"
 * (100032) and take their names from the menu list (100031), answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MyFragmentTest extends HomeScreenTesting {

    /**
     * The entry's menuCode matches the template row's key, so the row should show the menu's name
     * 公交到站, not the template's 公交.
     */
    private static final String MENU = "{\"code\":10000,\"msg\":\"\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"11\",\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交到站\",\"menuType\":\"城市生活\",\"isPassword\":\"0\"}]}}";

    /**
     * The template's value is itself JSON text, so it is quoted into a string. personality is a
     * list of groups, each a list of rows.
     */
    private static final String TEMPLATE = "{\"code\":10000,\"msg\":\"\",\"data\":{\"templateVersion\":\"2\",\"value\":"
            + org.json.JSONObject.quote("{\"personality\":[[{\"key\":\"ha_city_gjcx\",\"name\":\"公交\"}]]}") + "}}";

    @Test
    public void myTabListsTheTemplatesRowsWithTheMenusNames() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> TEMPLATE);
            NewMainActivity main = openHome();
            // Waits until the store holds a non-empty "homelist". Returning "" ends the wait and
            // null keeps it going.
            waitFor(() -> "".equals(PreferenceStore.getInstance(main).getString("homelist")) ? null : "");
            // Page 2 is the my tab. false switches to it without the scroll animation.
            main.viewPager.setCurrentItem(2, false);
            MyFragment my = tab(main, MyFragment.class);
            assertNotNull(my);
            ListView list = (ListView) my.getView().findViewById(R.id.lv_home);
            String row = waitFor(() -> {
                ListAdapter a = list.getAdapter();
                if (a == null || a.getCount() == 0) {
                    return null;
                }
                StringBuilder s = new StringBuilder();
                // Row 0 is built fresh from the adapter, so this check doesn't depend on the
                // list's layout.
                texts(a.getView(0, null, list), s);
                return s.toString().contains("公交到站") ? s.toString() : null;
            });
            assertNotNull(row);
            // The row is its group's last: its name and icon are shown all the same.
            android.view.View shown = list.getChildAt(0);
            assertTrue(shown.findViewById(R.id.tv_h_name).isShown());
            assertTrue(shown.findViewById(R.id.img_h).isShown());
        }
    }
}
