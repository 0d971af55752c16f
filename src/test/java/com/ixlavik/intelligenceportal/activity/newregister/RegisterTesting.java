package com.ixlavik.intelligenceportal.activity.newregister;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.f.a.c.Item;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the registration tests share: waiting for the backend's answer and tapping twice. */
final class RegisterTesting {
    private RegisterTesting() {
    }

    /**
     * The request layer's TokenRefreshManager makes its Handler on the thread that first asks for
     * it; the app asks first from a request's worker thread, which has no Looper (reported to the
     * lead). A backend test asks for it on the main thread first.
     */
    static void onMainThread() {
        TokenRefreshManager.getInstance();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s without failing; callers assert on the state afterwards.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advancing the paused main clock by 600 ms runs delayed posts such as countdown
            // ticks. The 50 ms sleep lets worker threads deliver the backend's answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(50);
        }
        // Runs whatever the last answer posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps within a second of each other are dropped by ClickThrottle: a test's tap is a new one. */
    static void tap(View view) {
        try {
            Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The throttle keeps the last click time in a static field. Zero makes every test tap
            // count as the first.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs what the click posted, so the result can be read straight after tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void module(String code, String value, String url) {
        Item item = new Item();
        item.code = code;
        item.value = value;
        item.url = url;
        // Keyed by code: a later call with the same code replaces the earlier item.
        IpApplication.moduleCache.put(code, item);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
