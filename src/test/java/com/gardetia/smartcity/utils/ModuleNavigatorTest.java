package com.gardetia.smartcity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.jpush.PushContentActivity;
import com.gardetia.smartcity.activities.msg.MessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class ModuleNavigatorTest {

    @Test
    public void pushedMessageOpensPushContentWithItsTitleTimeAndText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageItem item = new MessageItem();
        item.title = "停水通知";
        item.time = "2024-05-01 08:00";
        item.content = "明日9时至12时停水";

        // Type "1" starts the push content page. The title, time and text go in the extras "t",
        // "ct" and "c".
        ModuleNavigator.openPushMessage(activity, "1", item);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PushContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("停水通知", started.getStringExtra("t"));
        assertEquals("2024-05-01 08:00", started.getStringExtra("ct"));
        assertEquals("明日9时至12时停水", started.getStringExtra("c"));

        // getNextStartedActivity takes the intent off the queue. After the check above the queue
        // is empty, so null here means this call started nothing.
        ModuleNavigator.openPushMessage(activity, "9", item);
        assertNull("an unknown message type opens nothing", shadowOf(activity).getNextStartedActivity());
    }
}
