package com.lanvilio.uc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.TalkingPushHelp;
import com.lanvilio.push.OnPushReceiverListener;
import com.lanvilio.push.YLPushManager;
import com.lanvilio.push.YLXiaoMiReceiverImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import nortaDex.EngineTestSupport;

/** Push of incoming calls: the push's entry screen brings the app up, and the push service's messages keep the call's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushIncomingActivityTest {

    @Before
    public void freshProcess() {
        EngineTestSupport.reset();
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clearing the service means the next test starts with no push service chosen.
        YLPushManager.getInstance().setService(null);
        EngineTestSupport.reset();
    }

    @Test
    public void callPushOpensTheAppAndCloses() {
        // The call id and state come in as extras, and state 0 is a call push.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushIncomingActivity.class)
                .putExtra(PushIncomingActivity.KEY_CALLID, "c-1").putExtra(PushIncomingActivity.KEY_STATE, 0);
        PushIncomingActivity activity = Robolectric.buildActivity(PushIncomingActivity.class, push).setup().get();

        // The entry screen always finishes at once, whether or not it opens the app.
        assertTrue(activity.isFinishing());
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // The app is opened through its SplashActivity, named by class.
        assertEquals("com.gardetia.smartcity.activities.SplashActivity", launch.getComponent().getClassName());
    }

    /** A missed-call push (state 1, given in the link) does not bring the app up. */
    @Test
    public void missedCallPushFromLinkDoesNotOpenTheApp() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushIncomingActivity.class)
                .setData(Uri.parse("lanvilio://push?callid=c-2&state=1"));
        PushIncomingActivity activity = Robolectric.buildActivity(PushIncomingActivity.class, push).setup().get();

        assertTrue(activity.isFinishing());
        // A missed call finishes the screen without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A link with a call id but no state brings the app up like an ordinary call push. */
    @Test
    public void callPushFromLinkWithoutStateOpensTheApp() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushIncomingActivity.class)
                .setData(Uri.parse("lanvilio://push?callid=c-4"));
        PushIncomingActivity activity = Robolectric.buildActivity(PushIncomingActivity.class, push).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("com.gardetia.smartcity.activities.SplashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A call push that reaches the Xiaomi receiver keeps its notification id once; another service's push is not heard. */
    @Test
    public void pushOfTheUsedServiceKeepsItsNotificationOnce() {
        YLPushManager.getInstance().setService(OnPushReceiverListener.SERVICE.XiaoMi);
        Map<String, String> extra = new HashMap<>();
        extra.put("callid", "c-3");
        extra.put("state", "0");
        // The last argument, 5, is the notification id.
        new YLXiaoMiReceiverImpl().onNotificationMessageArrived(RuntimeEnvironment.getApplication(), "call", "", "", extra, 5);
        assertEquals(5, TalkingPushHelp.getInstance().getLastNotifyId());
        // The id is handed over only once: a second read returns 0.
        assertEquals(0, TalkingPushHelp.getInstance().getLastNotifyId());

        // With HuaWei chosen, a push arriving at the Xiaomi receiver is ignored, and the id stays
        // 0.
        YLPushManager.getInstance().setService(OnPushReceiverListener.SERVICE.HuaWei);
        new YLXiaoMiReceiverImpl().onNotificationMessageArrived(RuntimeEnvironment.getApplication(), "call", "", "", extra, 6);
        assertEquals(0, TalkingPushHelp.getInstance().getLastNotifyId());
    }
}
