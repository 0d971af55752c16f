package com.gardetia.smartcity.activities.history;

import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.utils.AesUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Login history, opened from the settings screen; pages come from
 * https://app.smartcity.example:80/myliao-server/log/getHaAppLog.do, answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class LoginHistoryActivityTest {

    /** One page of two records on two devices. */
    private static String page(String device) {
        // retStatus "0" marks success and totalPages 2 makes page 2 the last. With two rows per
        // page the list holds 2 rows after the first load and 4 after the second.
        return "{\"header\":{\"retStatus\":\"0\"},\"body\":{\"message\":\"\",\"page\":{\"totalPages\":2},"
                + "\"logList\":[{\"key\":\"2024-05-01 08:00\",\"value\":\"" + device + "\"},"
                + "{\"key\":\"2024-05-02 09:00\",\"value\":\"" + device + " 2\"}]}}";
    }

    /** The page asked for: the request's body is {"header":..,"body":<AES of the params' JSON>}. */
    private static String pageNo(String body) {
        // The params are AES-encrypted with the app key. Anything unreadable gives null, which the
        // answer treats like any page other than "1".
        try {
            String params = AesUtil.decryptAes(new JSONObject(body).getString("body"), AppConfig.AES_KEY);
            return new JSONObject(params).getString("pageNo");
        } catch (Exception e) {
            return null;
        }
    }

    private static int rows(ListView list) {
        // The adapter counts the footer too, so it is subtracted; a list with no adapter yet
        // counts 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void loadsPageByPageUntilTheLast() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/log/getHaAppLog.do",
                    body -> page("1".equals(pageNo(body)) ? "Pixel" : "Nexus"));
            LoginHistoryActivity screen = Robolectric.buildActivity(LoginHistoryActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginHistoryActivity.class)).setup().get();
            assertEquals("登录历史", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            ListView list = (ListView) screen.findViewById(R.id.history_list);
            TextView more = (TextView) screen.findViewById(R.id.xlistview_footer_hint_textview);

            // waitFor returns once its supplier gives non-null, so the condition is mapped to ""
            // or null.
            assertNotNull(waitFor(() -> rows(list) == 2 ? "" : null));
            TextView device = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.loginhistory_device);
            assertEquals("Pixel", device.getText().toString());
            assertTrue(more.isEnabled());
            assertEquals(screen.getString(R.string.xlistview_footer_hint_normal), more.getText().toString());

            // The footer asks for page 2, which is the last one.
            more.performClick();
            assertNotNull(waitFor(() -> rows(list) == 4 ? "" : null));
            // The third field after splitting a recorded request on its first two spaces is the
            // body.
            assertEquals("2", pageNo(server.requests.get(1).split(" ", 3)[2]));
            // Once the last page is in, the footer is disabled and shows the all-loaded text.
            assertFalse(more.isEnabled());
            assertEquals("已加载完全部数据...", more.getText().toString());
        }
    }
}
