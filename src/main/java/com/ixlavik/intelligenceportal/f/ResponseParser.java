package com.ixlavik.intelligenceportal.f;

import com.ixlavik.intelligenceportal.utils.LogUtil;

import org.json.JSONObject;

/**
 * 解析返回的JSON报文
 * 
 */
public final class ResponseParser {

	/**
	 * Overwritten on every non-null parse, so one parser shared across calls holds only the last
	 * response.
	 */
	protected ResponseHeader header;
	protected JSONObject body;

	/**
	 * 解析返回的JSON报文
	 * 
	 * 参数: data 是收到的报文的内容
	 */
	public final ParsedResponse parse(Object data) throws Exception {

		// A null input gives null, not an exception, so callers must check the result.
		if (null != data) {

			// Any non-String input fails this cast with a ClassCastException.
			String retXml = (String) data;
			LogUtil.info("", "返回的报文为:retXml =".concat(String.valueOf(retXml)));

			ParsedResponse pRes = new ParsedResponse();
			JSONObject jsonObj = new JSONObject(retXml);

			// optJSONObject gives null when "header" is missing, and toString on it then throws a
			// NullPointerException.
			JSONObject headJson = jsonObj.optJSONObject("header");
			header = ResponseHeader.parse(headJson.toString());

			// optString gives an empty string for a missing body, and the JSONObject constructor
			// rejects that, so an empty object stands in for it.
			String bodyString = jsonObj.optString("body");
			body = bodyString.length() == 0 ? new JSONObject() : new JSONObject(bodyString);

			pRes.header = this.header;
			pRes.body = this.body;

			return pRes;
		} else {
			return null;
		}
	}

}
