package com.ixlavik.intelligenceportal.list;

import java.util.List;

/**
 * 数据列列表
 */
public final class ListResult {
	/**
	 * 项目列表
	 */
	public List<ListItem> items;
}
