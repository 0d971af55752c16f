package com.gardetia.smartcity.activities.drugs;

import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Insured drugs (ModuleNavigator "ha_city_ybyp"): popular keywords (medical/getPopular.do), the
 * paged search (medical/getDrug.do) and a drug's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class DrugsTest {

    /**
     * Builds a getDrug.do answer with the given page count. Each id is "X", the name's length,
     * then the low eight bits of its hash code (0 to 255), so ids are not guaranteed unique; the
     * detail assertions go by name, spec and level only.
     */
    private static String page(int totalPages, String... names) {
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            // The comma goes only between entries: the first one sees an empty builder and gets
            // none.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"X").append(name.length()).append(name.hashCode() & 0xff)
                    .append("\",\"name\":\"").append(name).append("\",\"unit\":\"盒\",\"standard\":\"10片\",\"level\":\"甲类\"}");
        }
        return ok("{\"drugList\":{\"totalPages\":" + totalPages + ",\"processDrugList\":[" + list + "]}}");
    }

    @Test
    public void popularKeywordOpensTheSearchWhichPagesAndOpensTheDetail() throws Exception {
        // Try-with-resources closes the server at the end of each test, so the next test can open
        // port 80 again.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/medical/getPopular.do", body -> ok("{\"popularSearch\":[\"阿莫西林\",\"布洛芬\"]}"));
            Intent module = new Intent(RuntimeEnvironment.getApplication(), DrugsActivity.class)
                    .putExtra("title", "医保药品").putExtra("key", "ha_city_ybyp");
            DrugsActivity home = Robolectric.buildActivity(DrugsActivity.class, module).setup().get();
            waitForRequests(server, 1);
            ListView popular = (ListView) home.findViewById(R.id.lv_drugs);
            assertEquals(2, popular.getAdapter().getCount());
            // Position 1 is the second keyword, "布洛芬", which must reach the search screen as
            // "keyWord".
            popular.performItemClick(null, 1, 1);
            Intent search = shadowOf(home).getNextStartedActivity();
            assertEquals("布洛芬", search.getStringExtra("keyWord"));

            // The search goes to the myliaothird-server prefix, not the myliao-server prefix the
            // keywords use.
            server.answer("/myliaothird-server/medical/getDrug.do", body -> page(2, "布洛芬片", "布洛芬缓释胶囊"));
            SearchDrugsActivity results = Robolectric.buildActivity(SearchDrugsActivity.class, search).setup().get();
            waitForRequests(server, 2);
            // Request indices count from zero across the whole test: 0 is the keyword list, 1 the
            // first search page.
            assertEquals("布洛芬", sent(server, 1).getString("drugName"));
            assertEquals(1, sent(server, 1).getInt("pageNo"));
            ListView list = (ListView) results.findViewById(R.id.lv_drugs);
            assertEquals(2, list.getAdapter().getCount());

            // The next page is appended.
            server.answer("/myliaothird-server/medical/getDrug.do", body -> page(2, "布洛芬颗粒"));
            results.onLoadMore();
            waitForRequests(server, 3);
            assertEquals(2, sent(server, 2).getInt("pageNo"));
            // The adapter also counts the load-more footer, so the footer is subtracted: two
            // first-page rows plus one appended row gives 3.
            assertEquals(3, ((ListView) results.findViewById(R.id.lv_drugs)).getAdapter().getCount() - list.getFooterViewsCount());

            // Position 0 is still the first row of page one after the append.
            list.performItemClick(null, 0, 0);
            Intent detailIntent = shadowOf(results).getNextStartedActivity();
            DrugsInfoDetailActivity detail = Robolectric.buildActivity(DrugsInfoDetailActivity.class, detailIntent).setup().get();
            assertEquals("布洛芬片", ((TextView) detail.findViewById(R.id.tv_chinessname)).getText().toString());
            assertEquals("10片", ((TextView) detail.findViewById(R.id.tv_specifications)).getText().toString());
            assertEquals("甲类", ((TextView) detail.findViewById(R.id.tv_grade)).getText().toString());
        }
    }

    @Test
    public void failedSearchHidesTheListAndSaysSo() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDrugsActivity.class)
                    .putExtra("keyWord", "").putExtra("title", "药品查询");
            SearchDrugsActivity results = Robolectric.buildActivity(SearchDrugsActivity.class, intent).setup().get();
            waitForRequests(server, 1);
            assertEquals(View.VISIBLE, results.findViewById(R.id.lin_no_data).getVisibility());
            assertEquals(View.GONE, results.findViewById(R.id.swipe_layout).getVisibility());
            assertEquals("请求失败，请稍后再试", ((TextView) results.findViewById(R.id.tv_no_data)).getText().toString());
        }
    }

    @Test
    public void emptyPopularListSaysNoData() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/medical/getPopular.do", body -> ok("{\"popularSearch\":[]}"));
            // Opened without extras; an empty keyword list only raises the toast.
            Robolectric.buildActivity(DrugsActivity.class).setup();
            waitForRequests(server, 1);
            assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        }
    }
}
