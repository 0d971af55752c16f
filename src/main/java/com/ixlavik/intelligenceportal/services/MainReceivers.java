package com.ixlavik.intelligenceportal.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.step.StepService;

/*
 *
 * 1、服務啟停的廣播
 * 2、闹钟调起的广播
 * 3、开机广播
 */
public final class MainReceivers {
    static Context appContext;
    public static void init(Context c) {
        // Held for the process lifetime; pass an application context so no Activity is retained.
        appContext = c;
        startMainService(c);
    }
    public static void startMainService(Context context) {
        try {
            // Failures to start the service are printed and swallowed, so init never throws from
            // here.
            context.startService(new Intent(context, com.ixlavik.intelligenceportal.services.MainService.class));
        } catch (Exception e) { e.printStackTrace();}
    }

    public static void sendStepBroadcast(Context context) {
        Intent newIntent = new Intent(context, StepReciever.class);
        context.sendBroadcast(newIntent);
    }

    /**
     * Always returns true, even when startService throws; the failure is only printed.
     */
    static boolean startMainServiceWithType(Context context, String option) {
        try {
            Intent i = new Intent(context, com.ixlavik.intelligenceportal.services.MainService.class);
            // MainService reads no START_TYPE in the shown code; the value only tells callers
            // apart ("auto" from boot, "noop" from the alarm).
            i.putExtra("START_TYPE", option);
            context.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startMainServiceWithType(context, "auto");
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver{
        public static void scheduleAlarm(Context context) {
            AlarmManager alarmMgr  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent newIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 and the same explicit Intent as cancelAlarm, so both resolve to one
            // PendingIntent; FLAG_UPDATE_CURRENT reuses it rather than adding a second alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            //轮询就是noop
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10*1000,  10*1000, pendingIntent);
        }

        public static void cancelAlarm(Context context) {
            AlarmManager alarmMgr  = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent newIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,  newIntent , PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancelling needs a PendingIntent equal to the scheduled one, so request code and
            // target class must stay in step with scheduleAlarm.
            alarmMgr.cancel(pendingIntent);
            pendingIntent.cancel();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            startMainServiceWithType(context, "noop");
        }
    }
    public static class StepReciever extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Intent i = new Intent(context, StepService.class);
                context.startService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
