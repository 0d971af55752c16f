/*
 * Maps one day's weather and life-index record for a city to the ORMLite table WeatherIndexEntity,
 * with every value stored as text.
 */
package com.ixlavik.intelligenceportal.f;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 天气指数
 * 
 */
@DatabaseTable(tableName = "WeatherIndexEntity")
public class WeatherIndex {
	/**
	 * With generatedId, ORMLite assigns ID when a row is created, so new objects leave it at zero.
	 */
	@DatabaseField(generatedId = true)
	private int ID;
	@DatabaseField
	private String city;// 城市
	@DatabaseField
	private String wdate;// 日期
	@DatabaseField
	private String forecastTime;// 发布时间
	@DatabaseField
	private String code;// 编码
	@DatabaseField
	private String dayTemper;// 白天温度
	@DatabaseField
	private String nightTemper;// 黑夜温度
	@DatabaseField
	private String aqi;// AQI指数
	@DatabaseField
	private String aqiStr;// 空气质量
	@DatabaseField
	private String sunTime;// 日出日落时间
	@DatabaseField
	private String ssdIndex;// 舒适度指数
	@DatabaseField
	private String cyIndex;// 穿衣指数
	@DatabaseField
	private String wind;// 风向
	@DatabaseField
	private String clIndex;// 晨练指数
}
