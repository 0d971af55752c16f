package com.gardetia.smartcity.activities.businessman;

/**
 * 商家筛选条件子项
 *
 */
public final class BusinessmanSortItem {
	/**
	 * 在筛选弹出窗口中显示的名字
	 */
	public String name;
	/**
	 * 发送到服务器的标志，区分某个排序
	 */
	String value;
}
