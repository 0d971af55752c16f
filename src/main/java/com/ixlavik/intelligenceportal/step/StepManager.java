/*
 * Lets a caller start, bind to and unbind from StepService, and relays step totals to a UI
 * Handler. It also has static helpers that read stored step data through StepDao. checkService
 * uses the service_running and last_seen preferences to decide whether to start the service before
 * binding. The ServiceConnection then installs a StepCallback on the bound service. Each callback
 * posts a what=1 message to messageHandler, which forwards the count as an Integer in a what=0
 * message to the static uiHandler.
 */
package com.ixlavik.intelligenceportal.step;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;

public final class StepManager{
	private boolean            serviceRunning;
	StepService              stepService;
	private boolean connected           = false;
	private Context context;
	private StepConfig config;
	private SharedPreferences prefs;
	    
	public StepManager(Context context)	{
		this.context = context; 
    }
	/**
	 * There are three outcomes. If the flag is false and last_seen is older than 10 minutes
	 * (600000 ms; the default 0 always counts as old), the service is started and then bound. If
	 * the flag is true, it is only bound, which BIND_AUTO_CREATE can still turn into a create. If
	 * the flag is false and last_seen is recent, nothing happens.
	 */
	public final void checkService()	{
		prefs       = PreferenceManager.getDefaultSharedPreferences(context);
		config      = new StepConfig(prefs);	
		serviceRunning = config.prefs.getBoolean("service_running", false);
		//二级缓存  service_running标记为true 则直接启动服务bind	
		boolean longTime=true;
		if(!serviceRunning){	
			//以long类型组织的时间值
			long last = config.prefs.getLong("last_seen", 0L);		
			Time time = new Time();
			time.setToNow();
			//缓存超过指定时间 则标记未longTime
			if(last < (time.toMillis(false) - 10 * 60 * 1000)){
				longTime=true;
			}
			else
			{
				longTime=false;
			}
		}
		//若该run状态标记为false 并且有超过指定时间 则启动服务 代之 	
		//否则 绑定服务
		if(!serviceRunning && longTime){		
			if(!serviceRunning){
				try {
					serviceRunning = true;
			        Intent startService = new Intent(this.context, StepService.class);
			        context.startService(startService);
				} catch (Exception e) {
					e.printStackTrace();  
				}
			}   
			bindStepService();
		}else {
			if(serviceRunning){				
				bindStepService();
			}
		}
		
		//将计步器设置为未启动
		SharedPreferences.Editor editor = config.prefs.edit();
		editor.putBoolean("service_running", false); 
		editor.putLong("last_seen", 0l);
		editor.commit();
		
	}
	  
	
	/** 绑定计步服务 */
	private void bindStepService(){
		Intent bindIntent = new Intent(context, StepService.class);
		// connected records that bindService was called, so unbindStepService unbinds at most once
		// per bind.
		context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND); 
		connected = true;
	}
	
	/** Releases the binding that checkService made; its caller calls this when it is destroyed. */
	public final void unbindStepService(){
		if(connected){
			connected = false;
			context.unbindService(connection);
		}
	}
	
	
	private ServiceConnection connection =  new ServiceConnection(){
		public void onServiceConnected(ComponentName className, IBinder service){				
			// The cast only works when the binder is StepService's in-process LocalBinder. The
			// callback is installed again on every connect, including reconnects after
			// onServiceDisconnected.
			stepService = ((StepService.LocalBinder)service).getService();
			stepService.callback = callback;
			
		}	
		public void onServiceDisconnected(ComponentName className){
			stepService = null;
		}
	};
	
	StepService.StepCallback callback = new StepService.StepCallback() {		
		@Override
		public void onStepChanged(int steps) {
			if(messageHandler != null){
				// Posting the count as arg1 of a what=1 message moves its handling onto
				// messageHandler's looper.
				messageHandler.sendMessage(messageHandler.obtainMessage(1, steps, 0));
			}
		}
	};
	
	/**
	 * Static, so one receiver is shared by every StepManager instance; while it is null, forwarded
	 * counts are dropped.
	 */
	public static Handler uiHandler;
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * StepManager, and that thread must have one.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					System.out.println("-----StepUtils-----STEPS_MSG-------"+msg.arg1);
					Message uiMsg = new Message();
					uiMsg.what = 0;
					uiMsg.obj = msg.arg1;
					if(uiHandler != null){
						uiHandler.sendMessage(uiMsg);
					}

			}
		}
	};
	
	
	/**
	 * Opens a new StepDao on every call. updateStepCount in StepService treats -1 from
	 * getTodaySteps as "no row for today".
	 */
	public static int getTodaySteps(Context context){
		com.ixlavik.intelligenceportal.step.a.StepDao stepDao = new com.ixlavik.intelligenceportal.step.a.StepDao(context);
		return stepDao.getTodaySteps();
	}
	
	public static String getWeekSteps(Context context){
		com.ixlavik.intelligenceportal.step.a.StepDao stepDao = new com.ixlavik.intelligenceportal.step.a.StepDao(context);
		ArrayList<String> list = new ArrayList<String>();
		String dateFormat = "";
		// i runs from 0 to -5, which covers six days going back from today. For each day, the
		// steps of the last matching row are kept, clamped to 0..maxSteps, and a day with no row
		// contributes an empty string.
		for(int i = 0; i > -6; i--) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, i);
			dateFormat = stepDao.dateFormat.format(calendar.getTime());
			String steps = "";
			Cursor cursor = stepDao.db.rawQuery("select * from stepinfo where curdate = '" + dateFormat + "'", null);
			while(cursor.moveToNext()) {
				int temp = cursor.getInt(cursor.getColumnIndex("steps"));
				if(temp < 0) temp = 0;
				if(temp > com.ixlavik.intelligenceportal.step.a.StepDao.maxSteps) temp = com.ixlavik.intelligenceportal.step.a.StepDao.maxSteps;
				steps = String.valueOf(temp);//获取当前的步数
			}
			cursor.close();
			list.add(steps);
		}
		String steps = "";
		int length = list.size();
		// Joins the days with commas, today first; for example "1200,,830,0,0,45" when yesterday
		// has no row.
		for(int n =0 ;n < length;n++) {
			if(n != length - 1) {
				steps = steps + list.get(n) + ",";
			} else {
				steps = steps + list.get(n);
			}
		}
		return steps;
	}
	
	/**
	 * Returns "1" whenever the sensor system service exists; it does not look for an accelerometer
	 * or a step counter.
	 */
	public static String isStepSensorAvailable(Context context) {
		String flag = "0";//默认设备不支持计步
		SensorManager sensor = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if(sensor == null) {
			flag = "0";
		} else {
			flag = "1";
		}
		return flag;
	}
	
}
