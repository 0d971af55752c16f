package com.gardetia.smartcity.activities;

import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** About (version check) and Settings (gesture switch, logout), opened as SettingActivity opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class AboutAndSettingsTest {

    @Before
    public void freshStores() throws Exception {
        // Drops the stores cached by an earlier test so that they bind to this test's Application
        // and data folder.
        FreshStores.reset();
    }


    /**
     * Checks up to 800 times, 25 ms apart (about 20 s). Before each check it runs the main
     * looper's queued tasks, so that answers handed to the main thread are applied. Returns false
     * on timeout, so assertTrue fails instead of hanging.
     */
    private static boolean waitUntil(Supplier<Boolean> what) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (what.get()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    private static AboutActivity openAbout() {
        return Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
    }

    @Test
    public void checkingTheVersionShowsWhetherANewerOneIsOut() throws Exception {
        // LocalServer(80) serves the app's requests. Each path's answer can be swapped while the
        // activity stays open.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/config/version/upgrade", body -> "{\"code\":10000,\"msg\":\"\",\"data\":{\"versionNum\":\"99.0.0\"}}");
            AboutActivity about = openAbout();
            TextView version = about.findViewById(R.id.tv_version);
            about.findViewById(R.id.zjsy_about_checkversion).performClick();
            // The check ends after the click returns, so the text is polled for.
            assertTrue(waitUntil(() -> "发现新版本".contentEquals(version.getText())));
            // The server's number is also kept app-wide, not only shown.
            assertEquals("99.0.0", ZjsyApplication.latestVersion);

            // The same answer with an older number, and a failed check, both say it is the newest.
            server.answer("/app/config/version/upgrade", body -> "{\"code\":10000,\"msg\":\"\",\"data\":{\"versionNum\":\"0.0.1\"}}");
            about.findViewById(R.id.zjsy_about_checkversion).performClick();
            assertTrue(waitUntil(() -> "已是最新版本".contentEquals(version.getText())));
            // Clears the text so that the next wait cannot pass on the previous check's result.
            version.setText("");
            // A failed check (code 50000) shows the same text as an older number.
            server.answer("/app/config/version/upgrade", body -> "{\"code\":50000,\"msg\":\"busy\"}");
            about.findViewById(R.id.zjsy_about_checkversion).performClick();
            assertTrue(waitUntil(() -> "已是最新版本".contentEquals(version.getText())));
        }
    }

    private static SettingActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.putExtra("title", "设置");
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void gestureSwitchFollowsTheServersAnswer() throws Exception {
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // A saved gesture cipher with the switch on makes the row for changing the gesture
        // visible.
        prefs.save("user_gestureCipher", "0124");
        prefs.save("user_gestureEnabled", "true");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/config/user/gestureFlag", body -> "{\"code\":50000,\"msg\":\"稍后再试\"}");
            SettingActivity settings = openSettings();
            assertEquals("设置", ((TextView) settings.findViewById(R.id.zjsy_itemtop_title)).getText().toString());
            View layout = settings.findViewById(R.id.zjsy_modify_patternpwd_layout);
            assertEquals(View.VISIBLE, layout.getVisibility());

            settings.findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
            assertTrue(waitUntil(() -> server.requests.size() == 1));
            // Turning the switch off sends gestureFlag=0.
            assertTrue(server.requests.get(0).contains("gestureFlag=0"));
            waitForRequests(server, 1);
            // A failed answer leaves the saved switch on.
            assertEquals("true", prefs.load("user_gestureEnabled"));

            server.answer("/app/config/user/gestureFlag", body -> "{\"code\":10000,\"msg\":\"\"}");
            settings.findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
            // Only a success answer turns the switch off and hides the row.
            assertTrue(waitUntil(() -> layout.getVisibility() == View.GONE));
            assertEquals("false", prefs.load("user_gestureEnabled"));
        }
    }

    @Test
    public void loggingOutTellsTheServerAndOpensLogin() throws Exception {
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.save("user_accessToken", "token-1");
        prefs.save("user_id", "u-1");
        prefs.save("user_account", "13800000000");
        prefs.save("user_password", "right");
        ZjsyApplication.getInstance().setLoginMode("0");
        try (LocalServer server = new LocalServer(80)) {
            // The logout request is matched only by its body below, so the answer is set on "/".
            server.answer("/", body -> "{\"code\":10000,\"msg\":\"\"}");
            SettingActivity settings = openSettings();
            settings.findViewById(R.id.zjsy_settings_logout).performClick();
            // The logout button first asks for confirmation in a dialog.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // the dialog's confirm button
            View confirm = findText(dialog.getWindow().getDecorView(), "确定");
            confirm.performClick();
            // Confirming finishes the screen and opens login before the server answers. The
            // request is waited for afterwards.
            assertTrue(settings.isFinishing());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
            assertTrue(waitUntil(() -> server.requests.size() == 1));
            // The logout request carries the saved access token as refresh_token.
            assertTrue(server.requests.get(0).contains("refresh_token=token-1"));
            // The session ends: the next start does not sign in again.
            assertEquals("", ZjsyApplication.getInstance().getLoginMode());
            assertEquals("", prefs.load("user_accessToken"));
            assertEquals("", prefs.load("user_password"));

            // The next start from the launcher opens the login screen with the account, sending no sign-in.
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            // Any sign-in sent now would be refused. The last assertion checks that none is sent
            // at all.
            server.answer("/oauth/token", body -> "{\"code\":40001,\"msg\":\"用户名或密码错误\"}");
            // The consent is marked as given, so the splash screen goes on without asking for it.
            PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent start = waitFor(() -> shadowOf(splash).getNextStartedActivity());
            assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
            // The account survives logout while the password does not. So the splash screen opens
            // login instead of signing in.
            assertEquals("13800000000", ((EditText) login.findViewById(R.id.zjsy_login_edtaccount)).getText().toString());
            assertTrue(server.requests.stream().noneMatch(r -> r.contains("/oauth/token")));
        }
    }
}
