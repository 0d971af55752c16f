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
    public static final int CALL_ID = 7;

    private CallScreenTestSupport() {
    }

    /** The engine rings with the far end's name, and the call screen opens as CallUtils.incoming opens it. */
    public static ActivityController<CallActivity> openRingingCall(String remoteName) {
        EngineTestSupport.startSdk();
        EngineTestSupport.incomingCall(EngineTestSupport.talk(CALL_ID, remoteName, "1001"));
        CallUtils.incoming(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static ActivityController<CallActivity> openTalkingCall() {
        return openTalkingCall("Alice");
    }

    public static ActivityController<CallActivity> openTalkingCall(String remoteName) {
        ActivityController<CallActivity> controller = openRingingCall(remoteName);
        CallManager.getInstance().answer();
        EngineTestSupport.callEstablished(EngineTestSupport.talk(CALL_ID, remoteName, "1001"));
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static TalkingFragment talking(CallActivity activity) {
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(MainCallFragment.TAG);
        return (TalkingFragment) main.getChildFragmentManager().findFragmentByTag("TalkingFragment");
    }
}
