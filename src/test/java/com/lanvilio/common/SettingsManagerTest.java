package com.lanvilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.CallUtils;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import nortaDex.EngineTestSupport;

/** Settings: the mobile-data prompt before a video call, and the call settings kept by the engine. */
@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @Before
    public void freshProcess() {
        EngineTestSupport.reset();
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    /** With the mobile-data prompt turned off, a video call on mobile data opens the call screen at once. */
    @Test
    public void promptTurnedOffStartsVideoCallOnMobileDataAtOnce() {
        // This makes the active network a connected mobile one. The prompt is on by default.
        onMobileData();
        assertTrue(SettingsManager.getInstance().shouldPromptMobileTraffic());
        // The prompt is turned off before startCall, which lets the call skip any dialog.
        SettingsManager.getInstance().setPromptMobileTraffic(false);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CallUtils.startCall(caller, "1001", true, CallParams.CALL_TYPE_AUTO);
        // No dialog is shown, and the call screen is started directly.
        assertNull(ShadowDialog.getLatestDialog());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        // The "KEY_CALL_PARAMS" extra carries the CallParams, and the true argument to startCall
        // makes it a video call.
        assertTrue(((CallParams) intent.getParcelableExtra("KEY_CALL_PARAMS")).isVideoCall());
    }

    /** Call settings need the started engine; a video quality mode sets all four bandwidths. */
    @Test
    public void callSettingsNeedTheEngineAndQualityModeSetsBandwidths() {
        // Before startSdk, getCallSetting returns null and setCallSetting returns false.
        assertNull(SettingsManager.getInstance().getCallSetting());
        assertFalse(SettingsManager.getInstance().setCallSetting(new CallSetting()));

        EngineTestSupport.startSdk();
        CallSetting setting = SettingsManager.getInstance().getCallSetting();
        assertNotNull(setting);
        // Saving with mode 1 writes 1280 into the bandwidth fields of this same object.
        setting.videoQualityMode = 1;
        assertTrue(SettingsManager.getInstance().setCallSetting(setting));
        assertEquals(1280, setting.downlinkBandwidth);
        assertEquals(1280, setting.uplinkBandwidth3G);

        // With mode 7 the hand-set 512 is saved unchanged.
        setting.videoQualityMode = 7;
        setting.downlinkBandwidth = 512;
        SettingsManager.getInstance().setCallSetting(setting);
        assertEquals(512, setting.downlinkBandwidth);
    }

    /**
     * The active network reports TYPE_MOBILE, connected and available.
     */
    static void onMobileData() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }
}
