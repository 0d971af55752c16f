package com.ixlavik.intelligenceportal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardetia.smartcity.ZjsyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

/** The notify broadcast that MainService sends on each start: a foreground notice held for one second. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class NotifyReceiverTest {

    @Test
    public void theNotifyBroadcastHoldsASilentForegroundNoticeForOneSecond() {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent(app, NotifyReceiver.class);
        // Option type 1 makes the receiver start NotifyService.
        broadcast.putExtra("notify_option_type", 1);
        app.sendBroadcast(broadcast);
        // The broadcast is delivered on the main looper, so nothing is started until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotifyReceiver.NotifyService.class.getName(), start.getComponent().getClassName());

        NotifyReceiver.NotifyService service = Robolectric.buildService(NotifyReceiver.NotifyService.class, start).create().get();
        ShadowService shadow = shadowOf(service);
        Notification notice = shadow.getLastForegroundNotification();
        // The notice sits on its own channel and can't be swiped away. The channel has no sound
        // and no vibration, so the notice shows silently.
        assertEquals("myhaian_service", notice.getChannelId());
        assertTrue((notice.flags & Notification.FLAG_NO_CLEAR) != 0);
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("myhaian_service");
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());

        // The inner service goes to the foreground too and stops itself at once.
        Intent inner = shadowOf(app).getNextStartedService();
        assertEquals(NotifyReceiver.NotifyService.InnerService.class.getName(), inner.getComponent().getClassName());
        NotifyReceiver.NotifyService.InnerService innerService =
                Robolectric.buildService(NotifyReceiver.NotifyService.InnerService.class, inner).create().get();
        // InnerService has already stopped itself on create, before any looper time passes.
        assertTrue(shadowOf(innerService).isStoppedBySelf());

        // At 900 ms the notice is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(shadow.isForegroundStopped());
        // The last 100 ms reach exactly 1000 ms, when the foreground state is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadow.isForegroundStopped());
        // Only the foreground state goes: the service itself is not stopped.
        assertFalse(shadow.isStoppedBySelf());
    }
}
