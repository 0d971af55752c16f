/*
 * ORMLite entity for table SocialInsuranceMain that links five SocialItem rows as foreign keys
 * next to account, identity, city, binding, balance and status strings. Because each link sets
 * foreignAutoCreate, creating this row first inserts any linked SocialItem whose ID is still
 * unset. The table stores only the linked IDs, so objects read back without a refresh have only
 * their ID filled.
 */
package com.ixlavik.intelligenceportal.insurance.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SocialInsuranceMain")
public class SocialInsuranceMain {
	@DatabaseField(generatedId = true)
	private int ID;
	// 养老保险
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private SocialItem pension;
	// 失业保险
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private SocialItem unemployment;
	// 工伤保险
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private SocialItem injury;
	// 医疗保险
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private SocialItem medical;
	// 生育保险
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private SocialItem bear;

	@DatabaseField
	private String account;

	// 身份证号
	@DatabaseField
	private String idCardNo;
	// 城市
	@DatabaseField
	private String addr;
	@DatabaseField
	private String bindingId;
	// 余额
	@DatabaseField
	private String monthtotal;
	// 激活状态
	@DatabaseField
	private String status;
	@DatabaseField
	private String _user;
}
