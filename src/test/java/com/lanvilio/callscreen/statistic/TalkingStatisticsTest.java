/*
 * Robolectric tests of the statistics panel of a talking call. Each test drives the call screen to
 * a talking call through CallScreenTestSupport, opens the statistics from the talking fragment's
 * button and idles the main looper so the panel's fragments are added. The first test feeds one
 * CallStatistic to the group fragment and reads the send and receive texts before closing the
 * panel. The second detaches and attaches the detail fragment and then reads CallManager's private
 * listener list by reflection.
 */
package com.lanvilio.callscreen.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.CallScreenTestSupport;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkingFragment;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallStatistic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import nortaDex.EngineTestSupport;

/** The talking statistics: opened from the call's statistics button, they show the bandwidths of each update and close again. */
@RunWith(RobolectricTestRunner.class)
public class TalkingStatisticsTest {
    /**
     * Set by each test to the open call screen so tearDown can pause, stop and destroy it even
     * when an assertion fails first.
     */
    private ActivityController<CallActivity> controller;

    @Before
    public void freshProcess() {
        // Reset comes before init so no engine state from a previous test reaches this call
        // screen.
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
    public void statisticsShowEachUpdateAndClose() {
        controller = CallScreenTestSupport.openTalkingCall();
        TalkingFragment talking = CallScreenTestSupport.talking(controller.get());
        talking.getView().findViewById(R.id.btn_statistic).performClick();
        ShadowLooper.idleMainLooper();

        // The group fragment lives in the talking fragment's child fragment manager, tagged with
        // its class name.
        TalkingStatisticsGroupFragment statistics = (TalkingStatisticsGroupFragment)
                talking.getChildFragmentManager().findFragmentByTag("TalkingStatisticsGroupFragment");
        assertNotNull(statistics);
        assertTrue(statistics.isVisible());
        assertNotNull(statistics.getChildFragmentManager().findFragmentByTag("TalkingStatisticsPortFragment"));

        // CallManager's statistics task hands on the engine's figures
        CallStatistic figures = new CallStatistic();
        figures.totalBandWidthSend = 300;
        figures.totalBandWidthRecv = 1200;
        figures.protocol = "SIP";
        // Called directly with fixed figures instead of waiting for the statistics task; 300 and
        // 1200 are expected back as "300 kb/s" and "1200 kb/s" inside the formatted strings, so
        // the figures appear without scaling.
        statistics.onCallStatisticUpdated(figures);
        ShadowLooper.idleMainLooper();
        TextView send = (TextView) statistics.getView().findViewById(R.id.cs_send);
        assertEquals(controller.get().getString(R.string.tk_cs_send, "300 kb/s"), send.getText().toString());
        TextView recv = (TextView) statistics.getView().findViewById(R.id.cs_recv);
        assertEquals(controller.get().getString(R.string.tk_cs_recv, "1200 kb/s"), recv.getText().toString());

        // The left part of the title bar closes the panel; once the looper has run, the group
        // fragment is no longer added.
        statistics.getView().findViewById(R.id.title_rl_left).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(statistics.isAdded());
    }

    /** The detail panel whose view is rebuilt while the fragment stays (detached and attached again) is still told of each update. */
    @Test
    public void rebuiltDetailPanelStaysSubscribedToUpdates() throws Exception {
        controller = CallScreenTestSupport.openTalkingCall();
        TalkingFragment talking = CallScreenTestSupport.talking(controller.get());
        talking.getView().findViewById(R.id.btn_statistic).performClick();
        ShadowLooper.idleMainLooper();
        FragmentManager children = talking.getChildFragmentManager()
                .findFragmentByTag("TalkingStatisticsGroupFragment").getChildFragmentManager();
        Fragment port = children.findFragmentByTag("TalkingStatisticsPortFragment");

        // commitNow for both steps makes the detach destroy the port fragment's view and the
        // attach build it again before the check.
        children.beginTransaction().detach(port).commitNow();
        children.beginTransaction().attach(port).commitNow();
        assertNotNull(port.getView());
        // CallManager's statistics task tells each listener of this list
        Field listeners = CallManager.class.getDeclaredField("callStatisticLsnrs");
        listeners.setAccessible(true);
        // The port fragment must still be in the list after its view was rebuilt; dropping it when
        // the view is destroyed without adding it back on rebuild would fail here.
        assertTrue(((List<?>) listeners.get(CallManager.getInstance())).contains(port));
    }
}
