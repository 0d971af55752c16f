// Stand-in for cn.jpush.android.api.NotificationMessage, a notification of the push service that
// the user opened, as JPushMessageReceiver reads it from a broadcast: its extras, a JSON text.
package cn.jpush.android.api;

import android.content.Intent;

public class NotificationMessage {
    public String notificationExtras;

    /** Reads the notification from the broadcast that JPushMessageReceiver describes. */
    public static NotificationMessage fromIntent(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = intent.getStringExtra("extras");
        return message;
    }
}
