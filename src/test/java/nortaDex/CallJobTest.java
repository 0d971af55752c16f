package nortaDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Placing, answering, holding and hanging up calls through CallManager, with an engine that has no server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"nortaDex"})
public class CallJobTest {

    /** Each test begins in a process that never started the SDK, and leaves one. */
    @org.junit.After
    public void tearDown() {
        EngineTestSupport.reset();
    }
    private CallManager calls;

    @Before
    public void start() {
        // An earlier test class may have left static SDK state in this JVM. So this resets before
        // starting as well as after each test, and the engine's start runs again here.
        EngineTestSupport.reset();
        EngineTestSupport.startSdk();
        calls = CallManager.getInstance();
    }

    @Test
    public void incomingCallIsAnsweredHeldAndHungUp() {
        TalkListenerManager.OnIncomingCall(talk(7, "Alice", "1001"), 0);
        assertTrue(calls.isIncoming());
        // The incoming call becomes the cached session, with the id that talk() gave it.
        assertEquals(7, calls.getCacheSession().getId());

        assertTrue(calls.answer());
        calls.simulateHold(true);
        assertTrue(calls.isHoldByHim());

        calls.hangUp();
        assertTrue(calls.getCacheSession().hangupByMe);
    }

    @Test
    public void secondIncomingCallWhileBusyIsRefused() {
        TalkListenerManager.OnIncomingCall(talk(7, "Alice", "1001"), 0);
        // Call 8 arrives while call 7 is still the cached session. The refusal shows as the cache
        // still holding id 7.
        TalkListenerManager.OnIncomingCall(talk(8, "Bob", "1002"), 0);
        assertEquals(7, calls.getCacheSession().getId());
    }

    @Test
    public void callThatTheEngineCannotPlaceMakesNoSession() {
        CallParams params = CallParams.create("1002", 0, 2, false, 0, true, true, "");
        // With no server the engine places no call, and makeCall answers 0 rather than throwing.
        assertEquals(0, calls.makeCall(params));
    }

    // Only the call id and the remote's display name and user name are set; every other TalkData
    // field keeps its default.
    private static TalkData talk(int id, String name, String number) {
        TalkData data = new TalkData();
        data.m_iCallID = id;
        data.m_strRemoteDisplayName = name;
        data.m_strRemoteUserName = number;
        return data;
    }
}
