/*
 * ORMLite entity for table InsuranceInput that stores amounts and periods as strings, so nothing
 * is parsed or checked for being numeric. The ID is assigned by the database on create, and each
 * row carries a _user string.
 */
package com.ixlavik.intelligenceportal.insurance.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InsuranceInput")
public class InsuranceInput {
	@DatabaseField(generatedId = true)
	private int ID;
	// 个人缴费基数
	@DatabaseField
	private String payBase;
	// 单位和个人缴费合计
	@DatabaseField
	private String accrual;
	// 个人缴费
	@DatabaseField
	private String personPayment;
	// 单位缴费
	@DatabaseField
	private String orgaPayment;
	// 余额充足可缴费期
	@DatabaseField
	private String balanceDate;
	// 最新的一期欠费期
	@DatabaseField
	private String overdue;
	// 开始缴费期
	@DatabaseField
	private String payDate;
	@DatabaseField
	private String _user;
}
