package com.ixlavik.intelligenceportal.f;

import com.google.gson.Gson;

/**
 * 报文头,存放响应码和消息
 * 
 */
public class ResponseHeader {

	/** 消息 */
	public String message;
	/** 响应码 */
	public int code;
	/** Result code and message under the names the portal server gives them. */
	public int retStatus;
	public String retMsg;

	public static ResponseHeader parse(String value) throws Exception {

		// A new Gson instance is made on every call.
		Gson gson = new Gson();
		ResponseHeader resHead = null;

		try {

			// A null or empty input makes Gson return null, so callers can receive null without an
			// exception.
			resHead = gson.fromJson(value,
					ResponseHeader.class);
		} catch (Exception e) {
			// The original cause and message are dropped, so callers see only a bare Exception.
			throw new Exception();
		}
		return resHead;
	}

}
