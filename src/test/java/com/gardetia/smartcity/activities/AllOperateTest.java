/*
 * Drives the city page's "more" screen and its fragment under Robolectric, with cached menu and
 * template JSON in PreferenceStore and a LocalServer on port 80 answering the screen's requests.
 * Each test seeds the store first, because the screen reads "menu" and "citygrid" while it is
 * being set up. It then opens the screen and polls with waitFor until the asynchronous answers
 * show up as text in the views. The static ZjsyApplication.moduleMap is emptied before and after
 * each test, so modules registered in one test cannot reach the next.
 */
package com.gardetia.smartcity.activities;

import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.newindex.fragments.AllOperateFragment;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The city page's "more" screen (AllOperateActivity): its tabs come from the cached template, the
 * user's own modules from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class AllOperateTest {

    /**
     * Runs FreshStores.reset() and empties the static module map before any test writes its cached
     * JSON, so the values each test seeds are the only ones the screen finds.
     */
    @Before
    public void freshStores() throws Exception {
        FreshStores.reset();
        ZjsyApplication.moduleMap.clear();
    }

    @After
    public void clearModules() {
        ZjsyApplication.moduleMap.clear();
    }

    @Test
    public void moreOfTheCityPageShowsTheUsersCommonMenus() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // What the home page cached from the menu and template answers.
        store.putString("menu", "{\"menuVersion\":\"7\",\"menuList\":[{\"id\":\"m1\",\"menuCode\":\"ha_city_gjcx\","
                + "\"menuName\":\"公交到站查询\",\"menuType\":\"1\",\"isPassword\":\"0\"}]}");
        // The template has an empty "my" group and a "出行" group whose only member is ha_city_gjcx,
        // the menu code cached above, so the tile's name can come from the cached menu.
        store.putString("citygrid", "[{\"name\":\"我的服务\",\"classify\":\"my\",\"members\":[]},"
                + "{\"name\":\"出行\",\"classify\":\"cx\",\"members\":[{\"menu_key\":\"ha_city_gjcx\"}]}]");
        try (LocalServer server = new LocalServer(80)) {
            // The server's common-menu list holds the cached menu's code plus ha_city_gone, which
            // neither the cached menu nor the template contains.
            server.answer("/app/menu/queryCommenMenus",
                    body -> "{\"code\":10000,\"msg\":\"\",\"data\":{\"commenmenus\":\"ha_city_gjcx,ha_city_gone\"}}");
            // Answer for "/", registered after the specific path, giving code 40400 to the
            // screen's other requests.
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            // The city page's "more" button opens the screen with its group's title.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.gardetia.smartcity.newindex.AllOperateActivity.class);
            intent.putExtra("title", "出行");
            com.gardetia.smartcity.newindex.AllOperateActivity all = Robolectric.buildActivity(
                    com.gardetia.smartcity.newindex.AllOperateActivity.class, intent).setup().get();
            // The lambda yields null while "commenmenus" is still empty, so the wait ends only
            // once the server's list has been stored.
            assertNotNull(waitFor(() -> "".equals(store.getString("commenmenus")) ? null : store.getString("commenmenus")));
            // The list is stored exactly as the server sent it, ha_city_gone included, even though
            // no cached menu has that code.
            assertEquals("ha_city_gjcx,ha_city_gone", store.getString("commenmenus"));
            // getRootView widens the search from the fragment to its whole window, where the tab
            // title also sits.
            View mine = all.findViewById(R.id.lc_all_fragment).getRootView();
            // The tile carries the menu's name for ha_city_gjcx, taken from the cached "menu"
            // entry rather than from the template.
            assertNotNull(waitFor(() -> findText(mine, "公交到站查询")));
            assertNotNull(findText(mine, "出行"));
        }
    }

    @Test
    public void cancellingAnEditKeepsTheUsersCommonMenus() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        store.putString("menu", "{\"menuVersion\":\"7\",\"menuList\":[{\"id\":\"m1\",\"menuCode\":\"ha_city_gjcx\","
                + "\"menuName\":\"公交到站查询\",\"menuType\":\"1\",\"isPassword\":\"0\"}]}");
        // Only the empty "my" group is cached, so the one row the tabs show can only come from the
        // server's common menus.
        store.putString("citygrid", "[{\"name\":\"我的服务\",\"classify\":\"my\",\"members\":[]}]");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/queryCommenMenus",
                    body -> "{\"code\":10000,\"msg\":\"\",\"data\":{\"commenmenus\":\"ha_city_gjcx\"}}");
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            View mine = Robolectric.buildActivity(com.gardetia.smartcity.newindex.AllOperateActivity.class)
                    .setup().get().findViewById(R.id.lc_all_fragment);
            android.support.v7.widget.RecyclerView tabs = mine.findViewById(R.id.lc_all_tab_recyclerview);
            // The lambda yields null until the recycler has a first child that already shows the
            // menu name, so the edit button below is pressed on a filled row.
            View row = waitFor(() -> tabs.getChildCount() > 0 && findText(tabs.getChildAt(0), "公交到站查询") != null
                    ? tabs.getChildAt(0) : null);
            assertNotNull(row);
            // The row's own edit button, then cancel: the menus are those of before the edit.
            row.findViewById(R.id.lc_all_tab_edit).performClick();
            mine.findViewById(R.id.lc_all_main_top_edit_cancel).performClick();
            // After the cancel, the row's grid still counts 1 item, the single code ha_city_gjcx
            // that the server returned.
            assertEquals(1, ((android.widget.GridView) row.findViewById(R.id.lc_all_tab_item_grid)).getCount());
        }
    }

    /**
     * Checks that an empty moduleList in the first cached category does not keep the later
     * categories from being drawn.
     */
    @Test
    public void aCachedCategoryWithoutGroupsLeavesTheOthersShown() throws Exception {
        // The "more" template as NewAllActivity caches it: the first category has no groups.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("citygrid", "[{\"classify\":\"出行\",\"moduleList\":[]},"
                + "{\"classify\":\"生活\",\"moduleList\":[{\"classify\":\"缴费\",\"moduleList\":[{\"key\":\"k1\",\"name\":\"水费\"}]}]}]");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            // A bare FragmentActivity hosts the fragment alone, and commitNow attaches it at once,
            // so all.getView() is set before the polling starts.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AllOperateFragment all = new AllOperateFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
            // "缴费" is the inner group of the second category, so finding it shows that the drawing
            // went on past the empty first category.
            assertNotNull(waitFor(() -> findText(all.getView(), "缴费")));
        }
    }
}
