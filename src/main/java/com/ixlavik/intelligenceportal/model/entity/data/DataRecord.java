package com.ixlavik.intelligenceportal.model.entity.data;

/**
 * 保存信息
 */
public final class DataRecord {

	/**
	 * 内容信息1
	 */
	public String info1;
	
	/**
	 * 内容信息2
	 */
	public String info2;
	
	/**
	 * 内容信息3
	 */
	public String info3;
	
	/**
	 * 内容信息4
	 */
	public String info4;
	
	/**
	 * 内容信息5
	 */
	public String info5;

}
