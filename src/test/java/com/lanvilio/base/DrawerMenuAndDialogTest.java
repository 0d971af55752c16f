/*
 * Robolectric tests of two base screens and of fragment delegates. Each test starts from a reset
 * engine and an AppWrapper initialised on the test application, and tearDown resets the engine
 * again. The first test fakes a connected mobile network through the ConnectivityManager shadow,
 * starts a video call and answers the dialog it raises. The menu tests show an XDrawerMenu on a
 * HostActivity and idle the main looper before looking at its list. The last test drives a
 * DelegateFragment through a back-stack replace and pop.
 */
package com.lanvilio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardetia.smartcity.activities.common.CityTesting;
import com.lanvilio.base.view.menu.InnerListView;
import com.lanvilio.base.view.menu.XDrawerMenu;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.CallUtils;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.data.CallParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import nortaDex.EngineTestSupport;

/** The base screens: the drawer dialog that asks before a video call on mobile data, and the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuAndDialogTest {

    @Before
    public void freshProcess() {
        // Resetting first means no engine state from an earlier test is carried in; no test here
        // starts the SDK, so the call paths run without a started engine.
        EngineTestSupport.reset();
        // AppWrapper gets the Robolectric application as its context before any screen or call
        // helper is used.
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    /** On mobile data a video call asks first; "continue as audio call" opens the call screen for an audio call. */
    @Test
    public void videoCallOnMobileDataAsksAndCanGoOnAsAudioCall() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected mobile connection, which is the condition
        // under which a video call asks before starting.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument true requests a video call, so on mobile data a dialog appears
        // instead of an immediate activity start.
        CallUtils.startCall(caller, "1001", true, CallParams.CALL_TYPE_AUTO);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is found by its localized text rather than by id, so the test follows the
        // string the user sees.
        CityTesting.findText(dialog.getWindow().getDecorView(), caller.getString(R.string.tk_continue_audio_call)).performClick();
        assertFalse(dialog.isShowing());
        // The intent the caller fired carries the CallParams under KEY_CALL_PARAMS; it must be a
        // video request turned into an audio one.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(((CallParams) intent.getParcelableExtra("KEY_CALL_PARAMS")).isVideoCall());
    }

    /** The drawer menu lays its rows over the screen and reports the tapped one. */
    @Test
    public void drawerMenuShowsItsRowsAndReportsTheTappedOne() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<Integer> tapped = new ArrayList<>();
        // The menu gets three rows: the "Mute" item with tag 1, the row addDeliver adds, and the
        // cancel row; the listener records the tag of each tapped row.
        XDrawerMenu menu = new XDrawerMenu()
                .addMenu(new XDrawerMenu.Item("Mute", 1))
                .addDeliver()
                .addCancelMenu()
                .setMenuListner(new InnerListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tapped.add(((XDrawerMenu.Item) parent.getAdapter().getItem(position)).tag);
                    }
                });
        menu.show(host.getSupportFragmentManager());
        // Idling the main looper runs the pending show, so the menu's list is in the host's view
        // tree before it is looked up.
        ShadowLooper.idleMainLooper();

        // The list is found through the host activity, so the menu's views sit in the activity's
        // own hierarchy.
        ListView list = (ListView) host.findViewById(R.id.listview);
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(CityTesting.findText(list, "Mute"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Position 2 is the cancel row, whose tag is 10000, so the expected list is 1 then 10000;
        // the row at position 1 is never tapped.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("[1, 10000]", tapped.toString());

        menu.dismiss();
        ShadowLooper.idleMainLooper();
        // After the dismiss runs on the looper the menu must be removed from the fragment manager,
        // not merely hidden.
        assertFalse(menu.isAdded());
    }

    /** A drawer menu closed with Back leaves the screen and opens again on the next show. */
    @Test
    public void drawerMenuClosedWithBackLeavesTheScreenAndShowsAgain() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        XDrawerMenu menu = new XDrawerMenu().addMenu(new XDrawerMenu.Item("Mute", 1));
        menu.show(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // Back goes through the activity; the menu has to leave the view tree so the list id is no
        // longer found.
        host.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(host.findViewById(R.id.listview));

        // The same instance is shown again, so a menu closed with Back has to be reusable.
        menu.show(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertNotNull(host.findViewById(R.id.listview));
    }

    /** A fragment replaced onto the back stack and brought back still has its host as delegate when its view is rebuilt. */
    @Test
    public void fragmentBackFromBackStackStillHasItsDelegate() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        DelegateFragment first = new DelegateFragment();
        // commitNow adds the first fragment at once, so its view exists before it is replaced.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DelegateFragment())
                .addToBackStack(null).commit();
        // commit only queues the replace; executing it here destroys the first fragment's view
        // while keeping the fragment on the back stack.
        host.getSupportFragmentManager().executePendingTransactions();
        // Popping brings the first fragment back and builds its view again, which runs initView a
        // second time; the assertion checks mDelegate is the host at that moment.
        host.getSupportFragmentManager().popBackStackImmediate();
        assertNotNull(first.getView());
        assertSame(host, first.delegateInInitView);
    }

    /** The smallest fragment on YlCompatFragment: it keeps the delegate it finds in initView. */
    public static class DelegateFragment extends YlCompatFragment<Object> {
        /**
         * Holds mDelegate as seen during the latest initView call; it stays null until initView
         * has run.
         */
        Object delegateInInitView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returning a bare View means no layout resource is inflated for this fragment.
            return new View(inflater.getContext());
        }

        @Override
        protected int getLayoutResID() {
            return 0;
        }

        @Override
        protected void initView(View rootView) {
            // Records the delegate at the point initView runs, which is what the back-stack test
            // compares with the host.
            delegateInInitView = mDelegate;
        }

        @Override
        protected void println(String msg) {
        }
    }
}
