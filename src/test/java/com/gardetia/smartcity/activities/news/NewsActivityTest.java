package com.gardetia.smartcity.activities.news;

import static com.gardetia.smartcity.activities.common.CityTesting.finishRequests;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * News, opened from the city tab's news line; the list comes from
 * https://app.smartcity.example:80/myliao-server/public/catalog/querySource.do, answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class NewsActivityTest {
    /**
     * Both tests answer this path. The search request goes to the same path with the keyword as
     * sourceLabel.
     */
    private static final String PATH = "/myliao-server/public/catalog/querySource.do";

    private static NewsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("title", "聊城新闻");
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNewsAndOpensOneAndSearchesByKeyword() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // The item's sourceLabel becomes the row text, and its url and sourceLabel are handed
            // to the web screen.
            server.answer(PATH, body -> "{\"result\":\"1\",\"message\":\"\",\"page\":{\"totalPages\":1},\"data\":["
                    + "{\"sourceLabel\":\"新桥通车\",\"url\":\"https://www.service.example/n/1\",\"createTime\":\"2024-05-01 08:30:00\"}]}");
            NewsActivity s = open();
            assertEquals("聊城新闻", ((TextView) s.findViewById(R.id.text_title)).getText().toString());
            ListView list = (ListView) s.findViewById(R.id.lv_news);
            assertNotNull(waitFor(() -> list.getAdapter()));
            // Footer views are counted by the adapter, so they are subtracted to leave only news
            // rows.
            assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
            assertEquals("新桥通车", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sorcelable))
                    .getText().toString());

            shadowOf(list).performItemClick(0);
            Intent web = shadowOf(s).getNextStartedActivity();
            assertEquals(MoudleWebActivity.class.getName(), web.getComponent().getClassName());
            // The web screen gets the item's url unchanged and its sourceLabel as the title.
            assertEquals("https://www.service.example/n/1", web.getStringExtra("url"));
            assertEquals("新桥通车", web.getStringExtra("title"));

            // Enter in the search box asks again from page 1 with the typed words.
            EditText search = (EditText) s.findViewById(R.id.et_search);
            search.setText("bridge");
            // Only a key-down Enter is dispatched, and that alone must trigger the search.
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // ... and its reply is handled before the test (and its server) ends.
            assertNotNull(waitFor(() -> server.requests.size() == 2 ? "" : null));
            finishRequests();
            // The second request carries the typed text as sourceLabel.
            assertTrue(server.requests.get(1).contains("sourceLabel=bridge"));
        }
    }

    @Test
    public void failedAnswerShowsTheRequestFailedText() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer(PATH, body -> "{\"result\":\"0\"}");
            NewsActivity s = open();
            View noData = s.findViewById(R.id.lin_no_data);
            // waitFor needs a non-null value to stop, so "" stands for "the no-data view is
            // visible".
            assertNotNull(waitFor(() -> noData.getVisibility() == View.VISIBLE ? "" : null));
            assertEquals("请求失败，请稍后再试", ((TextView) s.findViewById(R.id.tv_no_data)).getText().toString());
        }
    }
}
