package com.lanvilio.callscreen.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.CallScreenTestSupport;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkingFragment;
import com.lanvilio.common.AppWrapper;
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

import nortaDex.EngineTestSupport;

/** The talking statistics: opened from the call's statistics button, they show the bandwidths of each update and close again. */
@RunWith(RobolectricTestRunner.class)
public class TalkingStatisticsTest {
    /**
     * This stays null if the test fails before it opens the call, and tearDown checks for that.
     */
    private ActivityController<CallActivity> controller;

    @Before
    public void freshProcess() {
        EngineTestSupport.reset();
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is taken through the lifecycle to destroyed before the reset, so no
            // live screen is left over the cleared SDK state.
            controller.pause().stop().destroy();
        }
        EngineTestSupport.reset();
    }

    @Test
    public void statisticsShowEachUpdateAndClose() {
        controller = CallScreenTestSupport.openTalkingCall();
        TalkingFragment talking = CallScreenTestSupport.talking(controller.get());
        talking.getView().findViewById(R.id.btn_statistic).performClick();
        // The click adds the statistics fragment in a transaction that runs on the main looper.
        ShadowLooper.idleMainLooper();

        TalkingStatisticsGroupFragment statistics = (TalkingStatisticsGroupFragment)
                talking.getChildFragmentManager().findFragmentByTag("TalkingStatisticsGroupFragment");
        assertNotNull(statistics);
        assertTrue(statistics.isVisible());
        // The group fragment holds TalkingStatisticsPortFragment as its own child.
        assertNotNull(statistics.getChildFragmentManager().findFragmentByTag("TalkingStatisticsPortFragment"));

        // CallManager's statistics task hands on the engine's figures
        CallStatistic figures = new CallStatistic();
        figures.totalBandWidthSend = 300;
        figures.totalBandWidthRecv = 1200;
        figures.protocol = "SIP";
        // This is called directly, as the statistics task would call it. Idling afterwards lets
        // any update posted to the main thread reach the views.
        statistics.onCallStatisticUpdated(figures);
        ShadowLooper.idleMainLooper();
        TextView send = (TextView) statistics.getView().findViewById(R.id.cs_send);
        // The figure is shown as it is, with the unit appended, and placed into the string
        // resource: 300 becomes "300 kb/s".
        assertEquals(controller.get().getString(R.string.tk_cs_send, "300 kb/s"), send.getText().toString());
        TextView recv = (TextView) statistics.getView().findViewById(R.id.cs_recv);
        assertEquals(controller.get().getString(R.string.tk_cs_recv, "1200 kb/s"), recv.getText().toString());

        // Tapping the title's left control closes the statistics, and after the looper runs the
        // fragment is no longer added.
        statistics.getView().findViewById(R.id.title_rl_left).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(statistics.isAdded());
    }
}
