package com.ixlavik.intelligenceportal.view.elecsocialcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixlavik.intelligenceportal.view.elecsocialcard.render.TouchInputState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The electronic social card: what it draws and how a tap on its retry area is taken. */
@RunWith(RobolectricTestRunner.class)
public class CardViewTest {

    /** The touch state is one object for the whole process. */
    @After
    public void forgetTheTouchState() throws Exception {
        // Clears the singleton through reflection so a pressed state from one test cannot leak
        // into the next.
        Field field = TouchInputState.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static SocialCard card() {
        SocialCard card = new SocialCard();
        card.name = "张三";
        card.cardNo = "A0001";
        card.socialSecurityNo = "320100199001011234";
        card.orientation = 1;
        card.contentVisible = true;
        // A placeholder with no portrait makes the card draw the retry hint.
        card.placeholderIcon = Bitmap.createBitmap(51, 61, Bitmap.Config.ARGB_8888);
        return card;
    }

    @Test
    public void aCardWithoutItsPortraitShowsTheHolderAndTheRetryHint() {
        CardView view = new CardView(RuntimeEnvironment.getApplication());
        view.setSocialCard(card());
        // The view is laid out at the same size as the bitmap it draws into.
        view.layout(0, 0, 1343, 847);
        final List<String> texts = new ArrayList<>();
        // Records each drawText call in order. The assertion checks both the exact strings and
        // their drawing order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1343, 847, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        canvas.save(); // as the parent does before it draws a child
        view.draw(canvas);
        assertEquals("[姓名　张三, 社会保障卡号　320100199001011234, 卡号　A0001, 加载失败，点击屏幕重试]", texts.toString());
    }

    private static void touch(CardView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aPressOnTheRetryAreaHoldsTheCardUntilReleasedElsewhereOnIt() {
        CardView view = new CardView(RuntimeEnvironment.getApplication());
        SocialCard card = card();
        view.setSocialCard(card);
        // (100, 100) is outside the retry area, so this press does not set pressed; (600, 520) is
        // inside it.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        assertFalse(card.pressed);
        touch(view, MotionEvent.ACTION_DOWN, 600, 520);
        assertTrue(card.pressed);
        // Releasing inside the retry area leaves the card pressed.
        touch(view, MotionEvent.ACTION_UP, 600, 520);
        assertTrue(card.pressed);
        touch(view, MotionEvent.ACTION_DOWN, 600, 520);
        // A release elsewhere on the card clears pressed.
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertFalse(card.pressed);
    }
}
