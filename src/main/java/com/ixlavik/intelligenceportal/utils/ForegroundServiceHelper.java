/*
 * Promotes the given service to a foreground service with notification id 1, printing any
 * exception. On API 26 and later it first registers a high-importance channel and builds the
 * notification on it, since notifications there must name an existing channel. Earlier versions
 * use an empty Notification.
 */
package com.ixlavik.intelligenceportal.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

/**
 * 功能描述：额外的图标信息，占用通知栏的空间
 */
public final class ForegroundServiceHelper{

    public static void startForegroundNotification(Service context) {
        try {
            final String channelName     = "myhaian_service";
            // NotificationChannel exists only from API 26, so this check also keeps older devices
            // from touching that class.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel =
                    new NotificationChannel(
                        channelName,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);

                //如果使用中的设备支持通知灯，则说明此通知通道是需要通知灯的
                channel.enableLights(true);
                //设置通知灯的颜色（如果 android 设备支持的话）
                channel.setLightColor(Color.RED);
                //显示角标
                channel.setShowBadge(true);
                // Sound and vibration are turned off, so the persistent notification appears
                // silently despite its high importance.
                channel.setSound(null,null);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager manager = (NotificationManager)context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);

                android.app.Notification notification =
                    new Notification.Builder(context)
                        .setChannelId(channelName)
                        .getNotification();

                notification.flags |= 0x00000020; //0x00000020表示该Notification不能被‘Clear all’清除掉
                // startForeground requires a non-zero id.
                context.startForeground(1, notification);
            } else {
                context.startForeground(1, new Notification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
