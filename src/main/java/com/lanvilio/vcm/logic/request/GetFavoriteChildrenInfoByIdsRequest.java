/*
 * Holds one getFavoriteChildrenInfoByIds request: a fixed method name plus a Param with a
 * StrNodeId, a count and an index. The shape matches the getFavoriteChildrenByIds request but has
 * no childOnly flag, and its nested types are separate classes, so objects of one cannot be passed
 * to the other.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class GetFavoriteChildrenInfoByIdsRequest extends Model {
	public static final String METHOD_GETFAVORITECHILDRENINFOBYIDS = "getFavoriteChildrenInfoByIds";
	/**
	 * There is no setter, so this always equals METHOD_GETFAVORITECHILDRENINFOBYIDS.
	 */
	private String method = "getFavoriteChildrenInfoByIds";
	private Param param;

	public static class Param extends Model {
		/**
		 * Labels giving the Java type of iCount and iIndex, not values.
		 */
		public static final String ICOUNT_INT = "int";
		public static final String IINDEX_INT = "int";
		/**
		 * Primitives read 0 until set, so an unset count and index are sent as 0, not omitted.
		 */
		private int iCount;
		private StrNodeId strNodeId;
		private int iIndex;

		public int getICount() {
			return this.iCount;
		}

		public void setICount(int iCount) {
			this.iCount = iCount;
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
		 * Pairs a contactsId with a type string; the TYPE_ constants give the type values defined
		 * in this class.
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
			 * Stores whatever String is given; no check against the TYPE_ constants is made.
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
