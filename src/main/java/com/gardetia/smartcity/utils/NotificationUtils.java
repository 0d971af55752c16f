/*
 * Posts one notification with the same icon, title, text, tap intent, auto-cancel and timestamp on
 * both paths. Android O and later use a NotificationChannel; older versions use the
 * support-library builder.
 */
package com.gardetia.smartcity.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.gardetia.smartcity.R;

/**
 * 通知栏工具
 */
public final class NotificationUtils {

    /**
     * Static default channel id. showNotification takes its own channelId parameter, which hides
     * this field inside that method.
     */
    public static String channelId = "myha_001";

    public static String defaultChannelId = "myha_001";

    /**
     * 显示通知
     * @param context 上下文
     * @param channelId 通道ID
     * @param channelName 通道名称
     * @param title 标题
     * @param content 内容
     * @param pendingIntent 延迟意图
     * @param wh 什么时候发送
     */
    public static void showNotification(Context context, String channelId, String channelName, String title, String content, PendingIntent pendingIntent, long wh) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call with high importance. channelName is used only
            // here, so it has no effect before O.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setWhen(wh); // in mills
            Notification notification = builder.build();
            // The id is the constant R.string.app_name, so each call replaces the notification
            // posted by the previous call instead of adding another.
            notificationManager.notify(R.string.app_name, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setWhen(wh); // in mills
            Notification notification = builder.build();
            notificationManager.notify(R.string.app_name, notification);
        }

    }
}
