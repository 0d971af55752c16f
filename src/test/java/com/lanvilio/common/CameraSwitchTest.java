package com.lanvilio.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import nortaDex.EngineTestSupport;
import nortaDex.LogicInterface;
import nortaDex.cameraDevice;

/** Camera switching: the ringing call takes the front camera, and each switch toggles to the camera of the other facing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraSwitchTest.TwoCameraEngine.class)
public class CameraSwitchTest {

    /** An engine on a device with a back and a front camera; it records the camera it is told to use. */
    @Implements(LogicInterface.class)
    public static class TwoCameraEngine {
        /**
         * The list is static because the shadow methods are static. start clears it so each test
         * sees only its own switches.
         */
        static final List<String> used = new ArrayList<>();

        @Implementation
        protected static cameraDevice[] getCameraList() {
            // The back camera is at index 0 and the front camera at index 1.
            return new cameraDevice[]{device("back", 0), device("front", 1)};
        }

        @Implementation
        protected static void switchCamera(String name) {
            used.add(name);
        }

        private static cameraDevice device(String name, int type) {
            cameraDevice d = new cameraDevice();
            d.m_strName = name;
            d.m_iType = type;
            return d;
        }
    }

    @Before
    public void start() {
        EngineTestSupport.reset();
        TwoCameraEngine.used.clear();
        // The list is cleared before startSdk. The expected list therefore also shows that
        // starting the SDK selects no camera.
        EngineTestSupport.startSdk();
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void ringingCallTakesFrontCameraAndSwitchToggles() {
        // Ringing the call alone selects "front", which is the first recorded entry.
        EngineTestSupport.incomingCall(EngineTestSupport.talk(7, "Alice", "1001"));
        CallManager.getInstance().switchCamera();
        CallManager.getInstance().switchCamera();
        // With the argument 9, which lies outside the two-camera list, the engine is still told
        // "front".
        CallManager.getInstance().switchCamera(9);
        assertEquals("[front, back, front, front]", TwoCameraEngine.used.toString());
        // The count follows the length of the list that getCameraList returns.
        assertEquals(2, CallManager.getInstance().getCameraCount());
    }
}
