package com.ixlavik.intelligenceportal.utils.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocusPassWordViewTest {
    private LocusPassWordView view;
    private String drawn;

    @Before
    public void setUp() {
        view = new LocusPassWordView(RuntimeEnvironment.getApplication());
        // At 300x300 each of the 3x3 cells is 100 wide, matching the touch points used below.
        view.layout(0, 0, 300, 300);
        view.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                drawn = password;
            }
        });
    }

    /** Centre of dot i on the 300x300 pad (cells of 100). */
    private void stroke(int... dots) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (dots[i] % 3), 50 + 100 * (dots[i] / 3), 0));
        }
    }

    @Test
    public void theGestureIsTheDotIndexesInTheOrderCrossed() {
        // Crossing dot 2 again adds nothing. A dot counts once, in the order it was first crossed.
        stroke(0, 1, 2, 5, 2, 8);
        assertEquals("0,1,2,5,8", drawn);
    }

    @Test
    public void aStrokeOverFewerThanFourDotsIsDropped() {
        // Three dots are below the four-dot minimum, so the listener is never called.
        stroke(4, 5, 8);
        assertNull(drawn);
        // The bottom-left corner is inside cell 6 but off its dot, so pointAt finds no dot.
        assertEquals(-1, view.pointAt(0, 299));
    }
}
