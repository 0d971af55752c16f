/*
 * Holds one entry's id, title and content as public strings.
 */
package com.ixlavik.intelligenceportal.f.a.c;

/**
 * 详情
 * 
 */
public final class Detail {
	public String id;
	public String title;
	public String content;
}
