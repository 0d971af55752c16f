/*
 * Holds one indexed name-value entry with a remark, as four public fields.
 */
package com.ixlavik.intelligenceportal.f.a;

/**
 * 记录
 * 
 */
public final class Record {
	public int index;
	public String name;
	public String value;
	public String remark;
}
