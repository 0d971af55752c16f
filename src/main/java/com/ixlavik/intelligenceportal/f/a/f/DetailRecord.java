/*
 * Holds one record's id, name, count and remark plus a package name, label, version name and
 * version code.
 */
package com.ixlavik.intelligenceportal.f.a.f;

/**
 * 详细记录
 * 
 */
public final class DetailRecord {
	public String id;
	public String name;
	public int count;
	public String remark;
	public String versionName;
	public String label;
	public String packageName;
	public int versionCode;
}
