package com.ixlavik.intelligenceportal.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixlavik.intelligenceportal.utils.ForegroundServiceHelper;

public class NotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        try {
            Intent i = new Intent(context, com.ixlavik.intelligenceportal.services.NotifyReceiver.NotifyService.class);
            // Start failures are printed and ignored so the broadcast never throws.
            context.startService(i);
        } catch (Exception e ) {e.printStackTrace();}
	}

    public static class NotifyService extends Service {

        // 1s之后stopForeground
        Handler handler = new Handler() {
            @Override
            public final void handleMessage(final Message msg) {
                super.handleMessage(msg);
            }
        };

        public NotifyService() {}

        @Override
        public void onCreate() {
            super.onCreate();
            ForegroundServiceHelper.startForegroundNotification(this);
            startService(new Intent(this, com.ixlavik.intelligenceportal.services.NotifyReceiver.NotifyService.InnerService.class));
            // After 1000 ms the foreground state is dropped; the service itself keeps running
            // until stopped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.ixlavik.intelligenceportal.services.NotifyReceiver.NotifyService.this.stopForeground(true);
                }
            }, 1000);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_NOT_STICKY: if killed, the system does not recreate it; the next
            // NotifyReceiver broadcast starts it again.
            return Service.START_NOT_STICKY;
        }

        public static class InnerService extends Service {

            @Override
            public void onCreate() {
                super.onCreate();
                try {
                    ForegroundServiceHelper.startForegroundNotification(this);
                    // Same pattern as MainService.InnerService: go foreground, stop at once, and
                    // stopForeground in onDestroy.
                    stopSelf();
                } catch (NullPointerException e) {}
            }

            @Override
            public void onDestroy() {
                stopForeground(true);
                super.onDestroy();
            }

            @Override
            public IBinder onBind(Intent intent) {
                return null;
            }
        }
    }
}
