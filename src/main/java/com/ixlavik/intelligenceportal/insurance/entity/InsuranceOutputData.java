/*
 * ORMLite entity for table InsuranceOutputData, referenced by InsuranceOutput.data; local, type,
 * sicktype and totalCost are plain strings, so totalCost is not numeric in the database.
 */
package com.ixlavik.intelligenceportal.insurance.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InsuranceOutputData")
public class InsuranceOutputData {
	@DatabaseField(generatedId = true)
	private int ID;
	@DatabaseField
	private String local;
	@DatabaseField
	private String type;
	@DatabaseField
	private String sicktype;
	@DatabaseField
	private String totalCost;
	@DatabaseField
	private String _user;
}
