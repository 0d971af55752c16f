package com.gardetia.smartcity.activities.msg;

import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.jpush.PushContentActivity;
import com.gardetia.smartcity.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The message centre, opened as ModuleNavigator opens it (key ha_home_xxzx); all messages come from
 * https://app.smartcity.example:80/user/push/findALlMsg.do, answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MessageCenterActivityTest {

    /**
     * Builds the screen with the "title" extra that the title bar is expected to echo. setup()
     * runs it through create, start and resume, so the first page request has already been
     * started.
     */
    private static MessageCenterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class);
        intent.putExtra("title", "消息中心");
        return Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheServersMessagesAndOpensOne() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // One message with status "2" and target "1". The row should show "已读" for that
            // status, and target "1" should lead to the push content screen.
            server.answer("/user/push/findALlMsg.do", body -> "{\"result\":\"1\",\"message\":\"\",\"page\":{\"totlePage\":1},"
                    + "\"data\":{\"allMsgList\":[{\"title\":\"停水通知\",\"content\":\"明天停水\",\"time\":\"05-01\","
                    + "\"status\":\"2\",\"target\":\"1\"}]}}");
            MessageCenterActivity screen = open();
            assertEquals("消息中心", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            ListView list = (ListView) screen.findViewById(R.id.lv_msg);
            // The adapter is set only after the answer comes back off the main thread, so waitFor
            // polls until it is non-null.
            assertNotNull(waitFor(() -> list.getAdapter()));
            // Footer views are counted by the adapter, so they are subtracted to leave only
            // message rows.
            assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("停水通知", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("已读", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
            // The first request always asks for page 1.
            assertTrue(server.requests.get(0).contains("pageNo=1"));

            // Target "1" is a message page: the push content screen with title, time and text.
            shadowOf(list).performItemClick(0);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(PushContentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("停水通知", next.getStringExtra("t"));
            assertEquals("明天停水", next.getStringExtra("c"));
        }
    }

    @Test
    public void failedAnswerShowsTheRequestFailedText() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/user/push/findALlMsg.do", body -> "{\"result\":\"0\",\"message\":\"error\"}");
            MessageCenterActivity screen = open();
            View noData = screen.findViewById(R.id.lin_no_data);
            // waitFor needs a non-null value to stop, so "" stands for "the no-data view is
            // visible".
            assertNotNull(waitFor(() -> noData.getVisibility() == View.VISIBLE ? "" : null));
            assertEquals("请求失败，请稍后再试", ((TextView) screen.findViewById(R.id.tv_no_data)).getText().toString());
            // When the request fails, the list's swipe layout is hidden and only the no-data text
            // remains.
            assertEquals(View.GONE, screen.findViewById(R.id.swipe_layout).getVisibility());
        }
    }
}
