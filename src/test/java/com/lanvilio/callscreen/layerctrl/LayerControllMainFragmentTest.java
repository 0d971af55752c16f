package com.lanvilio.callscreen.layerctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gardetia.smartcity.activities.common.CityTesting;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.CallScreenTestSupport;
import com.lanvilio.callscreen.MeetingEngine;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkingFragment;
import com.lanvilio.callscreen.sheet.MenuItem;
import com.lanvilio.callscreen.sheet.MoreMenuSheet;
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

/**
 * Layer control: in a meeting whose layout the engine reported, the menu's layer control shows the
 * three layouts with the current one selected; a tap sets another; single full screen asks for a
 * connected member first and sets the layout on that member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MeetingEngine.Logic.class, MeetingEngine.Conference.class})
public class LayerControllMainFragmentTest {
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
    public void showsReportedLayoutSetsTappedOneAndFullScreenOnSelectedMember() throws InterruptedException {
        // The reported layout is the average one, the second of three, so the selection is [false,
        // true, false].
        MeetingEngine.layout = LayerType.TAG_AVERAGE;
        // One connected and one calling member; only a connected member may take single full
        // screen.
        MeetingEngine.members = "[{\"strName\":\"Bob\",\"strUri\":\"bob@meet\",\"staJoin\":\"CJS_CONNECTED\",\"roleUser\":\"CUR_ATTENDEE\"},"
                + "{\"strName\":\"Carl\",\"strUri\":\"carl@meet\",\"staJoin\":\"CJS_CALLING\",\"roleUser\":\"CUR_ATTENDEE\"}]";
        controller = CallScreenTestSupport.openTalkingCall();
        TalkingFragment talking = CallScreenTestSupport.talking(controller.get());
        // Opens layer control through the sub-menu handler, as the more-menu sheet would.
        talking.onSubMenuClick(new MenuItem().setTag(MoreMenuSheet.TAG_LAYERCTRL));
        ShadowLooper.idleMainLooper();

        LayerControllMainFragment layers = (LayerControllMainFragment) talking.getChildFragmentManager()
                .findFragmentByTag(LayerControllMainFragment.TAG);
        assertNotNull(layers);
        ListView list = (ListView) layers.getView().findViewById(R.id.listview);
        LayerTypeAdapter adapter = (LayerTypeAdapter) list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("[false, true, false]", selection(adapter));

        // Position 0 sends one layout change with the 1-and-N layout and moves the selection there
        // at once.
        list.performItemClick(null, 0, 0);
        assertEquals(1, MeetingEngine.modified.size());
        assertTrue(MeetingEngine.modified.get(0).contains(LayerType.TAG_1_AND_N));
        assertEquals("[true, false, false]", selection(adapter));

        // Position 2, single full screen, sends nothing yet; it opens member selection first.
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        SelectMemberFragment select = (SelectMemberFragment) talking.getChildFragmentManager()
                .findFragmentByTag("SelectMemberFragment");
        assertNotNull(select);
        ListView memberList = (ListView) select.getView().findViewById(R.id.listview);
        // The member list fills only after loading, so the test waits for it.
        CityTesting.waitFor(() -> memberList.getAdapter().getCount() > 0);
        // only the connected member can be chosen
        assertEquals(1, memberList.getAdapter().getCount());
        // Choosing the member sends the second change, which holds both the full-screen layout and
        // the member's uri.
        memberList.performItemClick(null, 0, 0);
        assertEquals(2, MeetingEngine.modified.size());
        assertTrue(MeetingEngine.modified.get(1).contains(LayerType.TAG_SINGLE_FULLSCREEN));
        assertTrue(MeetingEngine.modified.get(1).contains("bob@meet"));
        assertEquals("[false, false, true]", selection(adapter));
    }

    // Writes the selected flags like List.toString, e.g. "[false, true, false]", so one assertion
    // checks all rows.
    private static String selection(LayerTypeAdapter adapter) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(i == 0 ? "" : ", ").append(adapter.getItem(i).selected);
        }
        return sb.append("]").toString();
    }
}
