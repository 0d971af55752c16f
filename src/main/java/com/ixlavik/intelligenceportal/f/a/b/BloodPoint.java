/*
 * Maps a blood-donation point to the ORMLite table BloodBcpEntity, storing audit fields,
 * coordinates, address, hours and phone as strings beside a generated integer key.
 */
package com.ixlavik.intelligenceportal.f.a.b;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 献血点信息
 * 
 */
@DatabaseTable(tableName = "BloodBcpEntity")
public class BloodPoint{
	/**
	 * _ID is the generated table key; id is an ordinary stored string, and toString prints id but
	 * never _ID.
	 */
	@DatabaseField(generatedId = true)
	private int _ID;
	@DatabaseField
	private String id;
	@DatabaseField
	private String createTime;//日期
	@DatabaseField
	private String updateTime;
	@DatabaseField
	private String createUser;
	@DatabaseField
	private String updateUser;
	@DatabaseField
	private String delFlag;
	@DatabaseField
	private String pointName;// 名称
	@DatabaseField
	private String longitude;// 经度
	@DatabaseField
	private String latitude;// 纬度
	@DatabaseField
	private String location;// 详细地址
	@DatabaseField
	private String workTime;// 工作时间
	@DatabaseField
	private String telePhone;// 电话

	@Override
	public String toString() {
		// The printed label is BloodBcpEntity and the telePhone field appears as telPhone, so
		// searches through logged output should use those texts.
		return "BloodBcpEntity [id=" + id + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", createUser=" + createUser
				+ ", updateUser=" + updateUser + ", delFlag=" + delFlag
				+ ", pointName=" + pointName + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", location=" + location
				+ ", workTime=" + workTime + ", telPhone=" + telePhone + "]";
	}
}
