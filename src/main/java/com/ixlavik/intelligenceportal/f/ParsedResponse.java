package com.ixlavik.intelligenceportal.f;

import org.json.JSONObject;

/**
 * 解析后的报文, 包括header和body
 * 
 */
public final class ParsedResponse {
	/** 报文头 */
	public ResponseHeader header;
	/** 报文体 */
	public JSONObject body;
}
