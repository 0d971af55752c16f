package com.gardetia.smartcity.activities.searchservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.msg.MessageCenterActivity;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Service search, opened as the city tab opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class SearchServiceActivityTest {

    private static void addModule(String json) {
        ZjsyCityModuleEntity m = new Gson().fromJson(json, ZjsyCityModuleEntity.class);
        // Modules are looked up by menu code, so a second entry with the same code replaces the
        // first.
        ZjsyApplication.moduleMap.put(m.getMenuCode(), m);
    }

    @Before
    public void menu() {
        // moduleMap is static and outlives each test, so it is emptied before the menu is filled.
        ZjsyApplication.moduleMap.clear();
        addModule("{\"menuCode\":\"ha_home_xxzx\",\"menuName\":\"消息中心\",\"menuType\":\"1\",\"isPassword\":\"0\"}");
        // Two menu names contain "公" (公交查询 and 公共自行车) and one does not, which gives the count of 2
        // below.
        addModule("{\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交查询\",\"menuType\":\"1\",\"isPassword\":\"0\"}");
        addModule("{\"menuCode\":\"ha_city_ggzxc\",\"menuName\":\"公共自行车\",\"menuType\":\"1\",\"isPassword\":\"0\"}");
    }

    /** The menu and the record store (opening a module records it) are kept for later tests: empty them. */
    @After
    public void forgetTheMenuAndTheRecords() {
        ZjsyApplication.moduleMap.clear();
        RecordManager records = RecordManager.getInstance(RuntimeEnvironment.getApplication());
        // Deletes every stored record, as returned by the query.
        records.deleteRecordNew(records.queryRecordNew());
    }

    private static SearchServiceActivity open() {
        return Robolectric.buildActivity(SearchServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchServiceActivity.class)).setup().get();
    }

    private static void search(SearchServiceActivity s, String key) {
        ((EditText) s.findViewById(R.id.et_search)).setText(key);
        // The search runs on the button click, not while typing.
        s.findViewById(R.id.modulesearch_search).performClick();
    }

    @Test
    public void listsTheModulesWhoseNameHasTheKeywordAndOpensOne() {
        SearchServiceActivity s = open();
        search(s, "公");
        ListView list = (ListView) s.findViewById(R.id.modulesearch_resultlist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        search(s, "消息");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Queued main-thread work is run first, so the module screen has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("消息中心", next.getStringExtra("title"));
    }

    @Test
    public void emptyKeywordShowsTheHistoryNewestFirst() {
        SearchServiceActivity s = open();
        search(s, "公交");
        search(s, "消息");
        // An empty keyword hides the results and shows the search history instead. It adds no
        // history entry, so "消息" stays newest.
        search(s, "");
        assertEquals(View.GONE, s.findViewById(R.id.modulesearch_resultlist).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.modulesearch_searchhistorycontent).getVisibility());
        LinearLayout rows = (LinearLayout) s.findViewById(R.id.modulesearch_keyscontent);
        LinearLayout firstRow = (LinearLayout) rows.getChildAt(0);
        TextView newest = (TextView) firstRow.getChildAt(0).findViewById(R.id.modulesearch_itemtext);
        assertEquals("消息", newest.getText().toString());

        // The history is kept: a new manager reads it back, oldest first.
        SearchHistoryManager again = new SearchHistoryManager();
        // The history is persisted and can hold keywords from earlier tests, so only its last two
        // entries are checked.
        int n = again.keywords.size();
        assertTrue(n >= 2);
        assertEquals("公交", again.keywords.get(n - 2));
        assertEquals("消息", again.keywords.get(n - 1));
    }
}
