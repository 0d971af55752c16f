/*
 * Maps a family's settings and readings to the ORMLite table Family and links one FamilyDetail.
 * Because home is a foreign field with auto-create and auto-refresh, saving a family creates its
 * detail row when needed and loading one fills the detail in. The members list has no
 * DatabaseField annotation, so fees are never stored in this table.
 */
package com.ixlavik.intelligenceportal.f.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Table 生成家庭用户表
 * 
 */
@DatabaseTable(tableName = "Family")
public class FamilyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite assigns ID on insert; familyId is a separate string.
	 */
	@DatabaseField(generatedId = true)
	private int ID;
	/*** 家庭编号*/
	@DatabaseField
	private String familyId;
	/***关注治安*/
	@DatabaseField
	private int keepers;
	/***关注孤寡老人*/
	@DatabaseField
	private int graybeardWatchers;
	/***远程监控*/
	@DatabaseField
	private int monitorStatus;
	/***户外温度*/
	@DatabaseField
	private String outdoorTempreture;
	/***室内温度*/
	@DatabaseField
	private String roomTempreture;
	/***当前用户编号*/
	@DatabaseField
	private String _user;
	/***远程抄表状态*/
	@DatabaseField
	private String remoteStatus;
	/***家庭明细*/
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private FamilyDetail home;// 关联家庭详情
	/***缴费列表*/
	private List<FeeEntity> members = new ArrayList<FeeEntity>();

}
