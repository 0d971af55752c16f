package com.gardetia.smartcity.activities.businessman;

import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CommonMapDetailActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.testing.LocalServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The merchant search, opened from the merchant map's search bar with the merchants it holds:
 * filter groups come from common/getFilter.do, each pick or a typed keyword searches
 * common/searchBusiness.do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class SearchBusinessActivityTest {

    /**
     * Two filter groups. The distance group's first item carries an empty value, and the type
     * group has a single item.
     */
    private static final String FILTERS = "{\"allFilter\":["
            + "{\"selectedName\":\"距离\",\"items\":[{\"name\":\"全部\",\"value\":\"\"},{\"name\":\"1公里\",\"value\":\"1000\"}]},"
            + "{\"selectedName\":\"类型\",\"items\":[{\"name\":\"餐饮\",\"value\":\"food\"}]}]}";

    /**
     * The merchants arrive as a parcelable list under "businesslist", as the map hands them over.
     * The bean is built with Gson from backend-shaped JSON.
     */
    private static SearchBusinessActivity open() {
        ArrayList<CommonBean> merchants = new ArrayList<>();
        merchants.add(new Gson().fromJson("{\"name\":\"近的商家\",\"address\":\"南路1号\",\"tel\":\"0510-1\",\"image\":[]}", CommonBean.class));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("businesslist", merchants);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBusinessActivity.class);
        intent.putExtra("title", "便民商家");
        intent.putExtras(bundle);
        return Robolectric.buildActivity(SearchBusinessActivity.class, intent).setup().get();
    }

    @Test
    public void pickingAFilterSearchesWithIt() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/common/getFilter.do", body -> ok(FILTERS));
            server.answer("/myliao-server/common/searchBusiness.do", body -> ok("{\"allBusinessMan\":["
                    + "{\"name\":\"一号饭店\",\"address\":\"东路3号\",\"tel\":\"0510-3\",\"image\":[]}]}"));
            SearchBusinessActivity screen = open();
            ListView list = (ListView) screen.findViewById(R.id.lv_business);
            // The merchants that the map handed over are listed before any search.
            assertEquals(1, list.getAdapter().getCount());
            // Request 0 is getFilter.do. The filter bar can only be read after its reply is
            // handled.
            waitForRequests(server, 1);

            // The filter bar shows once the filters have arrived.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_top).getVisibility());
            GridView groups = (GridView) screen.findViewById(R.id.gv_select);
            assertEquals(2, groups.getAdapter().getCount());
            View distance = groups.getAdapter().getView(0, null, groups);
            assertEquals("距离", ((TextView) distance.findViewById(R.id.tv_title)).getText().toString());

            // Tapping a group opens its items in a popup window.
            groups.performItemClick(distance, 0, 0);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView items = (ListView) popup.getContentView().findViewById(R.id.lv_range);
            assertEquals(2, items.getAdapter().getCount());
            // Picking an item closes the popup and sends a search, which becomes request 1.
            items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
            assertFalse(popup.isShowing());
            waitForRequests(server, 2);

            // "type" holds one value per group, in group order: "1000" for the picked distance,
            // and "" for the type group, which has no pick.
            JSONObject query = sent(server, 1);
            assertEquals("[\"1000\",\"\"]", query.getJSONArray("type").toString());
            // The group's title now shows the picked item's name instead of the group name.
            assertEquals("1公里", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.tv_title)).getText().toString());
            list = (ListView) screen.findViewById(R.id.lv_business);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("一号饭店", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

            list.performItemClick(row, 0, 0);
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(CommonMapDetailActivity.class.getName(), detail.getComponent().getClassName());
            // Seven detail rows are built even though this merchant has only a name, address, tel
            // and no images. The richer merchant in CommonMapDetailActivityTest gives seven too.
            assertEquals(7, ((java.util.List<?>) detail.getSerializableExtra("listbean")).size());
        }
    }

    @Test
    public void keywordWithNoResultShowsNoData() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/common/getFilter.do", body -> ok(FILTERS));
            server.answer("/myliao-server/common/searchBusiness.do", body -> ok("{\"allBusinessMan\":[]}"));
            SearchBusinessActivity screen = open();
            waitForRequests(server, 1);
            EditText box = (EditText) screen.findViewById(R.id.et_search);
            box.setText("没有的店");
            // Enter in the search box runs the keyword search; only the key-down event is
            // dispatched.
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitForRequests(server, 2);
            // The keyword travels as "searchKey" inside the encrypted body.
            assertEquals("没有的店", sent(server, 1).getString("searchKey"));
            // An empty result shows the no-data panel.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_no_data).getVisibility());
            assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.tv_no_data)).getText().toString());
        }
    }
}
