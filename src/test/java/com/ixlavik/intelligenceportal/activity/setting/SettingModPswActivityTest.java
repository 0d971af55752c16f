package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.Md5Util;

import java.lang.reflect.Field;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingModPswActivityTest {

    private static SettingModPswActivity fill(String current, String fresh, String confirm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingModPswActivity.class);
        SettingModPswActivity screen = Robolectric.buildActivity(SettingModPswActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.current_psw)).setText(current);
        ((TextView) screen.findViewById(R.id.new_psw)).setText(fresh);
        ((TextView) screen.findViewById(R.id.confirm_new_psw)).setText(confirm);
        return screen;
    }

    /** Taps within a second of each other are dropped by ClickThrottle: a test's tap is a new one. */
    private static void tap(SettingModPswActivity screen) throws ReflectiveOperationException {
        // lastClickTime is a private static field, so it is reset by reflection, with null as the
        // target.
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        screen.findViewById(R.id.confirm_mod_psw).performClick();
        // Idling runs the work the click posts to the main thread before the test checks toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewPasswordIsSentAsHashesAndTheScreenClosesOnSuccess() throws Exception {
        // The request layer makes its Handler on the thread that first asks (see the portalreg notes).
        TokenRefreshManager.getInstance();
        // try-with-resources closes the server even when an assertion fails, so the port is free
        // for the next test.
        try (LocalServer city = new LocalServer(80)) {
            city.answer("/user/password", body -> "{\"code\":10000,\"msg\":\"修改成功\"}");
            SettingModPswActivity screen = fill("old123", "new456", "new456");
            tap(screen);
            // The request runs off the main thread and posts its answer back, so the test idles
            // the looper and sleeps for up to 20 seconds until the screen finishes.
            long end = System.currentTimeMillis() + 20000;
            while (!screen.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            assertEquals(1, city.requests.size());
            String sent = city.requests.get(0);
            assertTrue(sent, sent.startsWith("PUT /user/password"));
            // Both the old and the new password must reach the server as Md5Util hashes.
            assertTrue(sent, sent.contains(Md5Util.md5("old123")) && sent.contains(Md5Util.md5("new456")));
            assertTrue(screen.isFinishing());
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aShortOrUnconfirmedNewPasswordIsRefused() throws Exception {
        // A three-character new password is refused, while the six-character one in the other test
        // is accepted.
        SettingModPswActivity shortOne = fill("old123", "abc", "abc");
        tap(shortOne);
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        SettingModPswActivity unconfirmed = fill("old123", "new456", "new457");
        tap(unconfirmed);
        // The expected toast ends with a space; the comparison is exact.
        assertEquals("新密码两次输入内容不一致 ", ShadowToast.getTextOfLatestToast());
        // A refused change must leave the screen open.
        assertFalse(unconfirmed.isFinishing());
    }
}
