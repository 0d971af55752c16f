package com.ixlavik.intelligenceportal.f.a.f;

/**
 * 基本记录
 * 
 */
public class BaseRecord {
	/** 名称 */
	public String name;
}
