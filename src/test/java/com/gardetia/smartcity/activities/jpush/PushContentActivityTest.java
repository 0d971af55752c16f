package com.gardetia.smartcity.activities.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.activities.NewMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message's content, opened the way the home and login screens open it for push type "1". */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class PushContentActivityTest {

    @Test
    public void showsTheMessageFieldsAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushContentActivity.class);
        // The short keys t, ct and c carry title, time and content; the title shows in both header
        // and body.
        intent.putExtra("t", "停水通知");
        intent.putExtra("ct", "2024-05-01 08:00");
        intent.putExtra("c", "明天上午停水");
        PushContentActivity screen = Robolectric.buildActivity(PushContentActivity.class, intent).setup().get();

        assertEquals("停水通知", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals("停水通知", ((TextView) screen.findViewById(R.id.tv_t)).getText().toString());
        assertEquals("2024-05-01 08:00", ((TextView) screen.findViewById(R.id.tv_ct)).getText().toString());
        assertEquals("明天上午停水", ((TextView) screen.findViewById(R.id.tv_c)).getText().toString());

        screen.findViewById(R.id.btn_left).performClick();
        // The left header button finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /** The push service hands the app's receiver a notification that the user opened. */
    private static Intent openNotification(Application app) throws Exception {
        // The message uses "a" for its title, which reaches the content screen as extra "t".
        String content = new JSONObject().put("a", "停水通知").put("c", "明天上午停水").toString();
        // The broadcast is limited to the app's own package, with the action and extras the push
        // service uses.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("operation", "notification_opened")
                .putExtra("extras", new JSONObject().put("push_type", "1").put("jsonContent", content).toString()));
        // The main looper is idled so the receiver has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationShowsItsMessageAfterTheLoginScreenOrTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent login = openNotification(app);
        // Without a login the notification opens the login screen. On create, that screen forwards
        // the message to the content screen.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).create().get();
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(PushContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("停水通知", content.getStringExtra("t"));
        assertEquals("明天上午停水", content.getStringExtra("c"));

        // With login mode "1" the same notification opens the home screen instead.
        ZjsyApplication.getInstance().setLoginMode("1");
        assertEquals(NewMainActivity.class.getName(), openNotification(app).getComponent().getClassName());
    }
}
