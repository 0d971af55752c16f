package com.ixlavik.intelligenceportal.model.record;

/**
 * 表单存取Item项
 */
public final class RecordItem {
	/**
	 * 访问键
	 */
	public String key;
	/**
	 * 键值
	 */
	public String value;
}
