/*
 * Constants shared by the log writers: integer log classes and the string codes for modules and
 * operations that RecordManager stores in log rows. The two nested classes only group string
 * constants.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

/**
 * 数据字典
 * 
 */
public class RecordDict {
	/** 日志类型：1-位置日志，2-操作日志，3-异常日志 **/
	public static final int LogClass_Operator = 2;
	/**
	 * RecordManager.insert always writes LogClass_Operator into the logClass column, whatever kind
	 * of log its caller adds.
	 */
	public static final int LogClass_Exception = 3;
	public static final int LogClass_Location = 1;
	
	/** 功能模块ID **/
	public class ExpandDict {
		/**
		 * Module codes, stored encrypted in the moduleId column.
		 */
		public static final String regist = "regist";
		public static final String realInfo = "realInfo";
		public static final String modifyPas = "modifyPas";
		public static final String modifyMobile = "modifyMobile";
		public static final String loginHistory = "loginHistory";
		public static final String modifyGesture = "modifyGesture";
		public static final String mynj = "mynj";
		public static final String infoCenter = "infoCenter";
	}
	
	/** 操作动作 **/
	public class OperatorDict {
		/**
		 * Operation codes; RecordManager passes them as insert's logClass argument, which stores
		 * them encrypted in the operator column.
		 */
		public static final String loginSuccess = "loginSuccess";
		public static final String loginFail = "loginFail";
		public static final String autoLogin = "autoLogin";
		public static final String handLogin = "handLogin";
		public static final String infoPushSwitchOn = "infoPushSwitchOn";
		public static final String infoPushSwitchOff = "infoPushSwitchOff";
		public static final String The3PartLogin = "The3PartLogin";
		public static final String logout = "logout";
		public static final String openApp = "openApp";
		public static final String moduleIn = "moduleIn";
		public static final String moduleOut = "moduleOut";
		/**
		 * The constant is named toBehind but its value is "toBack", and the value is what gets
		 * stored.
		 */
		public static final String toBehind = "toBack";
		public static final String toFront = "toFront";
		public static final String exit = "exit";
		public static final String qrCodeOn = "qrCodeOn";
		public static final String qrCodeOff = "qrCodeOff";
		public static final String touristAutoLogin = "touristAutoLogin";
		public static final String touristHandLogin = "touristHandLogin";
		public static final String touristLoginSuccess = "touristLoginSuccess";
		public static final String touristLoginFail = "touristLoginFail";
		public static final String modifyGestureSwitchOn = "modifyGestureSwitchOn";
		public static final String modifyGestureSwitchOff = "modifyGestureSwitchOff";
	};
	
}
