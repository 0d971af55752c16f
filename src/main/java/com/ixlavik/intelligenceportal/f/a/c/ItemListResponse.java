/*
 * Carries a list of Item objects together with the inherited cache-data type flag.
 */
package com.ixlavik.intelligenceportal.f.a.c;

import com.ixlavik.intelligenceportal.f.CacheableBean;

import java.util.List;

public final class ItemListResponse extends CacheableBean {
	public List<Item> items;
}
