/*
 * Holds one getFavoriteParents request: a fixed method name plus a Param that holds a single
 * StrNodeId. That StrNodeId identifies the node by contactsId and a type string. Param stays null
 * until setParam is called, and its strNodeId stays null until setStrNodeId is called.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class GetFavoriteParentsRequest extends Model {
	public static final String METHOD_GETFAVORITEPARENTS = "getFavoriteParents";
	/**
	 * There is no setter, so this always equals METHOD_GETFAVORITEPARENTS.
	 */
	private String method = "getFavoriteParents";
	private Param param;

	public static class Param extends Model {
		private StrNodeId strNodeId;

		public StrNodeId getStrNodeId() {
			return this.strNodeId;
		}

		public void setStrNodeId(StrNodeId strNodeId) {
			this.strNodeId = strNodeId;
		}

		/**
		 * The TYPE_ constants are the type strings defined for this node id; type itself accepts
		 * any String.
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
