package com.gardetia.smartcity.activities.businessman;

import java.util.List;

/**
 * 每条筛选条件标题
 *
 */
public final class FilterGroup {
	/**
	 * 每条筛选条件标题
	 */
	String selectedName;
	/**
	 * 每条筛选条件子项
	 */
	List<BusinessmanSortItem> items;
}
