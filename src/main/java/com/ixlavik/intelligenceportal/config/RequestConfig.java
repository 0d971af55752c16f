package com.ixlavik.intelligenceportal.config;

import com.ixlavik.intelligenceportal.utils.JsWebViewManager;

/**
 * 请求参数配置类
 */
public final class RequestConfig {
	/**
	 * 请求频率
	 */
	private int frequency;
	/**
	 * 请求超时时间
	 */
	private int timeout;
	/**
	 * 验证关键字
	 */
	private String key;
	/**
	 * 验证的URL
	 */
	private String url;
	
	/**
	 * Public and mutable; this field is not part of toString.
	 */
	public JsWebViewManager handler;

	/** Data of the session that the holder serves; dropped when the session is cleared. */
	public Object data;
	
 
	@Override
	public String toString() {
		// Formats the fields like a query string, with no URL encoding, so values containing & or
		// = will break the pairs.
		return "frequency=" + frequency + "&timeout=" + timeout + "&key=" + key + "&url=" + url;
	}

}
