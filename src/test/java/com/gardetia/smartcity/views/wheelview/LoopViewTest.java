package com.gardetia.smartcity.views.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.gardetia.smartcity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {

    /**
     * Only one move and no slop step. The wheel reacts to the raw distance.
     */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    @Test
    public void draggingTheRangeWheelSettlesOnTheNearestDistanceAndStopsAtTheEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View sheet = LayoutInflater.from(activity).inflate(R.layout.maplist_bottom_view, null);
        activity.setContentView(sheet);
        shadowOf(Looper.getMainLooper()).idle();
        LoopView wheel = (LoopView) sheet.findViewById(R.id.loopView);
        List<Integer> picked = new ArrayList<>();
        wheel.setLast("km");
        wheel.setItems(Arrays.asList("1", "3", "5", "10"));
        wheel.setInitPosition(0);
        wheel.setListener(picked::add);
        // Row height assumes five visible rows. For a 250 px wheel, a row is 50 px.
        float row = wheel.getHeight() / 5f;

        // Up 2.2 rows from item 0 settles on the nearest item, index 2.
        drag(wheel, -2.2f * row);
        // Ten rows up stops at the last index, 3.
        drag(wheel, -10 * row);
        // A fifth of a row rounds back to 3, and picked gets no entry for it.
        drag(wheel, 0.2f * row);
        drag(wheel, 10 * row);

        // Ten rows down stops at index 0.
        assertEquals(Arrays.asList(2, 3, 0), picked);
    }
}
