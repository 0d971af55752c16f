/*
 * Holds one list entry's code, name, value, words, url and id as public strings.
 */
package com.ixlavik.intelligenceportal.f.a.c;

/**
 * 项目
 * 
 */
public final class Item {
	/** 编码 */
	public String code;
	/** 名称 */
	public String name;
	public String value;
	public String words;
	public String url;
	public String id;
}
