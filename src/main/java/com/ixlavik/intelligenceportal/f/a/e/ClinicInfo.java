/*
 * Holds clinic details as public strings; isValid returns true only when the private flag is
 * exactly 1, and false when it is null.
 */
package com.ixlavik.intelligenceportal.f.a.e;

public final class ClinicInfo {
	public String code;
	public String name;
	public String address;
	public String phone;
	public String remark;
	public String url;
	public String id;
	private String flag;

	public final boolean isValid() {
		return "1".equals(flag);
	}
}
