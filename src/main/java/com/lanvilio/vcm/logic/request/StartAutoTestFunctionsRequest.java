/*
 * Holds one startAutoTestFunctions request: a fixed method name plus a Param holding a list of
 * function-name strings. The caller builds the list, sets it on a Param, and passes the Param to
 * setParam.
 */
package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

public class StartAutoTestFunctionsRequest extends Model {
	public static final String METHOD_STARTAUTOTESTFUNCTIONS = "startAutoTestFunctions";
	/**
	 * There is no setter, so this always equals METHOD_STARTAUTOTESTFUNCTIONS.
	 */
	private String method = "startAutoTestFunctions";
	private Param param;

	public static class Param extends Model {
		private ArrayList<String> listFuncName;

		public ArrayList<String> getListFuncName() {
			return this.listFuncName;
		}

		/**
		 * Keeps the caller's list reference, so edits to that list after this call change the
		 * request.
		 */
		public void setListFuncName(ArrayList<String> listFuncName) {
			this.listFuncName = listFuncName;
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
