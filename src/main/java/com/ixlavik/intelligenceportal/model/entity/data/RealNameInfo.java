package com.ixlavik.intelligenceportal.model.entity.data;

/** The real-name profile of the logged-in user (query 2930). */
public class RealNameInfo {
	/**
	 * Plain fields that stay null until something sets them.
	 */
	public String name;
	public String tel;
	public String idNum;
	public String fundNum;
	public String socialNum;
	public String citizenNum;
	public String company;
	/** Company name to offer when the user has not entered one. */
	public String companyFallback;
	public String profession;
}
