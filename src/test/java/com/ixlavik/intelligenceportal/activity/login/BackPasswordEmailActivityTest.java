/*
 * Robolectric tests for the e-mail password-recovery screen, run against a LocalServer on port
 * 13002 whose answer for CHECK is a canned JSON reply. A screen is built either by open, which
 * sets the account and user-status extras directly, or from the intent the recovery screen starts
 * after a simulated answer 40. fill types the code and ID card, clicks next and idles the main
 * looper; sent then polls the server's recorded requests until the POST to CHECK shows up. With
 * the paused looper, posted work runs only when a test idles it, so every step that expects a
 * reply waits explicitly.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Recovery by e-mail, opened with the intent that BackPasswordActivity builds for an e-mail account
 * (extras "account", "userid" and "userstatus", the user's real-name state); that caller opens it
 * only on answer 40, which nothing sends (README): the screen, its request and the next step are checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackPasswordEmailActivityTest {

    /**
     * Request path the screen posts to; sent matches a request line starting with "POST " plus
     * this path, and the tests register their canned answers under it.
     */
    private static final String CHECK = "/znmh_FEP/user/checkSmsAndRealname.action";

    @Before
    public void fresh() throws Exception {
        // Runs before every test, so each starts from the same FreshStores state.
        FreshStores.reset();
        // Called for its side effect on the test thread; per the note in LoginActivityTest, the
        // request layer makes its Handler on the thread that first asks for it.
        TokenRefreshManager.getInstance();
    }

    /**
     * Builds the screen with an explicit intent carrying the account and the user status but no
     * user id; "0" shows the ID-card field and "1" hides it, as the later tests check.
     */
    private static BackPasswordEmailActivity open(String userStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackPasswordEmailActivity.class);
        intent.putExtra("account", "zhang@mail.example");
        intent.putExtra("userstatus", userStatus);
        return Robolectric.buildActivity(BackPasswordEmailActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 20000 ms of real time for the recorded POST to CHECK and returns its full
     * text, which callers search for form fields; it returns null on timeout.
     */
    private static String sent(LocalServer portal) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (String request : portal.requests) {
                if (request.startsWith("POST " + CHECK)) {
                    CityTesting.finishRequests(); // the reply is read before the server closes
                    return request;
                }
            }
            // Each round advances the paused clock by 300 ms so posted work runs, then sleeps 50
            // ms of real time so the server thread can record the request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Realname state "1" from the recovery reply means no ID card is needed, so fill leaves it
     * empty; the reply's retflag 1 then leads to the third step, carrying the userId "u42" from
     * the recovery screen.
     */
    @Test
    public void anAcceptedCodeOpensTheLastStepWithTheUserIdOfTheRecoveryScreen() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            portal.answer(CHECK, body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"retflag\":1}}");
            BackPasswordActivity recovery = Robolectric.buildActivity(BackPasswordActivity.class).setup().get();
            ((TextView) recovery.findViewById(R.id.edit_account)).setText("zhang@mail.example");
            // Simulates the recovery request's reply directly; the extras of the intent it starts
            // are what configure the e-mail screen.
            recovery.onPostHandle(40, new JSONObject("{\"resultFlag\":1,\"userId\":\"u42\",\"realNameState\":\"1\"}"),
                    true, 0);
            Intent email = shadowOf(recovery).getNextStartedActivity();
            BackPasswordEmailActivity screen = Robolectric.buildActivity(BackPasswordEmailActivity.class, email)
                    .setup().get();
            fill(screen, "654321", "");
            // On failure the message lists every recorded request.
            assertTrue(String.valueOf(portal.requests), sent(portal) != null);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(BackPasswordThirdActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("u42", next.getStringExtra("userid"));
        }
    }

    /**
     * An empty string clears a field. The idle lets the click's posted work and any validation
     * toast run before the caller checks.
     */
    private static void fill(BackPasswordEmailActivity screen, String code, String idCard) {
        ((TextView) screen.findViewById(R.id.edit_code)).setText(code);
        ((TextView) screen.findViewById(R.id.edit_sfz)).setText(idCard);
        screen.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRealNameUserSendsTheMailedCodeWithTheIdCard() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            portal.answer(CHECK, body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"retflag\":1}}");
            BackPasswordEmailActivity screen = open("0");
            assertEquals("输入验证码", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            assertEquals("验证码已发送至邮箱zhang@mail.example",
                    ((TextView) screen.findViewById(R.id.text_email)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_sfz).getVisibility());
            fill(screen, "654321", "11010519491231002X");
            String request = sent(portal);
            // The form body carries the typed code, the ID number, a sendType and the realname
            // state taken from the "userstatus" extra.
            assertTrue(String.valueOf(portal.requests), request != null && request.contains("smsIdCode=654321")
                    && request.contains("idNumber=11010519491231002X") && request.contains("sendType=1")
                    && request.contains("realnameState=0"));
        }
    }

    /**
     * The checks run in order: an empty code, then an empty ID card, then a ten-digit number that
     * fails the format check. Each refusal shows its own toast.
     */
    @Test
    public void theCodeAndForARealNameUserAValidIdCardAreRequired() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            BackPasswordEmailActivity screen = open("0");
            fill(screen, "", "11010519491231002X");
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
            fill(screen, "654321", "");
            assertEquals("请输入实名身份证", ShadowToast.getTextOfLatestToast());
            fill(screen, "654321", "1101051949");
            assertEquals("身份证输入格式不正确", ShadowToast.getTextOfLatestToast());
            // Two simulated seconds give any posted request time to leave; none must arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(String.valueOf(portal.requests), portal.requests.isEmpty());
        }
    }

    @Test
    public void aUserWithoutRealNameIsNotAskedForTheIdCard() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            portal.answer(CHECK, body -> "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"retflag\":1}}");
            BackPasswordEmailActivity screen = open("1");
            assertEquals(View.GONE, screen.findViewById(R.id.edit_sfz).getVisibility());
            fill(screen, "654321", "");
            String request = sent(portal);
            assertTrue(String.valueOf(portal.requests), request != null
                    && (request.contains("idNumber=&") || request.endsWith("idNumber=")));
            // A null latest toast shows that no validation message was raised at all.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
