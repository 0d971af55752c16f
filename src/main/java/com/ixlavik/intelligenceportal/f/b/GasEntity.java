/*
 * Maps a gas customer to the ORMLite table gas, keyed by the id string, which is not generated and
 * so must be set before saving. baseInfo is a foreign field, so its GasBaseInfo is created and
 * refreshed along with the customer.
 */
package com.ixlavik.intelligenceportal.f.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "gas")
public class GasEntity {

	@DatabaseField
	private String mobile;
	@DatabaseField
	private String addr;
	@DatabaseField(id = true)
	private String id;// 编号
	@DatabaseField
	private String gender;// 性别
	@DatabaseField
	private String account;
	@DatabaseField
	private String _user;// 用户名，关联用户
	@DatabaseField
	private String userName;// 户名
	@DatabaseField
	private String gasAddr;// 燃气户号
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private GasBaseInfo baseInfo;

}
