package com.gardetia.lcvideolib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lanvilio.common.NativeInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHelperTest {

    /** Each test begins in a process that never started the SDK, and leaves one. */
    @org.junit.Before
    public void freshProcess() {
        nortaDex.EngineTestSupport.reset();
    }

    @org.junit.After
    public void tearDown() {
        nortaDex.EngineTestSupport.reset();
    }

    /** Records every callback of the helper. */
    static class Recorder implements CallHelper.CallResultListener {
        final List<String> calls = new ArrayList<>();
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
        ShadowLooper.idleMainLooper();

        assertFalse(NativeInit.isInited());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(recorder.calls.contains("join true"));
    }
}
