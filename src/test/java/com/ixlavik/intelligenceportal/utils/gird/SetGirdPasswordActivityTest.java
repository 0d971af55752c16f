package com.ixlavik.intelligenceportal.utils.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Setting and changing the gesture password: the pattern drawn twice is sent, then kept for unlocking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SetGirdPasswordActivityTest {
    /**
     * The flag request goes to this path with "Flag" appended, so a substring match on this path
     * alone also matches the flag request.
     */
    private static final String GESTURE = "/app/config/user/gesture";

    /**
     * Runs both before and after each test. Pending requests, the stores and the static
     * GridInputActivity.failCount would otherwise carry over into the next test.
     */
    @Before
    @After
    public void fresh() throws Exception {
        CityTesting.finishRequests();
        FreshStores.reset();
        GridInputActivity.failCount = 0;
    }

    private static UserPrefs prefs() {
        return UserPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the pad a 300x300 layout. A view built by setup() alone has no size, so the
     * coordinates used by draw() would not land on its dots.
     */
    private static SetGirdPasswordActivity open(Intent intent) {
        SetGirdPasswordActivity screen = Robolectric.buildActivity(SetGirdPasswordActivity.class, intent).setup().get();
        screen.findViewById(R.id.mLocusPassWordView).layout(0, 0, 300, 300);
        return screen;
    }

    /** Draws over the dots of the 3x3 pad (cells of 100). */
    private static void draw(android.app.Activity screen, int... dots) {
        LocusPassWordView pad = (LocusPassWordView) screen.findViewById(R.id.mLocusPassWordView);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot is a DOWN, the last an UP and the rest MOVEs. A single-dot call
            // therefore sends only a DOWN and never ends the drawing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (dots[i] % 3), 50 + 100 * (dots[i] / 3), 0));
        }
        // Runs the work the pad posted to the paused main looper, such as the tip change and
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 20 s. The server answers on another thread, so each pass advances the paused
     * main looper by 300 ms and also sleeps in real time. On timeout it returns quietly and the
     * assertions after it report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
    }

    /**
     * Matches anywhere in the recorded request, so a path also matches any longer path that starts
     * with it.
     */
    private static boolean asked(LocalServer city, String path) {
        return city.requests.stream().anyMatch(r -> r.contains(path));
    }

    private static String tip(SetGirdPasswordActivity screen) {
        return ((TextView) screen.findViewById(R.id.input_tip)).getText().toString();
    }

    @Test
    public void aPatternDrawnTwiceIsSavedAndThenUnlocksTheApp() throws Exception {
        TokenRefreshManager.getInstance();
        prefs().save("user_openid", "open-1");
        // With no gesture saved, the unlock screen sends the user to draw one.
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), GridInputActivity.class);
        GridInputActivity unlock = Robolectric.buildActivity(GridInputActivity.class, plain).setup().get();
        Intent set = shadowOf(unlock).getNextStartedActivity();
        assertEquals(SetGirdPasswordActivity.class.getName(), set.getComponent().getClassName());
        // The gesture requests are expected at a server on port 80.
        try (LocalServer city = new LocalServer(80)) {
            city.answer(GESTURE, body -> "{\"code\":10000,\"msg\":\"ok\"}");
            SetGirdPasswordActivity screen = open(set);
            draw(screen, 0, 1, 2, 5, 8);
            assertEquals("再次绘制解锁图案", tip(screen));
            draw(screen, 0, 1, 2, 5, 8);
            // The flag request comes after the gesture save, so waiting for both covers the whole
            // sequence.
            waitFor(() -> screen.isFinishing() && asked(city, GESTURE + "Flag"));
            // The first recorded request is the gesture save itself, not the flag request.
            String sent = city.requests.get(0);
            // The pattern is sent comma-joined and URL-encoded: "0,1,2,5,8" becomes
            // "0%2C1%2C2%2C5%2C8".
            assertTrue(sent, sent.startsWith("POST " + GESTURE + " ") && sent.contains("gesture=0%2C1%2C2%2C5%2C8")
                    && sent.contains("openid=open-1") && sent.contains("sign="));
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            // Gesture login was off: the screen asks the server to turn it on.
            assertTrue(String.valueOf(city.requests), asked(city, "gestureFlag=1"));
        }
        // After the server accepts it, the pattern is kept in plain comma-joined form.
        assertEquals("0,1,2,5,8", prefs().load("user_gestureCipher"));
        GridInputActivity again = Robolectric.buildActivity(GridInputActivity.class, plain).setup().get();
        // The unlock screen's pad needs the same 300x300 layout for draw() to hit its dots.
        again.findViewById(R.id.mLocusPassWordView).layout(0, 0, 300, 300);
        draw(again, 0, 1, 2, 5, 8);
        assertEquals("com.gardetia.smartcity.activities.NewMainActivity",
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingAGestureWhileGestureLoginIsOnSendsNoSwitchRequest() throws Exception {
        TokenRefreshManager.getInstance();
        prefs().save("user_gestureCipher", "0,1,2,5,8");
        // With gesture login already on, changing the pattern must not send the switch request.
        prefs().save("user_gestureEnabled", "true");
        // As the personal centre and the settings open it after the password was confirmed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetGirdPasswordActivity.class).putExtra("isMod", "1");
        try (LocalServer city = new LocalServer(80)) {
            city.answer(GESTURE, body -> "{\"code\":10000,\"msg\":\"ok\"}");
            SetGirdPasswordActivity screen = open(intent);
            assertEquals("修改手势密码", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            // Four dots are enough for a first drawing; three are not (see the next test).
            draw(screen, 6, 3, 0, 4);
            draw(screen, 6, 3, 0, 4);
            waitFor(screen::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            // GESTURE + "Flag" is checked rather than GESTURE, because the save request itself is
            // expected.
            assertFalse(String.valueOf(city.requests), asked(city, GESTURE + "Flag"));
        }
        assertEquals("6,3,0,4", prefs().load("user_gestureCipher"));
    }

    @Test
    public void aShortOrDifferentSecondDrawingIsRefusedAndTheTipStartsOver() {
        SetGirdPasswordActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SetGirdPasswordActivity.class));
        // A three-dot first drawing is refused: the tip stays empty instead of asking for the
        // second drawing.
        draw(screen, 4, 5, 8);
        assertEquals("", tip(screen));
        // 0,1,2,5 is taken as the first drawing. The three-dot repeat after it is refused with a
        // toast.
        draw(screen, 0, 1, 2, 5);
        draw(screen, 0, 1, 2);
        assertEquals("请确认图案", ShadowToast.getTextOfLatestToast());
        // A second drawing of valid length that differs from the first is refused, and the screen
        // stays open.
        draw(screen, 0, 3, 6, 7);
        assertEquals("两次手势不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Tapping the tip drops the first drawing: the next one is a new first drawing.
        screen.findViewById(R.id.linear_layout).performClick();
        assertEquals("为了您的信息安全，请绘制解锁图案", tip(screen));
        draw(screen, 0, 3, 6, 7);
        assertEquals("再次绘制解锁图案", tip(screen));
    }

    @Test
    public void aRefusalByTheServerKeepsTheOldGesture() throws Exception {
        TokenRefreshManager.getInstance();
        prefs().save("user_gestureCipher", "0,1,2,5,8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetGirdPasswordActivity.class).putExtra("isMod", "1");
        try (LocalServer city = new LocalServer(80)) {
            // A non-10000 code makes the server's msg appear as the toast, and nothing is saved.
            city.answer(GESTURE, body -> "{\"code\":20001,\"msg\":\"签名错误\"}");
            SetGirdPasswordActivity screen = open(intent);
            draw(screen, 2, 4, 6, 7);
            draw(screen, 2, 4, 6, 7);
            waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // The refused pattern never replaces the stored one.
        assertEquals("0,1,2,5,8", prefs().load("user_gestureCipher"));
    }

    @Test
    public void cancellingAfterLoginTurnsTheGestureLockOff() {
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), SetGirdPasswordActivity.class)
                .putExtra("isMod", "1").putExtra("fromLogin", "1");
        SetGirdPasswordActivity screen = open(fromLogin);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_left).getVisibility());
        screen.findViewById(R.id.btn_cancel).performClick();
        // Cancelling here sets both isGrid and VerifyType to "0".
        assertEquals("0", SharedPrefsUtil.getSharedPreference(screen, "String", "isGrid"));
        assertEquals("0", SharedPrefsUtil.getSharedPreference(screen, "String", "VerifyType"));
        assertTrue(screen.isFinishing());
    }
}
