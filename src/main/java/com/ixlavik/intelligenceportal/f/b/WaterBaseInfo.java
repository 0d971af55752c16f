/*
 * Maps a water account's money, type, start time, usage and unit to the ORMLite table
 * waterbaseinfo as strings.
 */
package com.ixlavik.intelligenceportal.f.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "waterbaseinfo")
public class WaterBaseInfo {

	/**
	 * ORMLite generates ID on insert, and the foreign baseInfo column of WaterEntity stores it.
	 */
	@DatabaseField(generatedId = true)
	private int ID;
	/*** 金额*/
	@DatabaseField
	private String money;
	/*** 类型*/
	@DatabaseField
	private String type;
	/*** 开始时间*/
	@DatabaseField
	private String startTime;
	/*** 已用量*/
	@DatabaseField
	private String usedFee;
	/*** 用户名，关联用户*/
	@DatabaseField
	private String _user;
	/*** 单位*/
	@DatabaseField
	private String unit;
}
