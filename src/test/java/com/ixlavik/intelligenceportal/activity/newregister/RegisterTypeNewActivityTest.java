package com.ixlavik.intelligenceportal.activity.newregister;

import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.module;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing the way to register, opened from the login screen's "register". */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class RegisterTypeNewActivityTest {

    @Before
    public void clearConfiguration() {
        // With no modules cached, every way is offered with its default settings.
        IpApplication.moduleCache.clear();
    }

    private static RegisterTypeNewActivity open() {
        return Robolectric.buildActivity(RegisterTypeNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterTypeNewActivity.class)).setup().get();
    }

    /** The option whose title is the given text: the tappable whole of the option. */
    private static View option(RegisterTypeNewActivity screen, String title) {
        List<View> found = new ArrayList<>();
        collect(screen.findViewById(R.id.linearType), title, found);
        // Returns the first match in layout order, or null when the way is not listed.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String title, List<View> found) {
        // Stops at an option's root, so only whole options are collected, never their inner views.
        if (view.getId() == R.id.relateWhole
                && title.equals(((TextView) view.findViewById(R.id.textType)).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), title, found);
            }
        }
    }

    @Test
    public void listsTheWaysTwoARowAndStartsTheChosenOne() {
        RegisterTypeNewActivity screen = open();
        assertEquals("用户注册", RegisterTesting.text(screen, R.id.text_title));
        // eight ways with no configuration: four rows of two
        assertEquals(4, ((LinearLayout) screen.findViewById(R.id.linearType)).getChildCount());
        View alipay = option(screen, "支付宝认证");
        // Alipay is marked as recommended.
        assertEquals(View.VISIBLE, alipay.findViewById(R.id.imgRecommend).getVisibility());

        tap(alipay);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterOnLineSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(16, next.getIntExtra("register_type", -1));

        tap(option(screen, "手持身份证照片认证"));
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterUnderlineActivity.class.getName(), next.getComponent().getClassName());
        // The handheld ID photo way uses RegisterUnderlineActivity, not the online form, with type
        // 8.
        assertEquals(8, next.getIntExtra("register_type", -1));
    }

    @Test
    public void aWayMarkedGoodIsLeftOutAndAClosedWayShowsItsNotice() {
        // A value of "1" for is_gjj_good leaves that way out. "0" for is_alipay_alert closes
        // Alipay, which then shows alipay_alert_content.
        module("is_gjj_good", "1", null);
        module("is_alipay_alert", "0", null);
        module("alipay_alert_content", "支付宝认证暂停使用", null);
        RegisterTypeNewActivity screen = open();
        assertNull(option(screen, "公积金账号认证"));
        // seven ways: the last row holds one way and a blank
        assertEquals(4, ((LinearLayout) screen.findViewById(R.id.linearType)).getChildCount());

        tap(option(screen, "支付宝认证"));
        // A closed way starts no activity; tapping it only shows the notice.
        assertNull(shadowOf(screen).getNextStartedActivity());
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertEquals("支付宝认证暂停使用",
                ((TextView) notice.getContentView().findViewById(R.id.textTips)).getText().toString());
    }
}
