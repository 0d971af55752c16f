/*
 * Maps a public bike station to the ORMLite table BikeStationEntity; coordinates and counts are
 * strings, so numeric use needs parsing.
 */
package com.ixlavik.intelligenceportal.f.a.a;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公共自行车站点
 * 
 */
@DatabaseTable(tableName = "BikeStationEntity")
public class BikeStation  {

	/**
	 * _ID is the generated table key, separate from the station number held in id.
	 */
	@DatabaseField(generatedId = true)
	private int _ID;
	@DatabaseField
	private String latitude;// 纬度
	@DatabaseField
	private String longitude;// 经度
	@DatabaseField
	private String stationName;// 站点名称
	@DatabaseField
	private String id;// 编号
	@DatabaseField
	private String arailableCount;// 可借数
	@DatabaseField
	private String areaName;// 区域名称
	@DatabaseField
	private String vacanciesCount;// 空位数
	@DatabaseField
	private String areaid;// 区域id
	@DatabaseField
	private String pictureId;
	@DatabaseField
	private String delFlag;// 删除标识

}
