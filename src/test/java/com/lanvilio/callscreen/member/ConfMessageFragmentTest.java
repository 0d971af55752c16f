package com.lanvilio.callscreen.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.activities.common.CityTesting;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.CallScreenTestSupport;
import com.lanvilio.callscreen.MeetingEngine;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import nortaDex.EngineTestSupport;

/** Meeting messages: opened from the member list's title bar, they show what the engine keeps for the meeting; the close button shuts them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MeetingEngine.Logic.class, MeetingEngine.Conference.class})
public class ConfMessageFragmentTest {
    private ActivityController<CallActivity> controller;

    @Before
    public void freshProcess() {
        EngineTestSupport.reset();
        MeetingEngine.clear();
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EngineTestSupport.reset();
        MeetingEngine.clear();
    }

    @Test
    public void showsMeetingMessagesAndCloses() throws InterruptedException {
        // Two messages, one with a type and one without; only the typed one may be listed.
        MeetingEngine.messages = "[{\"bornTime\":1700000000,\"msgType\":\"joinLobby\",\"name\":\"Bob\",\"index\":1},"
                + "{\"bornTime\":1700000060,\"name\":\"untyped\",\"index\":2}]";
        controller = CallScreenTestSupport.openTalkingCall();
        TalkingFragment talking = CallScreenTestSupport.talking(controller.get());
        talking.getView().findViewById(R.id.members).performClick();
        ShadowLooper.idleMainLooper();
        ConfCtrFragment control = (ConfCtrFragment) talking.getChildFragmentManager().findFragmentByTag(ConfCtrFragment.TAG);
        // The right button of the member control's title bar opens the meeting messages.
        control.getView().findViewById(R.id.title_rl_right).performClick();
        ShadowLooper.idleMainLooper();

        // The messages screen is added to the talking screen's child fragment manager.
        ConfMessageFragment messages = (ConfMessageFragment) talking.getChildFragmentManager()
                .findFragmentByTag("ConfMessageFragment");
        assertNotNull(messages);
        ListView list = (ListView) messages.getView().findViewById(R.id.alarm_list);
        // The messages fill only after loading, so the test waits for at least one row.
        CityTesting.waitFor(() -> list.getAdapter().getCount() > 0);
        // the message without a type is left out
        assertEquals(1, list.getAdapter().getCount());
        // The row is built through the adapter's getView, so its text can be read without laying
        // out the list.
        TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_content);
        // The row text joins the message type and the name.
        assertEquals("Msg type join lobby: Bob", text.getText().toString());

        // The close button must remove the messages fragment.
        messages.getView().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(messages.isAdded());
    }
}
