/*
 * ORMLite entity for table InsuranceDetail: a generated integer key plus type, io, date and _user
 * stored as strings.
 */
package com.ixlavik.intelligenceportal.insurance.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InsuranceDetail")
public class InsuranceDetail {
	@DatabaseField(generatedId = true)
	private int ID;
	@DatabaseField
	private String type;
	// 表示收入还是支出进项
	@DatabaseField
	private String io;
	@DatabaseField
	private String date;
	@DatabaseField
	private String _user;
}
