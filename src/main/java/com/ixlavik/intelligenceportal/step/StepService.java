/*
 * Foreground service that counts steps along one of three paths fixed in onCreate. If the device
 * model is in the cached "stepCounterDevice" list, StepDetector takes accelerometer events.
 * Otherwise, without the hardware step counter feature, handleAccelerometer takes them using a
 * SensorBuffer; with the feature, onSensorChanged follows the cumulative hardware count. On the
 * first two paths each step reaches StepCounter, whose listener updates today's row through
 * updateStepCount and reports the result to callback. The hardware path stores increases through
 * the helper StepCounter and reports getTodaySteps.
 */
package com.ixlavik.intelligenceportal.step;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.ForegroundServiceHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StepService extends Service implements SensorEventListener {
	private NotificationManager notificationManager;
	private SharedPreferences defaultPrefs;
	private SensorManager sensorManager;
	private Sensor stepSensor; 
	private StepConfig config;
	private StepCounter counter;
	/**
	 * Set by StepManager's ServiceConnection and null until a client binds; both reporting paths
	 * check it before calling it.
	 */
	StepCallback callback;
	com.ixlavik.intelligenceportal.step.a.StepDao stepDao;
	private StepDetector detector;
	private SharedPreferences.Editor stateEditor;
	private SharedPreferences statePrefs;
	/**
	 * Restored from the "state" preferences in onCreate and saved back in onDestroy. The detector
	 * paths set it from updateStepCount, and the hardware path sets it from getTodaySteps.
	 */
	private int steps; //每一次的步数数据，是数据库中步数累加起来后的步数	
	private SensorBuffer buffer;//加速计步器
	/**
	 * Decided once in onCreate and read by onSensorChanged to choose the hardware branch. It stays
	 * false when the model list matched.
	 */
	private boolean supportsStepCounter = false; //设备是否支持步数计数器   
	/**
	 * These are looked up only below API 26. When the lookup fails they are null, and a plain
	 * notification with id 1 is posted and later cancelled instead.
	 */
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private static final Class[] startForegroundSignature = new Class[]{
	               int.class, Notification.class};
	    private static final Class[] stopForegroundSignature = new Class[] {
	               boolean.class};
	/**
	 * Static, so a value set before onCreate is used as the model name. If it is empty, blank or
	 * the text "null", onCreate fills it from Build.MODEL.
	 */
	public static String deviceModel = "";
	/** 步数监听 **/
	private StepCounter.CountListener counterListener = new StepCounter.CountListener(){
		@Override
		public void onCountChanged() {
			// Runs for every StepCounter notification, including those from setStepCount and
			// refresh, so each one goes through updateStepCount.
			StepService.this.steps=updateStepCount();// 更新数据库步数，并获取更新后的步数 
			System.out.println("-----StepUtils-----stepChanged1--:"+steps);
			if(callback!=null)
			{//通知调用者计步器数据被更新/
				callback.onStepChanged(steps);
			}				
		}
	};
	
	/**
	 * Set by isStepCounterDevice and never reset, so once a model matches, every later call on
	 * this instance returns true.
	 */
	private boolean deviceMatched = false;
	 
    public interface StepCallback {
         void onStepChanged(int steps);
    }
	/**
	 * Last raw hardware reading. 0 means none has been seen yet, so the first event only stores
	 * its reading.
	 */
	int lastSteps=0;
    /**
     * Argument arrays reused for the reflective startForeground(int, Notification) and
     * stopForeground(boolean) calls.
     */
    private Object[] startArgs = new Object[2];
    private Object[] stopArgs = new Object[1];
    /**通过Binder实现调用者Client与Service之间的通信*/
	private final IBinder binder = new LocalBinder();
	
	/**
	 * getService is package-private, so only classes in this package, such as StepManager, can
	 * reach the instance through the binder.
	 */
	public final class LocalBinder extends Binder{
		StepService getService(){
			return StepService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() { 
		super.onCreate();  
		// From API 26 on, ForegroundServiceHelper sets up the foreground state. Below it,
		// startForeground is invoked by reflection with id 1 and an empty Notification, and
		// onDestroy undoes it with the same id.
		if(Build.VERSION.SDK_INT >= 26){
			ForegroundServiceHelper.startForegroundNotification(this);
		}else {
			notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	        try {
	            startForegroundMethod = StepService.class.getMethod("startForeground", startForegroundSignature);
	            stopForegroundMethod = StepService.class.getMethod("stopForeground", stopForegroundSignature);
	        } catch (NoSuchMethodException e) {
	            startForegroundMethod = stopForegroundMethod = null;
	        }
			Notification notification = new Notification();
			//	将StepService设置为前台service
			if(startForegroundMethod!=null)
			{
	            startArgs[0] = Integer.valueOf(1);
	            startArgs[1] = notification;
	            try {
					startForegroundMethod.invoke(this, startArgs);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
	        }
	        else{
	        	// Fallback when the method lookup failed: the notification is posted with id 1 so
	        	// that onDestroy can cancel it.
	        	notificationManager.notify(1, notification);
	        }
		}
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);	
		config = new StepConfig(defaultPrefs);	
		// The "state" preferences hold the saved step count, which is read here and written in
		// onDestroy.
		statePrefs = getSharedPreferences("state", MODE_PRIVATE);
		System.out.println("stepservice  "+isStepCounterDevice());
		// Path 1: the model is in the cached list, so StepDetector receives accelerometer events
		// directly at UI rate and feeds counter.
		if(isStepCounterDevice()){
			detector = new StepDetector();
			sensorManager=(SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
			stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 	         
			sensorManager.registerListener(detector,stepSensor,SensorManager.SENSOR_DELAY_UI);
			counter = new StepCounter(config);
			// The count is restored before addListener, so restoring it does not trigger
			// counterListener.
			counter.setStepCount(steps = statePrefs.getInt("steps", 0));//获取上次数据记录	
			counter.addListener(counterListener); 
			// Links detector to counter: each detected step calls counter.onStep, which then
			// notifies counterListener.
			detector.listeners.add(counter);						  
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			if (detector != null) {
				// A smaller gain lets smaller swings count as steps. Each listed prefix of the
				// uppercased model sets a gain between 3.5 and 5.0, and any other model gets 5.0,
				// the same as the constructor's default.
				if(deviceModel == null || deviceModel.trim().length() == 0 || deviceModel.equals("null")){
					deviceModel = android.os.Build.MODEL;
				}
				String model = deviceModel.toUpperCase();
				if (model.startsWith("MI")) {
					detector.gain = 4.9f;
				} else if (model.startsWith("HUAWEI")) {
					detector.gain = 3.5f;
				} else if (model.startsWith("SC")) {
					detector.gain = 5.0f;
				} else if (model.startsWith("VIVO")) {
					detector.gain = 4.0f;
				} else if (model.startsWith("COOLPAD")) {
					detector.gain = 4.5f;
				} else {
					detector.gain = 5.0f;
				}
			}
			if(counter != null){
				// Notifies counterListener once, now that it is attached, so updateStepCount runs
				// once at startup.
				counter.refresh();
			}	
		}else{
			PackageManager packageManager= getPackageManager();
			// The step counter feature check needs API 19; on older releases the accelerometer
			// path is always used.
			if (Build.VERSION.SDK_INT > 18) {
				//判断设备硬件计步器支持
		        supportsStepCounter = packageManager.hasSystemFeature("android.hardware.sensor.stepcounter");
	        }
			System.out.println("stepservice isSupportStepCount  "+supportsStepCounter);
			/*****************************
			 * 以下是获取数据的
			 *****************************/
			//重新注册传感器
			System.out.println("-----reRegisterSensor--------"+supportsStepCounter);
			// Path 2: there is no hardware counter, so this service listens at game rate, and
			// handleAccelerometer feeds counter through buffer.
			if(!supportsStepCounter){//走通用计步器
				sensorManager=(SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
				stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 	         
				sensorManager.registerListener(this,stepSensor,SensorManager.SENSOR_DELAY_GAME);
				buffer=new SensorBuffer();
				counter = new StepCounter(config);
				// Same restore-before-listen order as path 1.
				counter.setStepCount(steps = statePrefs.getInt("steps", 0));//获取上次数据记录	
				counter.addListener(counterListener); 
				buffer.listener = counter;
			}else{ //注册硬件计步器
				// Path 3: the hardware step counter. A maximum report latency of 0 asks for events
				// without batching. counter and buffer stay null on this path.
				sensorManager=(SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
				sensorManager.registerListener(this,
						sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_UI,0);
			}
		}
	}
	
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		 // Make sure our notification is gone.
        if(Build.VERSION.SDK_INT < 26) {
            if (stopForegroundMethod != null) {
                stopArgs[0] = Boolean.TRUE;
                try {
                    stopForegroundMethod.invoke(this, stopArgs);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                notificationManager.cancel(1);
            }
        }
        // Runs the model check again to choose the listener registered in onCreate. Because
        // deviceMatched never resets, a match seen in onCreate still holds here.
        if (isStepCounterDevice()) {
			sensorManager.unregisterListener(detector);  
		} else {
			sensorManager.unregisterListener(this);  
		}
		// Saves steps for the next onCreate; commit writes synchronously.
		stateEditor = statePrefs.edit();
		stateEditor.putInt("steps", steps);
		stateEditor.commit();
		//取消前台进程
		stopForeground(true);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base implementation calls onStart and returns the platform's default sticky mode;
		// the flags value passed in does not change that.
		return super.onStartCommand(intent, 3, startId);
	}

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    
    @Override
	public void onAccuracyChanged(Sensor sensor,int accuracy){}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 如果支持硬件计步
		if(supportsStepCounter)
		{
			// A TYPE_STEP_COUNTER event carries the steps counted since the last reboot in
			// values[0]; the float is truncated to an int.
			int currentCumulate = (int) event.values[0];
			
			// Zero or negative readings stop here.
			if(currentCumulate <= 0){
				return;
			}
			com.ixlavik.intelligenceportal.step.a.StepCounter stepC = com.ixlavik.intelligenceportal.step.a.StepCounter.getInstance(getApplicationContext());
			update:
			try {
				// currentUid holds the last accepted reading, or -1 before the first one. A lower
				// reading leaves the update block through break update without changing
				// currentUid, so later readings are skipped until one reaches it again.
				if(com.ixlavik.intelligenceportal.step.a.StepCounter.currentUid == -1){
					com.ixlavik.intelligenceportal.step.a.StepCounter.currentUid = currentCumulate;
				}else{
					if(com.ixlavik.intelligenceportal.step.a.StepCounter.currentUid > currentCumulate)
						break update;
				}

				Date currentDate = Calendar.getInstance().getTime();
				
				String tempDate = stepC.getFirstStepsDatetime();
				boolean isDayChanged = false;
				if(!com.ixlavik.intelligenceportal.step.a.StepCounter.isEmpty(tempDate)){
					// Compares today's date string with the date part of the stored first-steps
					// datetime. If parse throws, control goes to the catch below.
					isDayChanged = com.ixlavik.intelligenceportal.step.a.StepCounter.compareStrings(stepC.dateFormat.format(currentDate), stepC.dateFormat.format(stepC.dateTimeFormat.parse(tempDate))) != 0;
				}
				//isDayChanged为true，表示已经过夜
				if(com.ixlavik.intelligenceportal.step.a.StepCounter.isEmpty(stepC.getFirstStepsDatetime()) || isDayChanged){				
					//新启动App，过夜，可以获取第一次启动的时间，和开机以来的步数，现在需要缓存步数
					stepC.setFirstSteps(currentCumulate);
					// First event or a new day: the current reading becomes the baseline and 0 is
					// recorded. For example, a reading of 5000 gives baseline 5000 and
					// recordSteps(0).
					stepC.setFirstStepsDatetime(stepC.dateTimeFormat.format(currentDate));
					stepC.recordSteps(0);
				}else{
					//同一天内， 先更新步数在更新步数和启动APP时刻
					int temp = currentCumulate-stepC.getFirstSteps();
					//如果取得的数据比上次缓存的数小，说明手机重启了
	 				if(currentCumulate < stepC.getFirstSteps()){
						//最新标时步数要设为当前步数
	 					stepC.setFirstSteps(currentCumulate);
						// On the same day, a reading below the baseline is passed whole to
						// recordSteps as the steps since a reboot, and it becomes the new
						// baseline.
						stepC.recordSteps(currentCumulate);
						stepC.setFirstStepsDatetime(stepC.dateTimeFormat.format(currentDate));
					}else{
						//如果取得的数据比上次缓存的数大，说明手机未重启，计算出新增步数，加到数据库
						stepC.recordSteps(temp);
						// The baseline moves to the reading straight away, so each event passes on
						// only its own increase. For example, baseline 5000 and reading 5030
						// record 30, and the baseline becomes 5030.
						stepC.setFirstSteps(currentCumulate);
						stepC.setFirstStepsDatetime(stepC.dateTimeFormat.format(currentDate));
					}
				}
				// Stores the accepted reading for the check at the top of the next event.
				com.ixlavik.intelligenceportal.step.a.StepCounter.currentUid = currentCumulate;
				
			} catch (Exception e) {
				// Any exception in the block clears the baseline, the stored datetimes and the
				// newest-steps key, committing each write at once, and zeroes stepOffset.
				stepC.setFirstSteps(0);
				stepC.setFirstStepsDatetime("");
				SharedPreferences.Editor editor = stepC.prefs.edit();
				editor.putString(com.ixlavik.intelligenceportal.step.a.StepCounter.KEY_FIRST_STEPS_POWERON_DATETIME, com.ixlavik.intelligenceportal.step.a.StepCounter.encryptWithKey(String.valueOf("")));
				editor.commit();//立即提交
				stepC.bootTime = "";
				editor = stepC.prefs.edit();
				editor.putString(com.ixlavik.intelligenceportal.step.a.StepCounter.KEY_NEWEST_STEPS, com.ixlavik.intelligenceportal.step.a.StepCounter.encryptWithKey("0"));
				editor.commit();//立即提交
				stepC.stepOffset = 0;
				editor = stepC.prefs.edit();
				editor.putString(com.ixlavik.intelligenceportal.step.a.StepCounter.KEY_NEWEST_STEPS_DATETIME, com.ixlavik.intelligenceportal.step.a.StepCounter.encryptWithKey(String.valueOf("")));
				editor.commit();//立即提交
				stepC.lastUploadTime = "";
				editor = stepC.prefs.edit();
				editor.putString(com.ixlavik.intelligenceportal.step.a.StepCounter.KEY_NEWEST_STEPS_POWERON_DATETIME, com.ixlavik.intelligenceportal.step.a.StepCounter.encryptWithKey(String.valueOf("")));
				editor.commit();//立即提交
				stepC.lastUploadDate = "";
				
				com.ixlavik.intelligenceportal.step.a.StepCounter.writeLog("error:" + e.getMessage());
				e.printStackTrace();
			}
			
			// A second, independent tracker for notifications: the first hardware event after the
			// service starts only stores its reading in lastSteps.
			if(lastSteps == 0) {
				lastSteps = (int) event.values[0];
				return; 
			}
			// For example, 5000 then 5030 gives 30. A drop after a reboot gives a negative value,
			// which moves lastSteps down without notifying.
			int currentSteps = (int) event.values[0] - lastSteps;
			lastSteps = (int) event.values[0];
			if(currentSteps > 0){
				try {
					// recordSteps above has already stored the new steps, so the caller only gets
					// the stored daily total.
					steps = StepManager.getTodaySteps(this);
					if (callback != null) {
						callback.onStepChanged(steps);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}	
		else{   //非硬件计步			 		 
		    handleAccelerometer(event);
		}     
	}
    
    /**
     * Reads the model list cached under "stepCounterDevice" (empty if it is missing) and looks for
     * an exact, case-sensitive match with the application's device model.
     */
    private boolean isStepCounterDevice() {
    	String moduleName = "stepCounterDevice";
		String modelCacheString = "";
		if(IpApplication.moduleCache != null && IpApplication.moduleCache.containsKey(moduleName)){
			modelCacheString = IpApplication.moduleCache.get(moduleName).value;
		}
		//从缓存中得到机型数据集合
		String deviceModel = IpApplication.getInstance().getDeviceModel();
		// The "$" is escaped because split takes a regular expression.
		String[] models = modelCacheString.split("\\$");
		for(int j=0;j<models.length;j++){
				if(models[j].equals(deviceModel)){
					deviceMatched = true;
					break;
			}
		}
		return deviceMatched;
	
	}
    
    private void handleAccelerometer(SensorEvent event) {		
    	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	    	  long timestamp = event.timestamp;
	    	  float[] accs=new float[3];
	    	  for(int k=0;k<3;k++){			  
	    		  accs[k]=event.values[k];
	    	  }				 	  
	    	  /********下面的方法主要做了两件事：1.对每种轴向的振幅做统计；2.当判断为步行时，进行步数回调通知;*****/
	    	  buffer.index++;
	    	  buffer.xValues[buffer.index % 50] = accs[0];
	    	  buffer.yValues[buffer.index % 50] = accs[1];
	    	  buffer.zValues[buffer.index % 50] = accs[2];
	    	  //最近50次采样的平均值，作为重力方向
	    	  float[] gravity = {
	    			  com.ixlavik.intelligenceportal.step.a.FloatArrayUtil.sum(buffer.xValues) / Math.min(buffer.index, 50),
	    			  com.ixlavik.intelligenceportal.step.a.FloatArrayUtil.sum(buffer.yValues) / Math.min(buffer.index, 50),
	    			  com.ixlavik.intelligenceportal.step.a.FloatArrayUtil.sum(buffer.zValues) / Math.min(buffer.index, 50)};
	    	  // Each gravity axis above was divided by min(index,50), the number of filled slots,
	    	  // because unfilled slots still hold 0; after 3 samples, the sum of 3 values is
	    	  // divided by 3. Here sum becomes the squared length of that mean vector.
	    	  float sum = 0.0f;
	    	  for(int k=0;k<3;k++){
	    		  sum += gravity[k]*gravity[k];
	    	  }
	    	  // Dividing by the mean vector's length turns gravity into a unit direction.
	    	  float norm = (float) Math.sqrt(sum);
	    	  gravity[0] /= norm;
	    	  gravity[1] /= norm;
	    	  gravity[2] /= norm;
	    	  //加速度在重力方向上的投影减去重力大小
	    	  float magnitude = gravity[0]*accs[0] + gravity[1]*accs[1] + gravity[2]*accs[2] - norm;
	    	  buffer.peakIndex++;
	    	  // Ring of the last 10 magnitudes; its sum, total, is the smoothed signal that is
	    	  // tested below.
	    	  buffer.magnitudes[buffer.peakIndex % 10] = magnitude;
	    	  float total = com.ixlavik.intelligenceportal.step.a.FloatArrayUtil.sum(buffer.magnitudes);
	    	  //向上越过阈值且距上一步超过250毫秒，记为一步
	    	  if(total > 4.0f && buffer.lastMagnitude <= 4.0f && timestamp - buffer.lastPeakTime > 250000000L){
	    		  buffer.listener.onStep();
	    		  buffer.lastPeakTime = timestamp;
	    	  }
	    	  // Stored on every event, whether or not a step was counted, so the next crossing
	    	  // test compares against this total.
	    	  buffer.lastMagnitude = total;
		 }
    }
    
    /**根据步数变换并更新数据库中的步数，返回更新后的步数。*/
    public final int updateStepCount() {
    	//  ----------------获取步数--------------
		stepDao = new com.ixlavik.intelligenceportal.step.a.StepDao(StepService.this);
		final SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = format1.format(new Date(System.currentTimeMillis())); //获取当前时间;
		int temp = stepDao.getTodaySteps();
		if(temp == -1)
		{// 该新插入的记录表示新的时期
			stepDao.insertSteps(0);//将当前步数置为0	
		}
		else
		{//not第一次，在原来的步数上增加当前得到的步数			
			stepDao.updateSteps((temp+1));				
		}
		return stepDao.getTodaySteps();//更新数据后，重新获取数据库中步数
	}
    
}
