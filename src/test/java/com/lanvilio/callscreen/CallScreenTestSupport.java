package com.lanvilio.callscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanvilio.common.CallManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import nortaDex.EngineTestSupport;

/** Brings the call screen to a talking call as the program does: the engine rings, the call is answered and the engine reports it established. */
public final class CallScreenTestSupport {
    /**
     * One call id for every step, so the ringing, the answer and the established report all refer
     * to the same call.
     */
    public static final int CALL_ID = 7;

    private CallScreenTestSupport() {
    }

    public static ActivityController<CallActivity> openTalkingCall() {
        EngineTestSupport.startSdk();
        EngineTestSupport.incomingCall(EngineTestSupport.talk(CALL_ID, "Alice", "1001"));
        CallUtils.incoming(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // Answers through the call manager rather than the pickup button, so no ringing view needs
        // to be found.
        CallManager.getInstance().answer();
        EngineTestSupport.callEstablished(EngineTestSupport.talk(CALL_ID, "Alice", "1001"));
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Expects the main call fragment to be present; call only after openTalkingCall has returned.
     */
    public static TalkingFragment talking(CallActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(MainCallFragment.TAG);
        return (TalkingFragment) main.getChildFragmentManager().findFragmentByTag("TalkingFragment");
    }
}
