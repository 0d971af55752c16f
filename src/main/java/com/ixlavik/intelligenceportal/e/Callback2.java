/*
 * Declares a callback whose single method, onResult, takes no arguments and returns nothing.
 */
package com.ixlavik.intelligenceportal.e;

/**
 * 响应回调
 * 
 */
public interface Callback2  {

	public void onResult();

}
