/*
 * Maps a household's address and community details to the ORMLite table FamilyDetail, with every
 * field a string except the generated integer ID. FamilyEntity references it through a foreign
 * field, so a FamilyDetail row is created and reloaded together with its family.
 */
package com.ixlavik.intelligenceportal.f.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 家庭信息表
 * 
 */
@DatabaseTable(tableName = "FamilyDetail")
public class FamilyDetail implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized copies readable across compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite assigns ID on insert, and this is the value the foreign home column in FamilyEntity
	 * stores.
	 */
	@DatabaseField(generatedId = true)
	private int ID;
	/***当前用户编号*/
	@DatabaseField
	private String _user;
	/***用户编号*/
	@DatabaseField
	private String userId;
	/***家庭编号*/
	@DatabaseField
	private String familyId;
	/***小区编号*/
	@DatabaseField
	private String communityId;
	/***小区名称*/
	@DatabaseField
	private String communityName;
	/***邻里编号*/
	@DatabaseField
	private String neighborhoodId;
	/***邻里信息*/
	@DatabaseField
	private String neighborhood;
	/***楼号*/
	@DatabaseField
	private String building;
	/***单元*/
	@DatabaseField
	private String unit;
	/***房号*/
	@DatabaseField
	private String room;
	/***门牌号*/
	@DatabaseField
	private String doorNumber;
	/***家庭名称*/
	@DatabaseField
	private String familyName;
	/***家庭详细地址*/
	@DatabaseField
	private String familyAddr;
	/***详细地址*/
	@DatabaseField
	private String detailedAddr;
	/***家庭所在街道ID*/
	@DatabaseField
	private String streetId;
	/***家庭所在街道*/
	@DatabaseField
	private String street;
	/***家庭所在地区的ID*/
	@DatabaseField
	private String familyAreaId;
	/***家庭所在地区*/
	@DatabaseField
	private String familyArea;

}
