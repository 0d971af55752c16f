package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingModPhoneActivityTest {

    @Test
    public void theNewNumberIsSentWithTheOldOneAndTheUserIsLoggedOut() throws Exception {
        TokenRefreshManager.getInstance();
        // The stored phone is shown as the current number and sent with the new one; finally
        // clears it for later tests.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).save("user_phone", "13900000001");
        try (LocalServer city = new LocalServer(80)) {
            city.answer("/user/mobile", body -> "{\"code\":10000,\"msg\":\"修改成功\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingModPhoneActivity.class);
            SettingModPhoneActivity screen = Robolectric.buildActivity(SettingModPhoneActivity.class, intent).setup().get();
            assertEquals("13900000001", ((TextView) screen.findViewById(R.id.c_phone_num)).getText().toString());
            ((TextView) screen.findViewById(R.id.editmoblie)).setText("13900000002");
            ((TextView) screen.findViewById(R.id.editcode)).setText("123456");
            // Resets the ClickThrottle time so the save tap is not dropped as a repeat.
            Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            screen.findViewById(R.id.btn_save).performClick();
            long end = System.currentTimeMillis() + 20000;
            Intent next = null;
            // The login screen is started through the application, so its shadow is polled, idling
            // the looper, for up to 20 seconds.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The message lists every request received, so a missing or extra call shows up in the
            // failure.
            assertEquals(String.valueOf(city.requests), 1, city.requests.size());
            String sent = city.requests.get(0);
            assertTrue(sent, sent.contains("/user/mobile") && sent.contains("13900000002")
                    && sent.contains("13900000001") && sent.contains("123456"));
            assertTrue(next != null);
            // A successful change ends with the login screen, which means the user is logged out.
            assertEquals("com.gardetia.smartcity.activities.LoginActivity", next.getComponent().getClassName());
        } finally {
            UserPrefs.getInstance(RuntimeEnvironment.getApplication()).save("user_phone", "");
        }
    }
}
