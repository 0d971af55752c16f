package com.ixlavik.intelligenceportal.utils.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Unlocking with the gesture password, opened as the personal centre opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GridInputActivityTest {

    @After
    public void forget() {
        // The saved gesture and the static fail counter outlive the test, so both are reset for
        // the next one.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).save("user_gestureCipher", "");
        GridInputActivity.failCount = 0;
    }

    private static GridInputActivity open(String saved) {
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).save("user_gestureCipher", saved);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridInputActivity.class);
        GridInputActivity screen = Robolectric.buildActivity(GridInputActivity.class, intent).setup().get();
        // Fixes the pad at 300x300 so each of the nine cells is 100 wide and touches land on known
        // dots.
        screen.findViewById(R.id.mLocusPassWordView).layout(0, 0, 300, 300);
        return screen;
    }

    /** Draws over the dots of the 3x3 pad (cells of 100). */
    private static void draw(GridInputActivity screen, int... dots) {
        LocusPassWordView pad = (LocusPassWordView) screen.findViewById(R.id.mLocusPassWordView);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dot d sits at column d % 3, row d / 3. Dot 5, for example, is touched at (250, 150).
            pad.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (dots[i] % 3), 50 + 100 * (dots[i] / 3), 0));
        }
        // With the looper paused, the completed gesture is handled only once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSavedGestureOpensTheMainPage() {
        // Saved as comma-separated dot indexes, the same text the pad produces.
        GridInputActivity screen = open("0,1,2,5,8");
        draw(screen, 0, 1, 2, 5, 8);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.gardetia.smartcity.activities.NewMainActivity", main.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongGestureIsRefusedAndCounted() {
        GridInputActivity screen = open("0,1,2,5,8");
        // Four dots is long enough to be checked, but it is not the saved gesture.
        draw(screen, 0, 3, 6, 7);
        assertEquals("密码输入错误,请重新输入", ShadowToast.getTextOfLatestToast());
        // failCount is static, which is why forget() sets it back to 0.
        assertEquals(1, GridInputActivity.failCount);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
