package com.ixlavik.intelligenceportal.f;

/**
 * 返回结果包装类.
 */
public final class ResponseWrapper {

	/** 报文头. */
	public ResponseHeader header;

	/** 数据. */
	public Object data;

}
