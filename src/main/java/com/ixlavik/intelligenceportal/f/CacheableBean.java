/*
 * Holds an integer cache-data type that subclasses inherit; isDataFromNet reports true for 0 or 2
 * and false otherwise.
 */
package com.ixlavik.intelligenceportal.f;

/**
 * 是否数据来源于网络的标识
 * 
 */
public class CacheableBean {

	/**
	 * Starting at 0 makes a fresh instance count as network data until another type is set.
	 */
	private int cacheDataType = 0;

	public int getCacheDataType() {
		return cacheDataType;
	}

	public void setCacheDataType(int cacheDataType) {
		this.cacheDataType = cacheDataType;
	}

	// 类型 0 与 2 表示数据来自网络
	public boolean isDataFromNet() {
		return cacheDataType == 2
				|| cacheDataType == 0;
	}

}
