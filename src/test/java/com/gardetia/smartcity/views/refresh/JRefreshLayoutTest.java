package com.gardetia.smartcity.views.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gardetia.smartcity.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JRefreshLayoutTest {

    private static void pull(View layout, float distance) {
        long t = SystemClock.uptimeMillis();
        // The first move goes one pixel past the touch slop, so the gesture counts as a drag. The
        // second move then adds the full distance.
        float slop = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop() + 1;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + slop, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 10 + slop + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 10 + slop + distance, 0));
        // One second lets the release and return animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullingTheHomePageDownPastItsHeaderRefreshesItOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_city, null);
        activity.setContentView(page);
        // Idle so the layout pass runs; before it the header height is 0.
        shadowOf(Looper.getMainLooper()).idle();
        JRefreshLayout layout = (JRefreshLayout) page.findViewById(R.id.refreshLayout);
        int headerHeight = page.findViewById(R.id.header_layout).getHeight();
        int[] refreshes = {0};
        layout.setRefreshEnable(true);
        layout.setJRefreshListener(() -> refreshes[0]++);

        // Half the header height is too short to refresh.
        pull(layout, headerHeight / 2f);
        assertEquals("a short pull lets go", 0, refreshes[0]);
        assertFalse(layout.isRefreshing);

        // Twice the header height passes the threshold.
        pull(layout, headerHeight * 2f);
        assertEquals(1, refreshes[0]);
        assertTrue(layout.isRefreshing);
        // While a refresh runs, another full pull must not fire the listener.
        pull(layout, headerHeight * 2f);
        assertEquals("no second refresh while one runs", 1, refreshes[0]);

        layout.finishRefresh(true);
        assertFalse(layout.isRefreshing);
    }

    @Test
    public void aDisabledLayoutNeverRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_city, null);
        activity.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();
        JRefreshLayout layout = (JRefreshLayout) page.findViewById(R.id.refreshLayout);
        int[] refreshes = {0};
        layout.setJRefreshListener(() -> refreshes[0]++);
        // Disabling after the listener is set still blocks every refresh.
        layout.setRefreshEnable(false);

        pull(layout, page.findViewById(R.id.header_layout).getHeight() * 2f);

        assertEquals(0, refreshes[0]);
    }
}
