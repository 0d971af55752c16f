/*
 * Holds one getListenMessageList request: a fixed method name and a param that is a plain String,
 * not a nested type.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class GetListenMessageListRequest extends Model {
	public static final String METHOD_GETLISTENMESSAGELIST = "getListenMessageList";
	/**
	 * There is no setter, so this always equals METHOD_GETLISTENMESSAGELIST.
	 */
	private String method = "getListenMessageList";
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
