/*
 * Supplies a fixed three-label sequence for each multi-step flow, building a new array on every
 * call so callers may change it.
 */
package com.ixlavik.intelligenceportal.utils.flow;

/**
 * 流程控制类.
 */
public final class FlowSteps {

	/**
	 * 单实例
	 */
	static FlowSteps instance;

	/**
	 * 单实例化
	 */
	public static FlowSteps getInstance() {
		// The instance is created on the first call and reused after that, and it holds no state
		// of its own.
		if (instance == null) {
			instance = new FlowSteps();

		}
		return instance;
	}

	public static String[] getRelationSteps() {
		// The relation flow and the link-auth flow return identical labels.
		String[] label = { "关联认证", "短信验证", "设置密码" };
		return label;
	}

	public static String[] getUploadSteps() {
		String[] label = { "上传照片", "录入信息", "短信验证" };
		return label;
	}
	public static String[] getLinkAuthSteps() {
		String[] label = { "关联认证", "短信验证", "设置密码" };
		return label;
	}
	
	public static String[] getResetSteps() {
		String[] label = { "录入信息", "短信验证", "重置密码" };
		return label;
	}
	public static String[] getEnrollSteps() {
		String[] label = { "录入信息", "短信验证", "设置密码" };
		return label;
	}
	public static String[] getIdentitySteps() {
		String[] label = { "身份认证", "短信认证", "设置密码" };
		return label;
	}
}
