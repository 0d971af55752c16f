/*
 * Holds one getConfChatRecordList request: a fixed method name plus a nested Param with a count, a
 * message id, a numeric call id and a dialog id. Callers fill a Param, pass it to setParam, then
 * read both parts through the getters.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class GetConfChatRecordListRequest extends Model {
	public static final String METHOD_GETCONFCHATRECORDLIST = "getConfChatRecordList";
	/**
	 * There is no setter, so every instance reports the same name as METHOD_GETCONFCHATRECORDLIST.
	 */
	private String method = "getConfChatRecordList";
	/**
	 * Stays null until setParam is called.
	 */
	private Param param;

	public static class Param extends Model {
		/**
		 * These two constants hold the Java type name of iCount and nCallId, not default values.
		 */
		public static final String ICOUNT_INT = "int";
		public static final String NCALLID_INT = "int";
		private int iCount;
		private String msgId;
		private int nCallId;
		private String dialogId;

		public int getICount() {
			return this.iCount;
		}

		public void setICount(int iCount) {
			this.iCount = iCount;
		}

		public String getMsgId() {
			return this.msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public int getNCallId() {
			return this.nCallId;
		}

		public void setNCallId(int nCallId) {
			this.nCallId = nCallId;
		}

		public String getDialogId() {
			return this.dialogId;
		}

		public void setDialogId(String dialogId) {
			this.dialogId = dialogId;
		}

	}

	public String getMethod() {
		return this.method;
	}

	public Param getParam() {
		return this.param;
	}

	public void setParam(Param param) {
		this.param = param;
	}

}
