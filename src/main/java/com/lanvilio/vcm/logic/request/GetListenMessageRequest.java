/*
 * Holds one getListenMessage request: a fixed method name and a plain String param that stays null
 * until set.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class GetListenMessageRequest extends Model {
	public static final String METHOD_GETLISTENMESSAGE = "getListenMessage";
	/**
	 * There is no setter, so this always equals METHOD_GETLISTENMESSAGE.
	 */
	private String method = "getListenMessage";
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
