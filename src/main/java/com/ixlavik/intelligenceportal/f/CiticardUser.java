/*
 * Holds a citizen-card user's details as seven strings; only userName is public, and the private
 * fields are read here only by toString.
 */
package com.ixlavik.intelligenceportal.f;

/**
 * 公民卡用户信息
 * 
 */
public final class CiticardUser {
	// 民族名称
	private String nation;
	// 公民卡号
	private String citizenCard;
	// 身份证号
	private String idNumber;
	// 用户名称
	public String userName;
	// 性别
	private String gender;
	// 卡类别
	private String cardType;
	// 人员编号
	private String personNum;

	@Override
	public final String toString() {
		// The printed label is UserCiticardEntity, not the class name, and any unset field prints
		// as the text null.
		return "UserCiticardEntity [nation=" + nation + ", citizenCard="
				+ citizenCard + ", idNumber=" + idNumber + ", userName="
				+ userName + ", gender=" + gender + ", cardType=" + cardType
				+ ", personNum=" + personNum + "]";
	}

}
