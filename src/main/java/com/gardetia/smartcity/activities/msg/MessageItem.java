package com.gardetia.smartcity.activities.msg;

public final class MessageItem {
	public String extra;
	/** 内容 */
	public String content;
	/** 标题 */
	public String title;
	/** 业务系统的消息编号 */
	String msgId;
	/** 系统编号 */
	public String moduleKey;
	/** 时间 */
	public String time;
	/** 状态  1网上消息 0系统消息 */
	String status;
	/** 模块的id */
	String target;
	/** 系统的消息编号 */
	String msgIds;

}
