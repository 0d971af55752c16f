package com.gardetia.smartcity.views.refresh.page;

import static org.junit.Assert.assertEquals;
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
public class JPageRefreshLayoutTest {

    /** Drags by dy (positive: down, negative: up) and lets go. */
    private static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // The slop step takes the sign of dy, so the first move already goes the way of the drag.
        float slop = (ViewConfiguration.get(layout.getContext()).getScaledTouchSlop() + 1) * Math.signum(dy);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200 + slop, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 200 + slop + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 200 + slop + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void messagePageReloadsWhenPulledDownAndLoadsMoreWhenPulledUpUntilAllIsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_lc_msg, null);
        activity.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();
        JPageRefreshLayout layout = (JPageRefreshLayout) page.findViewById(R.id.refreshLayout);
        int[] reloads = {0};
        int[] more = {0};
        layout.setRefreshEnable(true);
        layout.setJRefreshListener(l -> reloads[0]++);
        layout.setJFootRefreshListener(l -> more[0]++);
        // 200 dp in pixels, so the drag is the same length on any screen density.
        float far = 200 * activity.getResources().getDisplayMetrics().density;

        pull(layout, far);
        assertEquals(1, reloads[0]);
        pull(layout, -far);
        // A pull up while the reload runs must not start a load-more.
        assertEquals("nothing starts while the reload runs", 0, more[0]);
        layout.finishRefresh(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        pull(layout, -far);
        assertEquals(1, more[0]);
        layout.setFooterFinished(true);
        // The same finishRefresh ends the load-more too. After setFooterFinished, pulling up loads
        // nothing, but pulling down still reloads.
        layout.finishRefresh(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        pull(layout, -far);
        assertEquals("all loaded", 1, more[0]);
        pull(layout, far);
        assertEquals(2, reloads[0]);
    }
}
