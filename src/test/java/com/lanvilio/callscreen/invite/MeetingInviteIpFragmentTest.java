package com.lanvilio.callscreen.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.smartcity.activities.common.CityTesting;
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
import org.robolectric.shadows.ShadowToast;

import nortaDex.EngineTestSupport;

/** Inviting members: from the call's invite button to the address screen; the engine without a meeting server cannot add the address. */
@RunWith(RobolectricTestRunner.class)
public class MeetingInviteIpFragmentTest {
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
    public void invitingAnAddressTheEngineCannotAddShowsFailureAndCloses() {
        // A talking call is needed, because the invite button belongs to the talking screen.
        controller = CallScreenTestSupport.openTalkingCall();
        CallActivity activity = controller.get();
        TalkingFragment talking = CallScreenTestSupport.talking(activity);
        // The invite button opens a choice; the address option is then found by its text.
        talking.getView().findViewById(R.id.invite).performClick();
        ShadowLooper.idleMainLooper();
        CityTesting.findText(activity.getWindow().getDecorView(), activity.getString(R.string.tk_invite_ip)).performClick();

        ShadowLooper.idleMainLooper();

        // The invite screen is found through the talking screen's own fragment manager, not its
        // child manager.
        Fragment invite = talking.getFragmentManager().findFragmentByTag("MeetingInviteIpFragment");
        assertNotNull(invite);
        // The right side of the title bar is the button that sends the invite.
        View title = invite.getView().findViewById(R.id.title_rl_right);
        // an empty address invites nobody and the screen stays
        title.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(invite.isAdded());

        ((EditText) invite.getView().findViewById(R.id.ed_ip)).setText("10.0.0.8");
        // Without a meeting server the engine cannot add the address, so the screen closes and a
        // failure toast shows.
        title.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(invite.isAdded());
        // The toast has a custom view, so its text is read from R.id.textView.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals(activity.getString(R.string.tk_meeting_invite_failed), toast.getText().toString());
    }
}
