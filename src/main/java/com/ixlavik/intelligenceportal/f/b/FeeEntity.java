/*
 * Maps one member's utility fee record to the ORMLite table Fee, holding month, amount, account,
 * status and address as strings. A fee links to a household only through the familyId string, not
 * through a foreign field.
 */
package com.ixlavik.intelligenceportal.f.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table 成员缴费基本表
 * 
 */
@DatabaseTable(tableName = "Fee")
public class FeeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * _ID is the generated key; id is a separate stored string.
	 */
	@DatabaseField(generatedId = true)
	private int _ID;

	/*** 编号*/
	@DatabaseField
	private String id;
	/*** 当前用户编号*/
	@DatabaseField
	private String _user;
	/*** 月份*/
	@DatabaseField
	private String month;
	/*** 缴费金额*/
	@DatabaseField
	private String fee;
	/*** 账户*/
	@DatabaseField
	private String account;
	/*** 缴费状态*/
	@DatabaseField
	private String status;
	/*** 家庭住址*/
	@DatabaseField
	private String homeAddr;
	/*** 家庭编号*/
	@DatabaseField
	private String familyId;
	/*** 户号*/
	@DatabaseField
	private String degree;
	/*** 水电气标示*/
	@DatabaseField
	private int type;
	
	/*** 单位*/
	@DatabaseField
	private String unit;
}
