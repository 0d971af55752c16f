package com.ixlavik.intelligenceportal_extends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The choice of how to verify after a first login, opened as the login screen opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyTypeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        FreshStores.reset();
        // These IpApplication values stand for a finished first login. User type "0" is what
        // "another account" later replaces.
        IpApplication.getInstance().setUserId("u1");
        IpApplication.getInstance().setLoginName("zhangsan");
        IpApplication.getInstance().setUserType("0");
    }

    private VerifyTypeActivity open() {
        return Robolectric.buildActivity(VerifyTypeActivity.class, new Intent(app, VerifyTypeActivity.class)).setup().get();
    }

    private String verifyType() {
        // "1" means the gesture was chosen and "0" means skip; both are stored as strings.
        return (String) SharedPrefsUtil.getSharedPreference(app, "String", "VerifyType");
    }

    private static String next(VerifyTypeActivity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void choosingTheGestureWithNoneSetOpensHomeAndThenTheGesturePad() {
        IpApplication.getInstance().setUserName("张三");
        VerifyTypeActivity screen = open();
        assertEquals("张三", ((TextView) screen.findViewById(R.id.login_toast)).getText().toString());
        screen.findViewById(R.id.relateGesture).performClick();
        assertEquals("1", verifyType());
        // Robolectric hands back the screens started last first: the pad opens over the home page.
        assertEquals(GridInputActivity.class.getName(), next(screen));
        assertEquals(NewMainActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSavedGestureLeadsHomeOnlyAndTheSavedLoginNameStandsInForAMissingUserName() {
        // With no user name set, the login name saved under "username" is shown instead.
        app.getSharedPreferences("spName", Context.MODE_PRIVATE).edit().putString("username", "zhangsan").commit();
        // A gesture is looked up per login name, in "setting_date_" + name under "gridpassword".
        app.getSharedPreferences("setting_date_zhangsan", Context.MODE_PRIVATE).edit().putString("gridpassword", "0,1,2,5").commit();
        VerifyTypeActivity screen = open();
        assertEquals("zhangsan", ((TextView) screen.findViewById(R.id.login_toast)).getText().toString());
        screen.findViewById(R.id.relateGesture).performClick();
        assertEquals(NewMainActivity.class.getName(), next(screen));
        // With a gesture already saved, no gesture pad is opened.
        assertNull(next(screen));
    }

    @Test
    public void skippingKeepsThePasswordAndAnotherAccountGoesBackToLoginAsAGuest() {
        VerifyTypeActivity screen = open();
        screen.findViewById(R.id.textSkip).performClick();
        assertEquals("0", verifyType());
        assertEquals(NewMainActivity.class.getName(), next(screen));

        // A new screen is needed because the skip finished the previous one.
        screen = open();
        screen.findViewById(R.id.textOther).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Going back to login for another account passes gridtype "1" and switches the user type
        // to "2".
        assertEquals("1", login.getStringExtra("gridtype"));
        assertEquals("2", IpApplication.getInstance().getUserType());
    }
}
