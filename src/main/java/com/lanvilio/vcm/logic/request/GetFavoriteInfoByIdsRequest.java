/*
 * Holds one getFavoriteInfoByIds request: a fixed method name plus a Param carrying a list of
 * StrNodeIds. Each list entry names one node by contactsId and type. The caller builds the list,
 * sets it on a Param, and passes the Param to setParam.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

public class GetFavoriteInfoByIdsRequest extends Model {
	public static final String METHOD_GETFAVORITEINFOBYIDS = "getFavoriteInfoByIds";
	/**
	 * There is no setter, so this always equals METHOD_GETFAVORITEINFOBYIDS.
	 */
	private String method = "getFavoriteInfoByIds";
	private Param param;

	public static class Param extends Model {
		/**
		 * Null until set; an empty list and a null list are different states as far as this class
		 * goes.
		 */
		private ArrayList<StrNodeIds> strNodeIds;

		public ArrayList<StrNodeIds> getStrNodeIds() {
			return this.strNodeIds;
		}

		/**
		 * Stores the caller's list reference itself, so later changes to that list show up in this
		 * request.
		 */
		public void setStrNodeIds(ArrayList<StrNodeIds> strNodeIds) {
			this.strNodeIds = strNodeIds;
		}

		/**
		 * Each entry holds a contactsId and a type; the TYPE_ constants list the type strings
		 * defined here, but setType does not enforce them.
		 */
		public static class StrNodeIds extends Model {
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
