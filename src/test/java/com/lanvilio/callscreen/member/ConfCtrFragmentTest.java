package com.lanvilio.callscreen.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.CallScreenTestSupport;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkingFragment;
import com.lanvilio.common.AppWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nortaDex.EngineTestSupport;

/** The member list and meeting control: opened from the call's members button with its two tabs (members, hall); the back key closes it. */
@RunWith(RobolectricTestRunner.class)
public class ConfCtrFragmentTest {
    private ActivityController<CallActivity> controller;

    @Before
    public void freshProcess() {
        EngineTestSupport.reset();
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EngineTestSupport.reset();
    }

    @Test
    public void memberListOpensOnMembersTabAndBackKeyClosesIt() {
        // Member control is opened from the talking screen, so a talking call comes first.
        controller = CallScreenTestSupport.openTalkingCall();
        CallActivity activity = controller.get();
        TalkingFragment talking = CallScreenTestSupport.talking(activity);
        talking.getView().findViewById(R.id.members).performClick();
        ShadowLooper.idleMainLooper();

        ConfCtrFragment control = (ConfCtrFragment) talking.getChildFragmentManager().findFragmentByTag(ConfCtrFragment.TAG);
        assertNotNull(control);
        ViewPager pager = (ViewPager) control.getView().findViewById(R.id.pager);
        // Two tabs, members and hall; it opens on members at index 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Back is sent to the activity as a key-up, and it must close the member control.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // isAdded going false shows the control fragment was removed, not just hidden.
        assertFalse(control.isAdded());
    }
}
