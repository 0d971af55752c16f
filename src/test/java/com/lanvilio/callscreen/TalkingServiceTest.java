package com.lanvilio.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.WindowManager;

import com.lanvilio.callscreen.view.FloatViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TalkingServiceTest {

    /** The SDK's application context, which LanvilioApi.init sets once its licence check passes. */
    @org.junit.Before
    public void setUpSdkContext() {
        // Resets engine state and sets the SDK's application context before the service starts.
        nortaDex.EngineTestSupport.reset();
        com.lanvilio.common.AppWrapper.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @org.junit.After
    public void tearDown() {
        nortaDex.EngineTestSupport.reset();
    }

    /** The talking service puts the floating call window on screen and takes it away again. */
    @Test
    public void serviceShowsAndRemovesFloatingWindow() {
        // Only create is run; the floating window must already be added at that point.
        ServiceController<TalkingService> controller = Robolectric.buildService(TalkingService.class).create();
        ShadowLooper.idleMainLooper();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        assertTrue(FloatViewWrapper.isShow);
        // Exactly one window is added through the window manager.
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());

        // the window manager shows the added window, as the system does on a device
        ((android.view.ViewRootImpl) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0).getParent()).dispatchAppVisibility(true);
        ShadowLooper.idleMainLooper();
        // Destroying the service must remove the window it added, leaving none.
        controller.destroy();
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
    }
}
