package com.ixlavik.intelligenceportal.list;

/**
 * 数据列项目
 */
public final class ListItem {
	/**
	 * 项目标题
	 */
	public String key;
	/**
	 * 值
	 */
	public String value;
}
