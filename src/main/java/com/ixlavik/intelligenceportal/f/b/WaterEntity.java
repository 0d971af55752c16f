package com.ixlavik.intelligenceportal.f.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table 生成水用户表
 * 
 */
@DatabaseTable(tableName = "water")
public class WaterEntity {

	/*** 户名*/
	@DatabaseField
	private String userName;
	/*** 编号*/
	@DatabaseField(id = true)
	private String id;
	/*** 户号*/
	@DatabaseField
	private String waterAddr;
	/*** 联系方式*/
	@DatabaseField
	private String mobileNo;
	/*** 手机号*/
	@DatabaseField
	private String mobile;
	/*** 家庭住址*/
	@DatabaseField
	private String addr;
	/*** 账户*/
	@DatabaseField
	private String account;
	/*** 用户名，关联用户*/
	@DatabaseField
	private String _user;

	/*** 账户信息 关联表*/
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private WaterBaseInfo baseInfo;
}
