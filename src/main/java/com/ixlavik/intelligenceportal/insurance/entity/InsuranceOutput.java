/*
 * ORMLite entity for table InsuranceOutput: a date and _user string plus one linked
 * InsuranceOutputData row.
 */
package com.ixlavik.intelligenceportal.insurance.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InsuranceOutput")
public class InsuranceOutput {
	@DatabaseField(generatedId = true)
	private int ID;

	@DatabaseField
	private String date;
	/**
	 * With foreignAutoCreate, ORMLite inserts the linked object first if its ID is unset.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private InsuranceOutputData data;
	@DatabaseField
	private String _user;
}
