/*
 * ORMLite entity for table SocialItem, holding one insurance kind's payment figures as strings;
 * SocialInsuranceMain links five of these rows by their generated ID.
 */
package com.ixlavik.intelligenceportal.insurance.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SocialItem")
public class SocialItem {

	@DatabaseField(generatedId = true)
	private int ID;

	// 累计缴费月数
	@DatabaseField
	private String total;
	// 最后缴费时间
	@DatabaseField
	private String lastPayment;
	// 最后缴费月份
	@DatabaseField
	private String lastMonth;
	// 剩余缴费数额
	@DatabaseField
	private String residue;
	@DatabaseField
	private String _user;
}
