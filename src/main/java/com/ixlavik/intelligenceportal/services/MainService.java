package com.ixlavik.intelligenceportal.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixlavik.intelligenceportal.utils.CrashLogger;
import com.ixlavik.intelligenceportal.utils.ForegroundServiceHelper;

import java.util.Timer;

public class MainService extends Service {
	private Timer timer;
	private int restartCount = 0;
	public MainService() {
		super();
	}

	@Override
	public void onCreate() {
		CrashLogger.logInfo("testservice", com.ixlavik.intelligenceportal.services.MainService.class, "testservice onCreate");
		// 启动后启动计步服务
		MainReceivers.sendStepBroadcast(this);
		// 启动后设置alarm轮询
        MainReceivers.AlarmReceiver.cancelAlarm(getApplicationContext());
        MainReceivers.AlarmReceiver.scheduleAlarm(getApplicationContext());
		super.onCreate();
        try {
            // Runs after super.onCreate(); any failure here or in starting InnerService is printed
            // and the service keeps running without them.
            ForegroundServiceHelper.startForegroundNotification(this);
            // InnerService calls the same foreground helper and stops itself at once, taking its
            // own foreground state down in onDestroy.
            startService(new Intent(this, com.ixlavik.intelligenceportal.services.MainService.InnerService.class));
        }catch (Exception e){e.printStackTrace();}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, including each 10 s alarm and boot, so the step broadcast
        // and notify broadcast repeat at that rate.
        MainReceivers.sendStepBroadcast(this);
        Intent i = new Intent(this, NotifyReceiver.class);
        i.putExtra("notify_option_type", 1);
        try {
            sendBroadcast(i);
        } catch (Exception ex) {;}
		// START_STICKY asks the system to recreate the service after it is killed, passing a null
		// Intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		CrashLogger.logInfo("testservice", com.ixlavik.intelligenceportal.services.MainService.class, "testservice onDestory");
		// timer is never assigned in this class, so this branch only matters if one is added.
		if(timer != null){
			timer.cancel();
			timer = null;
		}

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null ;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                ForegroundServiceHelper.startForegroundNotification(this);
                // Stops right after going foreground; a NullPointerException from the helper skips
                // stopSelf and leaves it running.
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
