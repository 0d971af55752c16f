package com.lanvilio.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.Contact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nortaDex.EngineTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    /** A call screen that a test leaves open, closed after it even when the test fails. */
    private ActivityController<CallActivity> opened;

    @Before
    public void freshProcess() {
        EngineTestSupport.reset();
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        EngineTestSupport.reset();
    }

    /**
     * An audio call goes straight to the call screen with its parameters; without a started
     * engine the call screen closes at once instead of showing a call that cannot run.
     */
    @Test
    public void audioCallOpensCallScreenWhichClosesWithoutEngine() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CallUtils.startCall(caller, "1001", false, CallParams.CALL_TYPE_AUTO);

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        CallParams params = intent.getParcelableExtra("KEY_CALL_PARAMS");
        assertEquals("1001", params.getNumber());

        CallActivity activity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * An incoming call rings on the call screen (opened as CallUtils.incoming opens it); answered,
     * the engine's report of the established call shows the talking screen, and its report of the
     * far end hanging up shows the hang-up screen.
     */
    @Test
    public void incomingCallRingsTalksAndEndsOnHangupScreen() {
        EngineTestSupport.startSdk();
        EngineTestSupport.incomingCall(EngineTestSupport.talk(7, "Alice", "1001"));
        CallUtils.incoming(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        CallActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag(MainCallFragment.TAG);
        Fragment ringing = main.getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
        assertNotNull(ringing);
        assertEquals("Alice", ((TextView) ringing.getView().findViewById(R.id.name)).getText().toString());

        ringing.getView().findViewById(R.id.pickup).performClick();
        EngineTestSupport.callEstablished(EngineTestSupport.talk(7, "Alice", "1001"));
        ShadowLooper.idleMainLooper();
        assertTrue(CallManager.getInstance().isTalking());
        assertNotNull(main.getChildFragmentManager().findFragmentByTag("TalkingFragment"));

        EngineTestSupport.callFinished(7, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(CallManager.getInstance().isBusy());
        assertNotNull(main.getChildFragmentManager().findFragmentByTag(HangupFragment.TAG));
        controller.pause().stop().destroy();
    }

    /** A failed call reaches the app as event 25 with both of its codes, each under its own key. */
    @Test
    public void failedCallReportsBothCodesOnTalkEvent() {
        EngineTestSupport.startSdk();
        final List<Bundle> ends = new ArrayList<>();
        TalkManager.getInstance().setExtInterface(new ExternalInterface() {
            @Override
            public void onTalkEvent(int event, Bundle bundle) {
                if (event == 25) {
                    ends.add(bundle);
                }
            }
        });
        EngineTestSupport.incomingCall(EngineTestSupport.talk(7, "Alice", "1001"));
        CallUtils.incoming(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        EngineTestSupport.callFailed(7, 486);
        ShadowLooper.idleMainLooper();
        assertEquals(486, ends.get(0).getInt("key_1"));
        assertEquals(0, ends.get(0).getInt("key_2", -1));
        controller.pause().stop().destroy();
    }

    /** An incoming call rebuilt from its saved state (a pad turned while it rings) still vibrates. */
    @Test
    public void incomingCallStillVibratesWhenRebuiltFromSavedState() {
        opened = CallScreenTestSupport.openRingingCall("Alice");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf((Vibrator) opened.get().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        opened.recreate();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf((Vibrator) opened.get().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** A talking call whose far end sends no name shows the name the phone book holds for its number. */
    @Test
    public void talkingCallWithoutRemoteNameShowsTheContactName() throws InterruptedException {
        Contact bob = new Contact();
        bob.setName("Bob");
        List<Contact.NumberItem> numbers = new ArrayList<>();
        numbers.add(new Contact.NumberItem("1001", 0));
        bob.setNumbers(numbers);
        ContactManager.getInstance().add(bob);
        opened = CallScreenTestSupport.openTalkingCall("");

        TextView name = (TextView) CallScreenTestSupport.talking(opened.get()).getView().findViewById(R.id.name);
        for (int i = 0; i < 200 && !"Bob".equals(name.getText().toString()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Bob", name.getText().toString());
    }
}
