// Stand-in for cn.jpush.android.api.JPushInterface, the push service's client API. The push
// service cannot be had here: this keeps a registration id for the device (made once and kept in
// the app's preferences), a stopped flag, and clears the app's notifications. Messages reach the
// app's JPushMessageReceiver when a test (or a run) sends the broadcast that
// JPushMessageReceiver describes.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {

    static final String PREFS = "jpush_stand_in";
    static final String KEY_REGISTRATION_ID = "registration_id";
    static final String KEY_STOPPED = "stopped";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            // The id is made locally as the first 19 hex digits of a random UUID and then kept.
            // The real JPush receives its registration id from its server instead.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
