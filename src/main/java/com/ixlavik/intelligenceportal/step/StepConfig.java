/*
 * Wraps the SharedPreferences that StepManager reads its service flags from and that StepCounter
 * receives when it is built.
 */
package com.ixlavik.intelligenceportal.step;

import android.content.SharedPreferences;

public final class StepConfig{
	
	
	public static int TYPE_WALK     = 1;
	public static int TYPE_RUN      = 2;
	public static int TYPE_CLIMB    = 3; 	
	/** 轻量级配置文件**/
	SharedPreferences prefs;
	public StepConfig(SharedPreferences prefs){
		this.prefs  = prefs;	 
	};  

}
