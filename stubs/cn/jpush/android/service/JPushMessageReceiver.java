// Stand-in for cn.jpush.android.service.JPushMessageReceiver, the push service's receiver base
// class. The push service cannot be had here; a test or a run hands the app's receiver a message
// (an operation's result or a notification the user opened) by sending it a broadcast with the
// action ACTION_OPERATOR_RESULT and these extras:
//   "operation"   "tag", "check_tag", "alias", "mobile_number" or "notification_opened"
//   "sequence"    int, "errorCode" int
//   "tags"        String[] (tag operations), "checkTag" String and "tagCheckState" boolean,
//   "alias"       String, "mobileNumber" String,
//   "extras"      String, the opened notification's extras (a JSON text).
// Messages are dropped while push is stopped (JPushInterface.stopPush).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_OPERATOR_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_OPERATOR_RESULT.equals(intent.getAction())
                || JPushInterface.isPushStopped(context)) {
            return;
        }
        String operation = intent.getStringExtra("operation");
        JPushMessage message = JPushMessage.fromIntent(intent);
        if ("tag".equals(operation)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if ("alias".equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if ("mobile_number".equals(operation)) {
            onMobileNumberOperatorResult(context, message);
        } else if ("notification_opened".equals(operation)) {
            onNotifyMessageOpened(context, NotificationMessage.fromIntent(intent));
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
