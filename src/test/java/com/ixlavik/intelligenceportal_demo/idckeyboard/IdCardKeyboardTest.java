/*
 * Robolectric tests that drive the ID-card keyboard with synthetic touches. tap dispatches a down
 * and an up MotionEvent and idles the main looper after each one, and key turns a row and column
 * into a point at the centre of that key. FreshStores.reset runs both before and after each test.
 * openLogin stores the privacy acceptance before building LoginActivity. The tests cover typing
 * and deleting at the cursor, showing and hiding with focus, staying at one layout listener after
 * repeated taps, and the ID field on the registration screen.
 */
package com.ixlavik.intelligenceportal_demo.idckeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterOnLineSecondActivity;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * The ID-card keyboard (res/xml/indentitycard_keyboard: 1-9 in three rows, then X, 0 and delete),
 * on the smart-city login screen as the splash screen opens it and on the registration screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class IdCardKeyboardTest {

    @Before
    public void fresh() throws Exception {
        // Resetting before each test as well means values left by a test that ran earlier in the
        // same run cannot leak in.
        FreshStores.reset();
    }

    @After
    public void reset() throws Exception {
        FreshStores.reset();
    }

    private static LoginActivity openLogin() {
        // Set before the activity is built so the value is already in the store when the screen
        // starts.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event lets whatever the view posted in response, such as showing the
        // keyboard, run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the key in the given row and column: keys are a third of the screen wide, 48dp high. */
    private static void key(View keyboard, int row, int column) {
        DisplayMetrics dm = keyboard.getResources().getDisplayMetrics();
        // Column c is centred at (2c+1)/6 of the screen width, so column 0 sits at 1/6 and column
        // 2 at 5/6. Row r is centred (r + 0.5) keys of 48dp down, so row 3 is at 168dp; density
        // converts this to pixels.
        tap(keyboard, dm.widthPixels * (2 * column + 1) / 6f, 48 * dm.density * (row + 0.5f));
    }

    /**
     * Columns of the bottom row, named after the key in each one.
     */
    private static final int X = 0, ZERO = 1, DELETE = 2;

    @Test
    public void tappingTheAccountFieldOpensTheKeyboardThatTypesTheIdNumber() {
        LoginActivity login = openLogin();
        View keyboard = login.findViewById(R.id.keyboard_view);
        EditText account = login.findViewById(R.id.zjsy_login_edtaccount);
        assertEquals(View.GONE, keyboard.getVisibility());

        tap(account, 10, 10);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Row 0 column 0 is the 1, typed twice; row 3 ZERO is the 0; row 2 column 2 is the 9; then
        // X is typed, giving 1109X.
        key(keyboard, 0, 0);
        key(keyboard, 0, 0);
        key(keyboard, 3, ZERO);
        key(keyboard, 2, 2);
        key(keyboard, 3, X);
        assertEquals("1109X", account.getText().toString());
        // Delete removes the character before the cursor, the X just typed.
        key(keyboard, 3, DELETE);
        assertEquals("1109", account.getText().toString());

        // a tap beside the fields slides the keyboard away
        login.findViewById(R.id.zjsy_login_background).performClick();
        // Hiding is not immediate here, so 500 ms of looper time passes before checking that the
        // keyboard became INVISIBLE rather than GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        assertEquals("1109", account.getText().toString());
    }

    @Test
    public void keysWorkAtTheCursorAndTheKeyboardFollowsTheFocus() {
        LoginActivity login = openLogin();
        View keyboard = login.findViewById(R.id.keyboard_view);
        EditText account = login.findViewById(R.id.zjsy_login_edtaccount);
        EditText password = login.findViewById(R.id.zjsy_login_edtpassword);

        // on the login screen focus alone does not open it
        password.requestFocus();
        account.requestFocus();
        assertEquals(View.GONE, keyboard.getVisibility());

        account.setText("3201");
        account.setSelection(0);
        tap(account, 10, 10); // the tap puts the cursor at the end
        // Row 1 column 1 is the 5, inserted at the end where the tap left the cursor, so 3201
        // becomes 32015.
        key(keyboard, 1, 1);
        assertEquals("32015", account.getText().toString());
        account.setSelection(0);
        // With the cursor at 0, delete leaves the text unchanged. Row 2 column 0, the 7, then goes
        // in at position 0, giving 732015.
        key(keyboard, 3, DELETE); // nothing before the cursor
        key(keyboard, 2, 0);
        assertEquals("732015", account.getText().toString());

        // leaving the field hides it at once; coming back shows it again
        password.requestFocus();
        // Checked without any idling, so hiding on focus loss must happen synchronously, unlike
        // the slide after a background tap.
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        account.requestFocus();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }

    @Test
    public void tappingTheFieldAgainKeepsOneLayoutListenerOnIt() {
        LoginActivity login = openLogin();
        EditText account = login.findViewById(R.id.zjsy_login_edtaccount);
        int[] queued = new int[2];
        // Round 0 taps once and round 1 taps three times. If each tap added a listener, round 1
        // would queue more messages than round 0.
        for (int round = 0; round < 2; round++) {
            for (int taps = 0; taps <= 2 * round; taps++) {
                tap(account, 10, 10);
            }
            // a change of the field's bounds posts the listener's delayed scroll check once per listener
            account.layout(account.getLeft(), account.getTop(), account.getRight(), account.getBottom() + 1);
            // Counts the messages on the paused main queue right after the layout, before any of
            // them run.
            queued[round] = ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
            // Draining 500 ms runs this round's delayed checks so they do not add to the next
            // round's count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(queued[0], queued[1]);
    }

    @Test
    public void onTheRegistrationScreenFocusingTheIdFieldOpensTheKeyboard() {
        TokenRefreshManager.getInstance();
        // An empty module cache means the registration screen builds itself without any modules
        // left by earlier tests.
        IpApplication.moduleCache.clear();
        RegisterOnLineSecondActivity screen = Robolectric.buildActivity(RegisterOnLineSecondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterOnLineSecondActivity.class)
                        .putExtra("register_type", 13)).setup().get();
        View keyboard = screen.findViewById(R.id.keyboard_view);
        EditText id = screen.findViewById(R.id.edit_unionpay_idnum);
        assertEquals(View.GONE, keyboard.getVisibility());

        // Unlike the account field on the login screen, focus alone opens the keyboard here.
        id.requestFocus();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        key(keyboard, 3, X);
        assertEquals("X", id.getText().toString());
        // Moving focus to another field hides the keyboard without any idling.
        screen.findViewById(R.id.edit_unionpay_tel).requestFocus();
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
    }
}
