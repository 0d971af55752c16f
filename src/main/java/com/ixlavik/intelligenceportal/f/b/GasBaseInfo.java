/*
 * Maps a gas account's money, arrears, total and years to the ORMLite table gasbaseinfo, keyed by
 * a generated _ID.
 */
package com.ixlavik.intelligenceportal.f.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "gasbaseinfo")
public class GasBaseInfo {

	@DatabaseField(generatedId = true)
	private int _ID;
	@DatabaseField
	private String money;
	@DatabaseField
	private String arrearsMoney;
	@DatabaseField
	private String total;
	@DatabaseField
	private String _user;// 用户名，关联用户
	@DatabaseField
	private String years;// 使用年限
}
