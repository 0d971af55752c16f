package nortaDex;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Static entry points into native code. The class loads no library itself, so the native library
 * must already be loaded before any native method here is called, or the call fails with
 * UnsatisfiedLinkError.
 */
public class LogicInterface {
	public static final int CKT_STR = 0;
	public static final int CKT_INT = 1;
	public static final int CKT_FLOAT = 2;
	
	//account type
	public static final int PROTOCOL_H323 = 1;
	public static final int PROTOCOL_SIP = 2;
	public static final int PROTOCOL_AUTO = 3;
	
	//screen layout
	public static final int VT_UNKNOW = 0;
	/**
	 * VT_UNKNOW is 0, the value an unset int field already holds, so an uninitialised layout type
	 * reads as unknown.
	 */
	public static final int VT_LOCAL = 1;
	public static final int VT_REMOTE = 2;
	public static final int VT_SHARE_SEND = 3;
	public static final int VT_SHARE_RECV = 4;
	
	//Mobile call function

	/**
	 * make a call
	 *@return: int.
	 */
	public static native int makeCall(int account, boolean bHold, String number);

	/**
	 * redial an H.323 call
	 *@return: int.
	 */
	public static native int h323Redial(boolean isHold,String number, String number2W);
	
	/**
	 * redial a sip call
	 * @return:  int.
	 */
	public static native int sipRedial(boolean isHold,int callIndex, String number);

	/**
	 * @return: int.
	 */
	public static native int redial(boolean isHold, String number);
  
	/**
	 * @param: int id
	 * @return: bool.
	 */
	public static native boolean answer(int id);

	/**
	 * @param: int id
	 * @return: void.
	 */
	public static native void hangup(int id);
	
	/**
	 * @param: int id
	 * @return: void.
	 */
	public static native void hold(int id);

	/**
	 * @param: int id
	 * @return: void.
	 */
	public static native void unHold(int id);
	
	/**
	 * @param: int
	 * @return: void.
	 */
	public static native void mute(int id);

	/**
	 * @param: int id
	 * @return: void.
	 */
	public static native void unMute(int id);
	
	/**
	 * @param: int
	 * @return: void.
	 */
	public static native void muteVideo(int id);

	/**
	 * @param: int id
	 * @return: void.
	 */
	public static native void unMuteVideo(int id);

	/**
	 * @param: int id
	 * @return: void.
	 */
	public static native void startVideo(int id);

	/**
	 * @param: int id
	 * @return: void.
	 */
	public static native void stopVideo(int id);
	
	/**
	 * @param: boolean bStarted
	 * @return: void.
	 */
	public static native void videoEngineStatus(boolean bStarted);

	/**
	 * @param: int id
	 * @return: bool.
	 */
	public static native boolean refuseCall(int id);

	/**
	 * @param: void
	 * @return: H323AccountProfile
	 */
	public static native H323AccountProfile getH323Profile();
	
	/**
	 * @param: profile
	 * @return: void.
	 */
	public static native void setH323Profile(H323AccountProfile profile);
	
	/**
	 * @param: int id
	 * @return: SipAccountProfile
	 */
	public static native SipAccountProfile getSipProfile(int nId);
	
	/**
	 * @param: profile
	 * @return: void.
	 */
	public static native void setSipProfile(int nId, SipAccountProfile profile);
	
	
	
	/**
	 * @param: void
	 * @return: boolean
	 */
	public static native boolean isUsingYMSAccount();

	
	/**
	 * @param: void
	 * @return: String
	 */
	public static native String getLocalIP();

	/**
	 * @param: keyName
	 * @return: string
	 */
	public static native String getTuneDeviceInfo(String keyName);

	/**
	 * @param: void
	 * @return: int
	 */
	public static native int getCloudErrorCode();
	/**
	 * @param: void
	 * @return: cloud profile
	 */
	public static native CloudAccountProfile getCloudProfile();

	/**
	 * @param: userName, bUseDefault
	 * @return: string
	 */
	public static native String getCloudOutboundServer(String userName,boolean  bUseDefault);

	/**
	 * @param: userName, bUseDefault
	 * @return: string
	 */
	public static native String getCloudServer(String userName, boolean  bUseDefault);

	/**
	 * @param: strPinCode, strCloud
	 * @return: boolean
	 */
	public static native boolean cloudLoginByPincode(String strPinCode, String strCloud);
	
	/**
	 * @param: void
	 * @return: void.
	 */
	public static native void cloudCancelLogin();

	/**
	 * @param: strUser, strPass, isAutoLogin, strServer
	 * @return: boolean
	 */
	public static native boolean cloudLoginByUserAndPassword(String strUser, String strPass, boolean isAutoLogin, String strServer);

	/**
	 * @param: strServer, strUser, strPass, isCloud, strDomain
	 * @return: boolean
	 */
	public static native boolean premiseLoginByUserAndPassword(String strServer, String strUser, String strPass, boolean isCloud, String strDomain);


	/**
	 * @param: string
	 * @return: string
	 */
	public static native String cloudGetPasswordByUser(String strUserName, boolean cloudLogin);
	
	/**
	 * @param: boolean
	 * @return: string[]
	 */
	public static native String []  cloudGetHistroyUserList(boolean  bUseDefault);
	
	/**
	 * @param: string, boolean
	 * @return: void.
	 */
	public static native void cloudDeleteUser(String strPinCode, boolean  bUseDefault);
	
	/**
	 * @param: string
	 * @return: string
	 */
	public static native String rpc_call(String str);
	

	/**
	 * @param: void
	 * @return: void.
	 */
	public static native void startRpcHttpServer();
	
	/**
	 * @param: void
	 * @return: void.
	 */
	public static native void stopRpcHttpServer();
	
	/**
	 * @param: int nDTMFValue
	 * @return: void.
	 */
	public static native void playDTMF(int nDTMFValue);

	/**
	 * @param: int id, char dtmf
	 * @return: void.
	 */
	public static native void sendDTMF(int id, char dtmf);
	
	//Mobile Unit Settings
	
	/**
	 * @param: int nVolumn
	 * @return: void.
	 */
	public static native void setVolumn(int nVolumn);

	/**
	 * @param: CallFeatures
	 * @return: boolean
	 */
	public static native boolean setCallFeatures(CallFeatures features);

	/**
	 * @param:
	 * @return: CallFeatures.
	 */
	public static native CallFeatures getCallFeatures();
	
	/**
	 * @param: void
	 * @return: void.
	 */
	public static native void notifyNetworkChanged();

	/**
	 * @param: void
	 * @return: int
	 */
	public static native int getAudioMode();

	/**
	 * @param: int eMode
	 * @return: void.
	 */
	public static native void setAudioMode(int eMode);

	//Android Phone MISC Settings

	/**
	 * @param: void
	 * @return: void.
	 */
	public static native void wakeUpThread();

	/**
	 * @param: config file
	 * @return: void.
	 */
	public static native void upgradeConfig(String config_url, String config);

	/**
	 * @param: config file
	 * @return: void.
	 */
	public static native void upgradeData(String data_url, String data);

	/**
	 * @param: void
	 * @return: bool.
	 */
	public static native boolean isExistCrashForReport();

	/**
	 * @param: void
	 * @return: void.
	 */
	public static native void disposeCrashReports();
	
	/**
	 * @param: boolean isNoiseBlock
	 * @return: void.
	 */
	public static native void setNoiseBlock(boolean isNoiseBlock);

	/**
	 * @param: int nAccountId
	 * @return: int.
	 */
	public static native int getSipAccountState(int nAccountId);
	
	/**
	 * @param: void
	 * @return: int.
	 */
	public static native int getH323AccountState();
	
	/**
	 * @param: int id
	 * @return: TalkStatistics
	 */
	public static native TalkStatistics getCallStatistics(int id);

	/**
	 * @param:
	 * @return: int
	 */
	public static native int getCameraState();

	
	/** 
	* @param: type, id, layout
	* @return: void
	*/
	public static native void setLayout(int type, int id, Object layout);

	/** 
	* @param: int id
	* @return TalkData
	*/
	public static native TalkData getCallData(int id);
	

	/** 
	* @param: void
	* @return boolean
	*/
	public static native boolean isDndOn();
	
	/**
	 * @param:
	 * @return: boolean
	 */
	public static native boolean setDNDOn();

	/**
	 * @param:
	 * @return: boolean
	 */
	public static native boolean setDNDOff();

	/**
	 * @param:
	 * @return: cameraDevice[]
	 */
	public static native cameraDevice[] getCameraList();
	
	/**
	 * @param:
	 * @return: void
	 */
	public static native void resetCamera();
	
	/**
	 * @param: void
	 * @return: boolean
	 */
	public static native boolean isEnableANS();

	/**
	 * @param: void
	 * @return: boolean
	 */
	public static native boolean isEnableAGC();

	/**
	 * @param: void
	 * @return: boolean
	 */
	public static native boolean isEnableAEC();

	/**
	 * @param: strSection, strKey, keyType, strDefault
	 * @return: string
	 */
	public static native String getConfig(String strSection, String strKey, int keyType, String strDefault);

	/**
	 * @param: strSection, strKey, keyType, strValue, strDefault
	 * @return: boolean
	 */
	public static native boolean setConfig(String strSection, String strKey, int keyType, String strValue, String strDefault);

	/**
	 * @param: strCameraId
	 * @return: void
	 */
	public static native void switchCamera(String strCameraId);

	/** 
	* @param: strAccountNumber
	* @return: void
	*/
	public static native void setRegisterAccount(String strAccountNumber);

	/** 
	* @param: strAppId
	* @return: void
	*/
	public static native void setAppBundleId(String strAppId);	

	/** 
	* @param: strDeviceToken, strServerUrl, strUserId, bTest
	* @return: void
	*/
	public static native void setDeviceToken(String strDeviceToken, String strServerUrl, String strUserId, boolean bTest);
	
	/** 
	* @param: boolean bIsForeground
	* @return: void
	*/
	public static native void setApplicationForeground(boolean bIsForeground);
	
	/** 
	* @param: int orientation
	* @return: void.
	*/
	public static native void UpdateCapturedOrientation(int orientation);

	/**
	 * @param: void
	 * @return: void.
	 */
	public static void UpdateCapturedOrientationAuto() {
	    // The context comes from the JavaInterface singleton and may be null before it is set. In
	    // that case the method returns without calling UpdateCapturedOrientation, so the native
	    // side is left unchanged.
	    Context lContext = JavaInterface.getInstance().getContext();
	    if (lContext == null ) {
	    	return ;
	    }

	    // getSystemService returns Object, so the cast is needed to reach the display.
	    WindowManager lWin = (WindowManager)lContext.getSystemService(Context.WINDOW_SERVICE);
	    // getRotation gives a Surface.ROTATION_* code describing how the screen is turned from its
	    // natural orientation. It is a code, not an angle.
	    int lCulOrientation = lWin.getDefaultDisplay().getRotation(); 
	    // Any rotation code outside the four cases leaves this at 0 degrees.
	    int iOrientation = 0;
	    // Converts the rotation code into degrees because UpdateCapturedOrientation takes an
	    // angle. For example, ROTATION_270 becomes 270 and ROTATION_0 becomes 0, so only 0, 90,
	    // 180 or 270 is ever passed on.
	    switch (lCulOrientation) {
	        case Surface.ROTATION_0:
	        	iOrientation = 0;
	            break;
	        case Surface.ROTATION_90:
	        	iOrientation = 90;
	            break;
	        case Surface.ROTATION_180:
	        	iOrientation = 180;
	            break;
	        case Surface.ROTATION_270:
	        	iOrientation = 270;
	            break;
	    }
	    // This logs at error level on every call, including when the rotation has not changed.
	    YlLog.e(LogicInterface.class.getSimpleName(),"UpdateCapturedOrientationAuto iOrientation:"+String.valueOf(iOrientation));
	    // The angle is sent each time the method runs, not only when it differs from the last
	    // value sent.
	    UpdateCapturedOrientation(iOrientation);
	}
}
