/*
 * Holds one loginInCloudByAD request: a fixed method name plus a Param with server and proxy
 * server strings, a number, strPasswork and a bRememberPwd flag. A caller fills the Param and
 * passes it to setParam; nothing here validates any field.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

public class LoginInCloudByADRequest extends Model {
	public static final String METHOD_LOGININCLOUDBYAD = "loginInCloudByAD";
	/**
	 * There is no setter, so this always equals METHOD_LOGININCLOUDBYAD.
	 */
	private String method = "loginInCloudByAD";
	private Param param;

	public static class Param extends Model {
		private String strProxyServer;
		private String strNumber;
		/**
		 * A primitive, so it reads false until set; the String fields read null until set.
		 */
		private boolean bRememberPwd;
		private String strServer;
		/**
		 * Kept as a plain String and returned unchanged by its getter; this class neither masks
		 * nor clears it.
		 */
		private String strPasswork;

		public String getStrProxyServer() {
			return this.strProxyServer;
		}

		public void setStrProxyServer(String strProxyServer) {
			this.strProxyServer = strProxyServer;
		}

		public String getStrNumber() {
			return this.strNumber;
		}

		public void setStrNumber(String strNumber) {
			this.strNumber = strNumber;
		}

		public boolean getBRememberPwd() {
			return this.bRememberPwd;
		}

		public void setBRememberPwd(boolean bRememberPwd) {
			this.bRememberPwd = bRememberPwd;
		}

		public String getStrServer() {
			return this.strServer;
		}

		public void setStrServer(String strServer) {
			this.strServer = strServer;
		}

		public String getStrPasswork() {
			return this.strPasswork;
		}

		public void setStrPasswork(String strPasswork) {
			this.strPasswork = strPasswork;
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
