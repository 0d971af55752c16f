package nortaDex;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.NativeInit;

import org.robolectric.RuntimeEnvironment;

/** Starts the SDK as the app does and lets the engine report the end of its start. */
final class EngineTestSupport {
    private EngineTestSupport() {
    }

    static void startSdk() {
        AppWrapper.getInstance().init(RuntimeEnvironment.getApplication());
        NativeInit.startListen();
        TalkListenerManager.OnInitFinish();
    }
}
