package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.PortalTesting;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.CaptchaImageUtil;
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
public class BackPasswordActivityTest {

    @Test
    public void recoveryChecksTheUserThenAsksForAnSmsCodeAndOpensThePhoneStep() throws Exception {
        // Called on the test thread first, so the request layer's Handler is made on this thread's
        // looper.
        TokenRefreshManager.getInstance();
        // Port 80: the city server, separate from the portal on 13002.
        try (LocalServer city = new LocalServer(80)) {
            // The body of the user check is the user id that the phone step receives.
            city.answer("/user/check", body -> "{\"code\":10000,\"msg\":\"ok\",\"body\":\"u42\"}");
            city.answer("/sms/sendCode", body -> "{\"code\":10000,\"msg\":\"ok\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackPasswordActivity.class);
            BackPasswordActivity screen = Robolectric.buildActivity(BackPasswordActivity.class, intent).setup().get();
            ((TextView) screen.findViewById(R.id.edit_account)).setText("13800138000");
            ((TextView) screen.findViewById(R.id.edit_sfz)).setText("11010519491231002X");
            ((TextView) screen.findViewById(R.id.edit_code)).setText(CaptchaImageUtil.getInstance().code);
            // ClickThrottle keeps its last click in a static field. It is reset so a recent click
            // from another test does not swallow this one.
            Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            screen.findViewById(R.id.btn_next).performClick();
            // Waits up to 20 s. The looper is advanced in 300 ms steps, and the sleep gives the
            // server thread time to answer.
            long end = System.currentTimeMillis() + 20000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
                next = shadowOf(screen).getNextStartedActivity();
            }
            String check = PortalTesting.request(city, "/user/check");
            assertTrue(String.valueOf(city.requests), check != null && check.contains("13800138000"));
            String sms = PortalTesting.request(city, "/sms/sendCode");
            assertTrue(String.valueOf(city.requests), sms != null && sms.contains("13800138000"));
            // Asserted after the requests, so a timeout failure message still lists what was sent.
            assertTrue(next != null);
            assertEquals(BackPasswordTelActivity.class.getName(), next.getComponent().getClassName());
            // The id from the /user/check answer is passed on as "userid".
            assertEquals("u42", next.getStringExtra("userid"));
        }
    }
}
