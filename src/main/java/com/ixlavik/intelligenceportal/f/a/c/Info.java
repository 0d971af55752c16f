/*
 * Holds a displayable entry's id, name, address, phone and remark strings.
 */
package com.ixlavik.intelligenceportal.f.a.c;

/**
 * 
 * 展示信息
 * 
 */
public final class Info {
	public String id;
	/** 名称 */
	public String name;
	/** 地址 */
	public String address;
	public String phone;
	public String remark;
}
