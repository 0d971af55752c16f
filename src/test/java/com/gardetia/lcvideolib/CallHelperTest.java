package com.gardetia.lcvideolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.MainCallFragment;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.NativeInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import nortaDex.LogicInterface;

@RunWith(RobolectricTestRunner.class)
public class CallHelperTest {

    /** Each test begins in a process that never started the SDK, and leaves one. */
    @org.junit.Before
    public void freshProcess() {
        // Clears the engine state that static fields keep, so no test sees another test's SDK
        // start.
        nortaDex.EngineTestSupport.reset();
    }

    @org.junit.After
    public void tearDown() {
        // Clears it again, so a started SDK never leaks into the next test class.
        nortaDex.EngineTestSupport.reset();
    }

    /** Records every callback of the helper. */
    static class Recorder implements CallHelper.CallResultListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Each callback is recorded with its ok flag, so tests can look for "join true".
         */
        public void onCallResult(boolean ok, String msg) { calls.add("call " + ok); }
        public void onJoinMeetingResult(boolean ok, String msg) { calls.add("join " + ok); }
        public void onCreateMeetingResult(boolean ok, String msg) { calls.add("create " + ok); }
        public void onJoinRoomSuccess(String msg) { calls.add("room"); }
        public void onTalkEnd(boolean ok, String msg) { calls.add("end " + ok); }
        public boolean onTrafficButtonClick2(int result, View view) { return false; }
    }

    /**
     * The browser joins a meeting through CallHelper. The app ships with the placeholder SDK
     * key, so the SDK's licence check refuses the start: the engine never comes up, no call screen
     * opens and no success is reported.
     */
    @Test
    public void joinOnlyWithUnlicensedSdkOpensNoCallScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        CallHelper.startJoinOnly(activity,
                "{\"meetId\":\"9001\",\"meetPwd\":\"1234\",\"meetName\":\"Tester\",\"meetServerAddr\":\"127.0.0.1\","
                        + "\"meetCameraOpen\":\"true\",\"meetMicOpen\":\"false\",\"meetServerType\":\"yms\"}",
                recorder);
        // Runs the work CallHelper posted to the main thread.
        ShadowLooper.idleMainLooper();

        assertFalse(NativeInit.isInited());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Checks only that no success was reported; a failure callback may or may not arrive.
        assertFalse(recorder.calls.contains("join true"));
    }

    /** An engine that places the call it is asked for. */
    @Implements(LogicInterface.class)
    public static class PlacingEngine {
        /**
         * Replaces the static makeCall, which always returns 7, whatever the account, video flag
         * or number.
         */
        @Implementation
        protected static int makeCall(int account, boolean video, String number) {
            return 7;
        }
    }

    /** A call to a number (the last step of startCall) opens the outgoing call screen, which shows the number as the name. */
    @Test
    @Config(shadows = PlacingEngine.class)
    public void callToANumberShowsItOnTheOutgoingScreen() {
        // The engine must be running, or callNumber places nothing.
        nortaDex.EngineTestSupport.startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallHelper.callNumber(activity, "5507213", false);

        // Builds the call screen from the very intent CallHelper started.
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // The outgoing screen sits in the child fragment manager of MainCallFragment, not in the
        // activity's own manager.
        Fragment main = controller.get().getSupportFragmentManager().findFragmentByTag(MainCallFragment.TAG);
        Fragment outgoing = main.getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
        assertEquals("5507213", ((TextView) outgoing.getView().findViewById(com.lanvilio.callscreen.R.id.name)).getText().toString());
        // Ends the activity, so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
