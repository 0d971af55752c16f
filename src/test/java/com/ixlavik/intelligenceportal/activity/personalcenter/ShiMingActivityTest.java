package com.ixlavik.intelligenceportal.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal.R;

import java.time.Duration;

import org.junit.After;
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
 * The real-name screen, opened as the personal centre opens it once the password is confirmed.
 * It reads a profile reply as a RealNameInfo, which the request layer never makes (README: nothing
 * opens the centre), so the server leaves its requests unanswered: the tests check what it asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShiMingActivityTest {
    private static final String QUERY = "/znmh_FEP/me/queryUserRealInfo.action";
    private static final String UPDATE = "/znmh_FEP/me/updateUserRealInfo.action";

    /**
     * Runs before and after, so neither pending requests nor cached stores cross between tests.
     */
    @Before
    @After
    public void fresh() throws Exception {
        CityTesting.finishRequests();
        FreshStores.reset();
    }

    private static ShiMingActivity open() {
        TokenRefreshManager.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiMingActivity.class);
        return Robolectric.buildActivity(ShiMingActivity.class, intent).setup().get();
    }

    /**
     * This returns quietly when the 20 s run out. The caller's get(count - 1) or assert is what
     * fails.
     */
    private static void waitForRequests(LocalServer portal, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (portal.requests.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
    }

    /** Taps a row, types into the dialog that opens and submits it; gives the dialog's title. */
    private static String edit(ShiMingActivity screen, int row, String text) {
        screen.findViewById(row).performClick();
        // Idling lets the dialog fragment's transaction commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PersonCenterDialog dialog = (PersonCenterDialog) screen.getSupportFragmentManager().findFragmentByTag("");
        String title = ((TextView) dialog.getDialog().findViewById(R.id.dialogTitle)).getText().toString();
        ((EditText) dialog.getDialog().findViewById(R.id.editContent)).setText(text);
        // left_btn is the dialog's submit button.
        dialog.getDialog().findViewById(R.id.left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void theScreenShowsItsTitleAndAsksForTheRealNameProfile() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            ShiMingActivity screen = open();
            assertEquals("实名信息", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            waitForRequests(portal, 1);
            assertTrue(String.valueOf(portal.requests), portal.requests.get(0).startsWith("POST " + QUERY));
        }
    }

    @Test
    public void eachEditSendsOnlyItsOwnFieldAndNothingGoesOutOffline() throws Exception {
        try (LocalServer portal = new LocalServer(13002)) {
            ShiMingActivity screen = open();
            waitForRequests(portal, 1);
            // The company title ends in a space, and it is compared exactly.
            assertEquals("公司名称 ", edit(screen, R.id.relateCompany, "ACME"));
            waitForRequests(portal, 2);
            // Only the edited field goes out: company alone, with no other profile fields.
            assertEquals("POST " + UPDATE + " company=ACME", portal.requests.get(1));
            assertEquals("职务/职称", edit(screen, R.id.relateProfession, "Engineer"));
            waitForRequests(portal, 3);
            assertEquals("POST " + UPDATE + " position=Engineer", portal.requests.get(2));

            // No active network counts as offline: the screen shows a toast and sends nothing.
            ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            edit(screen, R.id.relateCompany, "Other");
            assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
            // Half a second leaves a stray request time to arrive, so the count proves that none
            // went out.
            Thread.sleep(500);
            assertEquals(3, portal.requests.size());
        }
    }
}
