/*
 * Maps an insured medicine to the ORMLite table MedicalEntity, holding name, specification, price
 * and manufacturer as strings.
 */
package com.ixlavik.intelligenceportal.f.a.d;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 医保药品
 * 
 */
@DatabaseTable(tableName = "MedicalEntity")
public class MedicineEntity {

	@DatabaseField
	private String MEDI_NAME;// 药品名称
	@DatabaseField
	private String ID;// 药品ID
	@DatabaseField
	private String MEDI_STANDARD;// 规格
	@DatabaseField
	private String MEDI_PRICE;// 价格
	@DatabaseField
	private String MEDI_MANU;// 生产商
	/**
	 * _ID is the generated key, so ID is stored only as an ordinary column.
	 */
	@DatabaseField(generatedId = true)
	private int _ID;
	@DatabaseField
	private String SN;

}
