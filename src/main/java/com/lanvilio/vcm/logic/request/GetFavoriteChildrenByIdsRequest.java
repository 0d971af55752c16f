/*
 * Holds one getFavoriteChildrenByIds request: a fixed method name plus a Param that names a start
 * node through StrNodeId and adds a count, an index and a childOnly flag. A caller builds the
 * StrNodeId, sets it on a Param with the other values, and passes that Param to setParam. Nothing
 * here checks the values or how they relate to each other.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class GetFavoriteChildrenByIdsRequest extends Model {
	public static final String METHOD_GETFAVORITECHILDRENBYIDS = "getFavoriteChildrenByIds";
	/**
	 * There is no setter, so this always equals METHOD_GETFAVORITECHILDRENBYIDS.
	 */
	private String method = "getFavoriteChildrenByIds";
	/**
	 * Stays null until setParam is called; getParam then returns the same object that was passed
	 * in.
	 */
	private Param param;

	public static class Param extends Model {
		/**
		 * These constants name the Java type of iCount and iIndex; they are labels, not limits or
		 * defaults.
		 */
		public static final String ICOUNT_INT = "int";
		public static final String IINDEX_INT = "int";
		private StrNodeId strNodeId;
		private int iCount;
		private int iIndex;
		/**
		 * A primitive, so it reads false until set, and iCount and iIndex read 0.
		 */
		private boolean childOnly;

		public int getICount() {
			return this.iCount;
		}

		public void setICount(int iCount) {
			this.iCount = iCount;
		}

		public boolean getChildOnly() {
			return this.childOnly;
		}

		public void setChildOnly(boolean childOnly) {
			this.childOnly = childOnly;
		}

		public int getIIndex() {
			return this.iIndex;
		}

		public void setIIndex(int iIndex) {
			this.iIndex = iIndex;
		}

		public StrNodeId getStrNodeId() {
			return this.strNodeId;
		}

		public void setStrNodeId(StrNodeId strNodeId) {
			this.strNodeId = strNodeId;
		}

		/**
		 * Identifies one node by a contactsId and a type string; the TYPE_ constants list the type
		 * strings defined here.
		 */
		public static class StrNodeId extends Model {
			public static final String TYPE_FNT_GROUP = "FNT_GROUP";
			public static final String TYPE_FNT_STAFF = "FNT_STAFF";
			public static final String TYPE_FNT_DEVICE = "FNT_DEVICE";
			public static final String TYPE_FNT_VMR = "FNT_VMR";
			public static final String TYPE_FNT_EXTERNAL_CONTACTS = "FNT_EXTERNAL_CONTACTS";
			public static final String TYPE_FNT_THIRDPARTY = "FNT_THIRDPARTY";
			public static final String TYPE_FNT_TELE_PRESENCE = "FNT_TELE_PRESENCE";
			public static final String TYPE_FNT_TELE_PRESENCE_DEVICE = "FNT_TELE_PRESENCE_DEVICE";
			public static final String TYPE_FNT_TELE_PRESENCE_VMR = "FNT_TELE_PRESENCE_VMR";
			public static final String TYPE_FNT_SERVICE_NUMBER = "FNT_SERVICE_NUMBER";
			public static final String TYPE_FNT_UNKNOW = "FNT_UNKNOW";
			private String contactsId;
			private String type;

			public String getContactsId() {
				return this.contactsId;
			}

			public void setContactsId(String contactsId) {
				this.contactsId = contactsId;
			}

			public String getType() {
				return this.type;
			}

			/**
			 * Any String is stored, including null or a value outside the TYPE_ constants; nothing
			 * here checks it.
			 */
			public void setType(String type) {
				this.type = type;
			}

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
