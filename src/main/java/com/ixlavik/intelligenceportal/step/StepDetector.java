/*
 * Turns raw accelerometer events into step callbacks by watching one smoothed signal for turning
 * points. Each event's three axes are scaled by offsets[1], shifted by threshold and averaged. A
 * change of direction from the previous event marks a turning point. Its swing from the last
 * turning point of the other kind must exceed gain and be comparable in size to the previous
 * swing. A qualifying turn calls onStep on every registered StepListener, at most once per up-down
 * cycle and never within 300 ms of the last step. The timing fields are static, so all instances
 * share them.
 */
package com.ixlavik.intelligenceportal.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/** 
 * 用途: 加速传感器监听类<br>
*/
public final class StepDetector implements SensorEventListener
{ 

	public static int                            detectCount;

	private static long                          lastTime = 0l;
	
	private static long                      currentTime = 0l;
	
	private static long                          peakTime = 0l;
	
	private static long                      lastStepTime = 0l;	
	
	float                                          gain = 5.00f;
	
	private float []                         lastAverage = new    float[   6];//前次平均振幅  
	
	private float []                           offsets = new    float[   2];
	
	private float[]                             lastSign = new    float[   6];//正负记录
	
	private float[][]                       peakValues = new    float[2][6];//波峰振幅记录
	
	private float[]                           peakDelta = new    float[   6];
	
	private int                             lastPeakAxis = -1;//上一次peak的轴向
	
	private float 							   threshold = 240; 

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/** 步数监听器容器 **/
	ArrayList<StepListener> listeners = new ArrayList<StepListener>();

	/** 构造函数 */
	public StepDetector() 
	{
		offsets[0] = -12.236594f;
		offsets[1] = -4.000000f;
	}
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) 
	{
		Sensor sensor = event.sensor;		
		if (sensor.getType() == Sensor.TYPE_ORIENTATION) { 	
		} 
		else if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
		{  
			 float sum=0,magnitude;
			 for(int i = 0; i < 3; i ++) {
					  // Each axis contributes v*(-4)+240. For values (0,0,9.8) the sum is
					  // 240+240+200.8=680.8 and the average is 226.93, so larger readings give
					  // smaller averages.
					  sum = sum + ( event.values[i]*offsets[1]+threshold); //这里求取3个轴向的和，而不是单个轴向的震幅
			}
			magnitude = sum/=3;
			float average = (float) magnitude; /// 生成上下浮动的波谱曲线（平均）
			// The previous event's average, stored at the end of this method, is the reference, so
			// the first event compares against 0.
			float sign = average > lastAverage[0] ? 1 : average < lastAverage[0] ? -1 : 0;  //计算走向，-1表示下降，1表示上升
			/*****以下主要是计算震峰的大小******/
      		if(sign == -lastSign[0])
      		{//出现了波峰或波谷（走向发生反转）
      			// A rise after a fall means the previous average was a low turning point, stored
      			// in slot 0. A fall after a rise stores a high one in slot 1, so the opposite slot
      			// holds the latest turn of the other kind.
      			int peakAxis = sign > 0 ? 0 : 1;
                peakValues[peakAxis][0] = lastAverage[0];
                float peak   = peakValues[peakAxis][0];  //三个轴上的平均距离大小（振幅大小）                     
                float valley = peakValues[1 - peakAxis][0];  //上一次计算得到的三个轴上的平均距离大小
                float peakToValley  = Math.abs(peak - valley);  //峰谷差值
                
                if(peakToValley>gain)
                {
                	// Together, b1 and b2 require the previous swing d to lie between one third
                	// and one and a half times this swing p. With d=9 and p=12 both hold (12>6,
                	// 9>4); with d=2 and p=12, b2 fails.
                	boolean b1 = peakToValley > 2.0f*peakDelta[0]/3.0f;
                	boolean b2 = peakDelta[0] > peakToValley/3.0f;
                	// Turns alternate between the two slots, so b3 blocks the turn that comes
                	// right after a counted one. That blocked turn resets lastPeakAxis to -1,
                	// which lets the next turn of the counted kind pass, so at most one step is
                	// counted per cycle.
                	boolean b3 = lastPeakAxis != 1 - peakAxis;
                	if(!b1 || !b2 || !b3)
                	{
                		lastPeakAxis = -1;
                	}	
                	else
                	{ 	
                		currentTime = System.currentTimeMillis();
                		// A qualifying turn within 300 ms of the last step is dropped, and
                		// lastPeakAxis is left as it was.
                		if((currentTime - lastStepTime) > 300)
                		{	
	                		lastPeakAxis = peakAxis;
	                		for(StepListener listener : listeners) 
	                			listener.onStep();
	                		lastStepTime = currentTime;
                		}
                	}				
                }			                
                // This is updated on every turning point, even ones below gain, so the next swing
                // is compared with the most recent one.
                peakDelta[0] = peakToValley;                               
			}
			lastSign[0] = sign;             
			lastAverage[0] = average;		  
	    	  	 
        }                
	}
      
}
