package com.ixlavik.intelligenceportal_extends.recorddb;

/** One row of the client operation log (table of RecordHelper), read back for upload. */
public class RecordEntity {
	/**
	 * Fields start as 0 or null. Setters store values as given, and coordinates and timestamp stay
	 * the strings the table holds, so nothing here parses or checks them. An empty or malformed
	 * value passes through unchanged.
	 */
	private int id;
	private String logClass;
	private String timeStamp;
	private String userId;
	private String longitude;
	private String latitude;
	private String logNumber;
	private String moduleId;
	private String moduleIdExt;
	private String operator;
	private String description;
	private String exceptionInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogClass() {
		return logClass;
	}

	public void setLogClass(String logClass) {
		this.logClass = logClass;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLogNumber(String logNumber) {
		this.logNumber = logNumber;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public void setModuleIdExt(String moduleIdExt) {
		this.moduleIdExt = moduleIdExt;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExceptionInfo() {
		return exceptionInfo;
	}

	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
}
