/*
 * Holds the state that StepService.handleAccelerometer carries between accelerometer events: a
 * 50-slot ring buffer for each axis, a 10-slot ring of magnitudes, the last step time and smoothed
 * total, and the StepListener to notify.
 */
package com.ixlavik.intelligenceportal.step;

public final class SensorBuffer{
	
	int                                index        = 0;
	float []                         xValues        = new float     [50];
	float []                         yValues        = new float     [50];
	float []                         zValues        = new float     [50];	

	int                           peakIndex         = 0;
	float []                     magnitudes         = new float     [10];	
	long                        lastPeakTime        = 0;
	float                      lastMagnitude        = 0.0f;	
	StepListener               listener;
}
