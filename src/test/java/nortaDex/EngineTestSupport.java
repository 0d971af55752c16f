package nortaDex;

import android.os.Handler;
import android.os.Looper;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.utils.ThreadPool;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the SDK as the app does, plays the engine's events (package-private in TalkListenerManager)
 * for the tests of other packages, and puts the SDK back to a process that never started it.
 */
public final class EngineTestSupport {
    private EngineTestSupport() {
    }

    /** The SDK's application context (LanvilioApi.init sets it once its licence check passes) and the engine's start. */
    public static void startSdk() {
        // The order is the app's: the application context first, then the engine's start, then the
        // engine's report that the start has ended.
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
        NativeInit.startInit(new Handler(Looper.getMainLooper()));
        // No native engine sends this report here, so it is played by hand. Calls made afterwards
        // meet an engine that counts as started.
        TalkListenerManager.OnInitFinish();
    }

    public static TalkData talk(int id, String name, String number) {
        TalkData data = new TalkData();
        data.m_iCallID = id;
        data.m_strRemoteDisplayName = name;
        data.m_strRemoteUserName = number;
        return data;
    }

    public static void incomingCall(TalkData data) {
        TalkListenerManager.OnIncomingCall(data, 0);
    }

    public static void callEstablished(TalkData data) {
        TalkListenerManager.OnCallEstablish(data);
    }

    public static void callFinished(int callId, int statusCode) {
        // The status code goes into the engine's finish event unchanged. The last two arguments
        // are always 0 from here.
        TalkListenerManager.OnFinish(callId, statusCode, 0, 0);
    }

    public static void callFailed(int callId, int statusCode) {
        TalkListenerManager.OnFailed(callId, statusCode, 0, 0);
    }

    public static void meetingChanged(String msgId, String meetId, String scheduleId) {
        TalkListenerManager.OnYMSMeetingChanged(msgId, meetId, scheduleId);
    }

    /**
     * All tests of the build run in one JVM and Robolectric keeps static fields between test
     * classes; the engine starts once per process and the SDK has no call that undoes it. This ends
     * a call still open (the engine's finish event), empties the engine's phone book, clears the start
     * flags and drops the SDK's singletons and the helper's pending request, so the next test meets a fresh process.
     */
    public static void reset() {
        // the SDK's jobs hand their result to the main looper: those of this test end here, so that
        // none lands while Robolectric sets up the next test (its main looper runs with no application)
        ThreadPoolExecutor jobs = (ThreadPoolExecutor) get(ThreadPool.class, "mExecutor");
        // This waits at most 800 × 25 ms = 20 s for every submitted job to complete. After that
        // the reset goes on even if jobs are still running.
        for (int i = 0; i < 800 && jobs.getCompletedTaskCount() < jobs.getTaskCount(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the reset with an exception rather than going on while jobs
                // are still pending.
                throw new IllegalStateException(e);
            }
        }
        // The field is read directly. Null means no CallManager exists, so there is no open call
        // to end.
        CallManager calls = (CallManager) get(CallManager.class, "sInstance");
        if (calls != null) {
            CallSession session = calls.getCacheSession();
            if (session != null) {
                // The finish event runs while the CallManager that holds the session is still in
                // place, before the singletons below are dropped.
                callFinished(session.getId(), 0);
            }
        }
        set(NativeInit.class, "mInited", false);
        set(NativeInit.class, "mInitStarted", false);
        set(NativeInit.class, "mIsNativeError", false);
        ((List<?>) get(NativeInit.class, "mOutterLsnrs")).clear();
        // the engine's phone book and recent calls
        ((java.util.Map<?, ?>) get(Contact.class, "sContacts")).clear();
        ((java.util.Map<?, ?>) get(Contact.class, "sHistory")).clear();
        // Each of these static fields is set to null, so the next use builds the object afresh. A
        // class or field name that no longer exists makes reset throw IllegalStateException.
        String[][] singletons = {
                {"com.lanvilio.sdk.LanvilioApi", "mInstance"},
                {"com.lanvilio.common.CallManager", "sInstance"},
                {"com.lanvilio.common.ScheduleManager", "mInstance"},
                {"com.lanvilio.common.SettingsManager", "sInstance"},
                {"com.lanvilio.common.ContactManager", "sInstance"},
                {"com.lanvilio.common.CloudManager", "instance"},
                {"com.lanvilio.common.CalllogManager", "sInstance"},
                {"com.lanvilio.common.NotifyManager", "mInstance"},
                {"com.lanvilio.common.TalkingPushHelp", "mInstance"},
                {"com.lanvilio.common.notifier.BluetoothNotifier", "sInstance"},
                {"com.lanvilio.common.notifier.HeadsetNotifier", "sInstance"},
                {"com.lanvilio.common.notifier.NetworkNotifier", "sInstance"},
                {"com.lanvilio.common.notifier.BatteryNotifier", "sInstance"},
                {"com.lanvilio.callscreen.TalkManager", "mInstance"},
                {"com.lanvilio.callscreen.TelephoneManager", "mInstance"},
                {"com.lanvilio.callscreen.UiCache", "sInstance"},
                {"com.gardetia.lcvideolib.CallHelper", "activity"},
                {"com.gardetia.lcvideolib.CallHelper", "resultListener"},
                {"com.gardetia.lcvideolib.CallHelper", "handler"},
                {"com.gardetia.lcvideolib.CallHelper", "callParams"},
                {"com.gardetia.lcvideolib.CallHelper", "joinMeetingParams"},
                {"com.gardetia.lcvideolib.CallHelper", "createMeetingParams"},
                {"com.gardetia.lcvideolib.CallHelper", "joinOnlyParams"},
        };
        for (String[] s : singletons) {
            set(load(s[0]), s[1], null);
        }
        set(load("com.gardetia.lcvideolib.CallHelper"), "initialized", false);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared by this class, not inherited ones.
        // setAccessible lets private fields be read and written.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Class<?> type, String name) {
        try {
            // The target is null because every field handled here is static.
            return field(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
