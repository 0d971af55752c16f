/*
 * Holds one getLoginCloudAccountType request: a fixed method name and a plain String param, null
 * until set.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class GetLoginCloudAccountTypeRequest extends Model {
	public static final String METHOD_GETLOGINCLOUDACCOUNTTYPE = "getLoginCloudAccountType";
	/**
	 * There is no setter, so this always equals METHOD_GETLOGINCLOUDACCOUNTTYPE.
	 */
	private String method = "getLoginCloudAccountType";
	private String param;

	public String getMethod() {
		return this.method;
	}

	public String getParam() {
		return this.param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
