/*
 * Robolectric tests of how account reports from the engine reach the app. Both tests start the SDK
 * and then call TalkListenerManager.OnAccountEvent directly with an account id, a state and a
 * protocol. The first watches the listener CloudManager notifies on cloud login and logout; the
 * second watches the SIP, H.323 and cloud callbacks of a RegistListener added to LanvilioApi.
 * Robolectric instruments the nortaDex package for these tests.
 */
package nortaDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanvilio.common.CloudManager;
import com.lanvilio.sdk.LanvilioApi;
import com.lanvilio.sdk.RegistListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Logging in to the cloud account: the engine takes the login, and its account report logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"nortaDex"})
public class CloudLoginJobTest {

    /** Each test begins in a process that never started the SDK, and leaves one. */
    @org.junit.Before
    public void freshProcess() {
        EngineTestSupport.reset();
    }

    @org.junit.After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void loginWithoutServerFailsAndTheEnginesReportLogsIn() {
        EngineTestSupport.startSdk();
        final List<Integer> heard = new ArrayList<>();
        CloudManager.getInstance().registerAccountListener(new CloudManager.CloudAccountRegisterListener() {
            @Override
            public void onCloudRegisterStateChanged(int mesCode) {
                heard.add(mesCode);
            }
        });

        // With no reachable server the login returns false, yet the account reports that follow
        // still drive the listener.
        assertFalse(CloudManager.getInstance().loginByAccount(" user ", "pw", false, "cloud.example"));

        // only the cloud account (1) with reason 2 counts; then registered (2) logs in, a repeat is ignored
        TalkListenerManager.OnAccountEvent(0, 2, 2);
        TalkListenerManager.OnAccountEvent(1, 2, 2);
        TalkListenerManager.OnAccountEvent(1, 2, 2);
        // State 0 for the cloud account is reported as a logout, giving the second and last entry.
        TalkListenerManager.OnAccountEvent(1, 0, 2);
        // Four reports give two entries: the one for account 0 and the repeated login produce
        // none.
        assertEquals(2, heard.size());
        assertEquals(CloudManager.CloudAccountRegisterListener.FLAG_LOGIN_IN, (int) heard.get(0));
        assertEquals(CloudManager.CloudAccountRegisterListener.FLAG_LOGIN_OUT, (int) heard.get(1));
    }

    @Test
    public void accountReportsReachTheAppAsSipH323AndCloudRegistrations() {
        LanvilioApi api = LanvilioApi.instance();
        EngineTestSupport.startSdk();
        final List<String> heard = new ArrayList<>();
        api.addRegistListener(new RegistListener() {
            @Override
            public void onSipRegist(int state) {
                heard.add("sip " + state);
            }

            @Override
            public void onH323Regist(int state) {
                heard.add("h323 " + state);
            }

            @Override
            public void onCloudRegist(int state) {
                heard.add("cloud " + state);
            }
        });

        // account id, state, protocol (1 H.323, 2 SIP)
        TalkListenerManager.OnAccountEvent(0, 2, 2);
        // Account 2 with protocol 1 is expected as an H.323 registration with state 1, between the
        // SIP report of account 0 and the cloud report of account 1.
        TalkListenerManager.OnAccountEvent(2, 1, 1);
        TalkListenerManager.OnAccountEvent(1, 2, 2);
        // The looper is idled before the assertion so callbacks posted to the main thread have
        // run.
        ShadowLooper.idleMainLooper();
        assertEquals("[sip 2, h323 1, cloud 2]", heard.toString());
    }
}
