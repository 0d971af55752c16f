package com.gardetia.smartcity.activities.education;

import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.education.SchoolInfo;
import com.gardetia.smartcity.testing.LocalServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * School information (ModuleNavigator "ha_city_xxxx"): the home's banners
 * (public/catalog/querySource.do), the school-type tabs (educate/getSchoolType.do) with each tab's
 * schools (educate/getSchoolsByType.do), the search (educate/schoolSearch.do) and a school's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class EducationTest {

    /**
     * Each odd value is asserted below: the address's trailing space shows in the list row, the
     * comma-separated phones become two grid cells, the website's padding is trimmed, and the
     * empty schoolRunByName hides tv_type.
     */
    private static final String SCHOOL = "{\"schoolName\":\"实验小学\",\"address\":\"学府路1号 \",\"phone\":\"0510-1,0510-2\","
            + "\"linkMan\":\"王老师\",\"webSite\":\" https://school.example/ \",\"introduction\":\"百年老校\",\"schoolRunByName\":\"\"}";

    @Test
    public void homeShowsBannersAndOpensTheSchoolTabs() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // The banner answer uses its own "result" envelope rather than ok(). It holds two
            // banners, one absolute URL and one bare file name, and both count as pages.
            server.answer("/myliao-server/public/catalog/querySource.do",
                    body -> "{\"result\":\"1\",\"data\":[{\"imgUrl\":\"https://m.smartcity.example:11111/1.png\"},{\"imgUrl\":\"2.png\"}]}");
            Intent module = new Intent(RuntimeEnvironment.getApplication(), EduHomeActivity.class)
                    .putExtra("title", "学校信息").putExtra("key", "ha_city_xxxx");
            ActivityController<EduHomeActivity> homeScreen = Robolectric.buildActivity(EduHomeActivity.class, module).setup();
            EduHomeActivity home = homeScreen.get();
            waitForRequests(server, 1);
            // Banners are asked by GET, with the catalog alias in the query string.
            assertTrue(server.requests.get(0).startsWith("GET /myliao-server/public/catalog/querySource.do"));
            assertTrue(server.requests.get(0).contains("catalogAlias=lunbo_xuexiaoxinxi"));
            assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPagerAd)).getAdapter().getCount());
            home.findViewById(R.id.lin_schoolinfo).performClick();
            Intent tabs = shadowOf(home).getNextStartedActivity();
            assertEquals(SchoolTabActivity.class.getName(), tabs.getComponent().getClassName());
            assertEquals("学校信息", tabs.getStringExtra("title"));
            // onStop ends the banner scheduler, whose thread would go on posting page changes into later tests.
            homeScreen.pause().stop();

            server.answer("/myliao-server/educate/getSchoolType.do", body -> ok("{\"schoolTypeList\":["
                    + "{\"schoolTypeName\":\"小学\",\"serialNumber\":\"01\"},{\"schoolTypeName\":\"初中\",\"serialNumber\":\"02\"}]}"));
            server.answer("/myliao-server/educate/getSchoolsByType.do", body -> ok("{\"schoolList\":[" + SCHOOL + "]}"));
            SchoolTabActivity tabScreen = Robolectric.buildActivity(SchoolTabActivity.class, tabs).setup().get();
            waitForRequests(server, 2);
            LinearLayout row = (LinearLayout) tabScreen.findViewById(R.id.lay);
            // The tabs' RadioGroup is taken as the row's last child.
            RadioGroup group = (RadioGroup) row.getChildAt(row.getChildCount() - 1);
            assertEquals(2, group.getChildCount());
            assertEquals("初中", ((RadioButton) group.getChildAt(1)).getText().toString());
            // The first tab's page asks for its type's schools and lists them.
            ListView schools = waitFor(() -> (ListView) tabScreen.findViewById(R.id.lv_schoolinfo));
            // Requests so far: 0 banners, 1 school types, 2 the first tab's schools, asked with
            // the first type's serial number "01".
            waitForRequests(server, 3);
            assertEquals("01", sent(server, 2).getString("serialNumber"));
            assertEquals(1, schools.getAdapter().getCount());
        }
    }

    @Test
    public void searchListsSchoolsAndOpensTheirDetail() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/educate/schoolSearch.do", body -> ok("{\"schoolList\":[" + SCHOOL + "]}"));
            SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchSchoolActivity.class).putExtra("title", "")).setup().get();
            EditText box = (EditText) search.findViewById(R.id.et_search);
            box.setText("实验");
            // The search is sent on Enter key-down; nothing is asked while typing.
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitForRequests(server, 1);
            assertEquals("实验", sent(server, 0).getString("schoolName"));
            ListView list = (ListView) search.findViewById(R.id.lv_school);
            View row = list.getAdapter().getView(0, null, list);
            // The row joins address and phones with one space, so the address's trailing space
            // gives two spaces in "学府路1号  0510-1,0510-2".
            assertEquals("学府路1号  0510-1,0510-2", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.tv_type).getVisibility());

            list.performItemClick(row, 0, 0);
            Intent open = shadowOf(search).getNextStartedActivity();
            assertEquals("实验小学", open.getStringExtra("title"));
            SchoolInfoDetailActivity detail = Robolectric.buildActivity(SchoolInfoDetailActivity.class, open).setup().get();
            // The linkman is always followed by two spaces; the test without contacts shows only
            // those two spaces remain.
            assertEquals("王老师  ", ((TextView) detail.findViewById(R.id.tv_linkman)).getText().toString());
            assertEquals("https://school.example/", ((TextView) detail.findViewById(R.id.tv_website)).getText().toString());
            assertEquals(View.GONE, detail.findViewById(R.id.tv_type).getVisibility());
            // Several numbers are split on commas, one grid cell each.
            assertEquals(2, ((GridView) detail.findViewById(R.id.gridview_phone)).getAdapter().getCount());
        }
    }

    @Test
    public void detailOfASchoolWithoutContactsShowsThemEmpty() {
        // Gson leaves the absent contact fields null, and the detail must still open with them.
        SchoolInfo school = new Gson().fromJson("{\"schoolName\":\"第二中学\",\"address\":\"河边路2号\"}", SchoolInfo.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SchoolInfoDetailActivity.class).putExtra("SchoolInfo", school);
        SchoolInfoDetailActivity detail = Robolectric.buildActivity(SchoolInfoDetailActivity.class, open).setup().get();
        assertEquals("河边路2号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("  ", ((TextView) detail.findViewById(R.id.tv_linkman)).getText().toString());
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_website)).getText().toString());
    }

    @Test
    public void emptySchoolTypeListShowsNoData() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/educate/getSchoolType.do", body -> ok("{\"schoolTypeList\":[]}"));
            SchoolTabActivity tabScreen = Robolectric.buildActivity(SchoolTabActivity.class).setup().get();
            waitForRequests(server, 1);
            assertEquals(View.VISIBLE, tabScreen.findViewById(R.id.lin_no_data).getVisibility());
        }
    }
}
