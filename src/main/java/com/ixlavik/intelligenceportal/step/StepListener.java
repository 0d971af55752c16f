package com.ixlavik.intelligenceportal.step;

/**
 * Callback fired once for each detected step; StepCounter implements it to count.
 */
public interface StepListener
{ 
	public void onStep(); 	
}
