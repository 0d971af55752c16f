/*
 * Routes event notifications to listeners that the application registers in static fields, with
 * one slot per event group. Each public setter replaces whatever listener is in its slot. The
 * matching static dispatcher reads that slot when it is called, forwards its arguments if the slot
 * is non-null, and otherwise does nothing. Several dispatchers share one slot, so a single
 * listener object receives a whole family of events, such as call finish and call failure. Every
 * dispatcher wraps the forward in a try/catch on Exception, so a listener that throws is logged
 * and the exception never reaches whoever raised the event. Events raised before a listener is set
 * are neither stored nor replayed.
 */
package nortaDex;

public class TalkListenerManager {
	/**
	 * Tag passed to every YlLog call in this class, so all of its messages can be filtered
	 * together.
	 */
	static final String TAG = "TalkListenerManager";

	// --------------------------初始化回调-------------------------
	// 记录底层Native初始化成功失败事件的监听器
	static TalkLogicEvent.NativeInitEvent mNativeInitEventListener;

	// 设置初始化事件监听器
	public static void setNativeInitEventListener(
			TalkLogicEvent.NativeInitEvent pListener) {
		// Replaces any earlier listener. Passing null silences both OnInitFinish and
		// OnNativeError, since each checks this slot before forwarding.
		mNativeInitEventListener = pListener;
	}

	// 底层Native初始化成功事件
	public static void OnInitFinish() {
		try {
			// Logged at warn level before the null check, so the event appears in the log even
			// when no listener is set.
			YlLog.w(TAG, "OnInitFinish");
			if (mNativeInitEventListener != null) {
				mNativeInitEventListener.OnInitFinish();
			}
		} catch (Exception e) {
			// Catching Exception keeps a listener's failure from reaching the caller. Errors are
			// not caught and still propagate.
			e.printStackTrace();
			YlLog.e(TAG, "OnInitFinish " + e.getLocalizedMessage());
		}
	}

	// 底层Native错误事件
	public static void OnNativeError(int isTcpOpen) {
		try {
			YlLog.w(TAG, "OnNativeError");
			if (mNativeInitEventListener != null) {
				// isTcpOpen is forwarded unchanged as an int; nothing here reads or checks its
				// value.
				mNativeInitEventListener.OnNativeError(isTcpOpen);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnNativeError " + e.getLocalizedMessage());
		}
	}

	// --------------------------来电回调-------------------------
	static TalkLogicEvent.CallInEvent mCallInEventListener;

	public static void setIncomingCallListener(
			TalkLogicEvent.CallInEvent pListener) {
		// Only one incoming-call listener is held. The same slot also serves OnMissCall and
		// OnCallLogCloudName, so replacing it redirects all three events at once.
		mCallInEventListener = pListener;
		// The listener's toString is logged so the log shows which object, or null, now receives
		// calls.
		YlLog.w(TAG, "setIncomingCallListener mCallInEventListener="
				+ mCallInEventListener);
	}

	/**
	 * This method is package-private, so only code in nortaDex can dispatch an incoming call.
	 */
	static void OnIncomingCall(TalkData tlkDataTalk, int isAutoAnswer) {
		try {
			// Logging the current listener here, alongside the setter's log, shows whether a call
			// arrived while the slot was still null, in which case the call is silently dropped.
			YlLog.w(TAG, "OnIncomingCall, mCallInEventListener="
					+ mCallInEventListener);
			if (mCallInEventListener != null) {
				YlLog.w(TAG,
						"OnIncomingCall isAutoAnswer="
								+ String.valueOf(isAutoAnswer));
				// Only exactly 1 selects the auto-answer path; 0, 2 or -1 all go to
				// OnIncomingCall. The branches are exclusive, so the listener gets one callback
				// per incoming call.
				if (isAutoAnswer == 1) {// 自动接听
					mCallInEventListener.OnAutoAnswerCall(tlkDataTalk);
				} else {
					mCallInEventListener.OnIncomingCall(tlkDataTalk);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnIncomingCall " + e.getLocalizedMessage());
		}
	}

	// --------------------------未接来电回调-------------------------
	// 未接来电回调
	static void OnMissCall(int iCount) {
		try {
			// iCount is logged and forwarded as it is, including zero or negative values, with no
			// range check here.
			YlLog.w(TAG, "OnMissCall " + String.valueOf(iCount));
			if (mCallInEventListener != null) {
				mCallInEventListener.OnMissCall(iCount);
			}

		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnMissCall " + e.getLocalizedMessage());
		}
	}

	// 更新Calllog中CloudName回调
	static void OnCallLogCloudName() {
		try {
			YlLog.w(TAG, "OnCallLogCloudName");
			if (mCallInEventListener != null) {
				// No arguments are passed, so the listener must fetch any updated call log data
				// itself.
				mCallInEventListener.OnCallLogCloudName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnCallLogCloudName " + e.getLocalizedMessage());
		}
	}

	// --------------------------数据改变回调-------------------------
	// 数据改变回调
	static TalkLogicEvent.CallDataChangedEvent mCallDataChangedListener;

	public static void setCallDataChangedListener(
			TalkLogicEvent.CallDataChangedEvent pListener) {
		// One listener is kept for data changes, and a later call replaces it.
		mCallDataChangedListener = pListener;
		YlLog.w(TAG, "setCallDataChangedListener mCallDataChangedListener="
				+ mCallDataChangedListener);
	}

	static void OnCallDataChanged(int iChangeType) {
		try {
			// iChangeType is logged and forwarded unchanged; its meaning is left to the listener.
			YlLog.w(TAG, "OnCallDataChanged " + String.valueOf(iChangeType));
			if (mCallDataChangedListener != null) {
				mCallDataChangedListener.OnCallDataChanged(iChangeType);
			}

		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnCallDataChanged " + e.getLocalizedMessage());
		}
	}

	// --------------------------通话建立回调-------------------------
	// 通话建立回调
	static TalkLogicEvent.CallEstablishEvent mEstablishListener;

	public static void setCallEstablish(
			TalkLogicEvent.CallEstablishEvent pListener) {
		mEstablishListener = pListener;
	}

	static void OnCallEstablish(TalkData tlkDataTalk) {
		try {
			// Unlike the incoming-call dispatchers, nothing is logged before forwarding, so an
			// establish event that arrives with no listener leaves no trace in this class.
			if (mEstablishListener != null) {
				mEstablishListener.OnCallEstablish(tlkDataTalk);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnCallEstablish " + e.getLocalizedMessage());
		}
	}

	// --------------------------通话挂断回调-------------------------
	// 通话挂断回调
	static TalkLogicEvent.CallFinishEvent mFinishListener;

	public static void setCallFinish(TalkLogicEvent.CallFinishEvent pListener) {
		// This slot serves both OnFinish and OnFailed, so the listener set here must handle both
		// normal hang-up and failed-call outcomes.
		mFinishListener = pListener;
	}

	static void OnFinish(int callid, int statusCode, int isBusyLocal,
                         final int reasonCode) {
		try {
			if (mFinishListener != null) {
				// All four ints pass through unchanged and in the order received: callid,
				// statusCode, isBusyLocal, reasonCode.
				mFinishListener.OnCallFinish(callid, statusCode, isBusyLocal,
						reasonCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnFinish " + e.getLocalizedMessage());
		}
	}

	// 通话失败回调
	static void OnFailed(int callid, int statusCode, int isBusyLocal,
                         int reasonCode) {
		try {
			// Uses the same slot and argument order as OnFinish but calls OnCallFailed, so the
			// listener tells the two outcomes apart by which method is invoked, not by the codes.
			if (mFinishListener != null) {
				mFinishListener.OnCallFailed(callid, statusCode, isBusyLocal,
						reasonCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnFailed " + e.getLocalizedMessage());
		}
	}

	// --------------------------注册回调-------------------------
	static TalkLogicEvent.AccountEvent mAccountEventListener;

	// 注册状态回调
	public static void setAccountEventListener(
			TalkLogicEvent.AccountEvent pListener) {
		// Shared by OnAccountEvent, OnReqAccountEvent and OnAccountNatInfoEvent, so one object
		// receives state, re-register and NAT events.
		mAccountEventListener = pListener;
	}

	static void OnAccountEvent(int accid, int state, int statusCode) {
		try {
			if (mAccountEventListener != null) {
				// accid, state and statusCode keep the order in which they arrive.
				mAccountEventListener.OnAccountStateChaned(accid, state,
						statusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnAccountEvent " + e.getLocalizedMessage());
		}
	}

	// 注册状态重新注册回调
	static void OnReqAccountEvent(int regexpires) {
		try {
			if (mAccountEventListener != null) {
				// regexpires is passed through as a raw int, with no validation.
				mAccountEventListener.OnReqAccountStateChaned(regexpires);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnReqAccountEvent " + e.getLocalizedMessage());
		}
	}

	// 注册状态NAT回调
	static void OnAccountNatInfoEvent(int AccountID, int NatType) {

		try {
			if (mAccountEventListener != null) {
				// The account id and NAT type are forwarded as received.
				mAccountEventListener.OnAccountNatInfoChaned(AccountID,
						NatType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnAccountNatInfoEvent " + e.getLocalizedMessage());
		}
	}

	// --------------------------本地联系人相关回调-------------------------
	static TalkLogicEvent.PhoneBookEvent mPhoneBookEventListener;

	public static void setPhoneBookEventListener(
			TalkLogicEvent.PhoneBookEvent pListener) {
		// A later call replaces this listener, and null disables OnPhoneBookEvent.
		mPhoneBookEventListener = pListener;

	}

	static void OnPhoneBookEvent() {
		try {
			if (mPhoneBookEventListener != null) {
				// No arguments are passed, so the listener must reload whatever phone book data it
				// needs.
				mPhoneBookEventListener.OnPhoneBookChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnPhoneBookEvent " + e.getLocalizedMessage());
		}
	}

	// --------------------------云联系人相关回调-------------------------
	static TalkLogicEvent.CloudPhoneBookEvent mCloudPhoneBookEventListener;

	public static void setCloudPhoneBookEventListener(
			TalkLogicEvent.CloudPhoneBookEvent pListener) {
		// Shared by three dispatchers: content change, enable-state change and page load.
		mCloudPhoneBookEventListener = pListener;
	}

	static void OnCloudPhoneBookEvent(boolean isFirstRecord) {
		try {
			if (mCloudPhoneBookEventListener != null) {
				// isFirstRecord is forwarded unchanged, letting the listener treat the first
				// record differently from later ones.
				mCloudPhoneBookEventListener.OnCloudPhoneBookChanged(isFirstRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnCloudPhoneBookEvent " + e.getLocalizedMessage());
		}
	}

	// 云联系人启用状态变化回调
	static void OnCloudPhoneBookEnableChanged(boolean isEnabled) {
		try {
			if (mCloudPhoneBookEventListener != null) {
				// isEnabled goes to a separate callback from content changes, so the listener can
				// react to the toggle without reloading data.
				mCloudPhoneBookEventListener.OnCloudPhoneBookEnableChanged(isEnabled);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnCloudPhoneBookEnableChanged " + e.getLocalizedMessage());
		}
	}

	//handle cloud page load
	static void OnCloudPhoneBookPageLoad(int action) {
		try {
			if (mCloudPhoneBookEventListener != null) {
				// action is forwarded as an int with no range check here.
				mCloudPhoneBookEventListener.OnCloudPhoneBookPageLoad(action);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnCloudPhoneBookPageLoad " + e.getLocalizedMessage());
		}
	}

	// --------------------------拨打电话回调-------------------------
	// 底层调用该回调，通知UI正在呼叫和振铃过程中
	static TalkLogicEvent.CallOutEvent mCallOutEventListener;

	public static void setCallOutEventListener(
			TalkLogicEvent.CallOutEvent pListener) {
		// One listener receives both outcomes of OnCalling.
		mCallOutEventListener = pListener;
	}

	static void OnCalling(TalkData tlkDataTalk, int state) {
		try {
			if (mCallOutEventListener != null) {
				// state 0 maps to OnConnecting, and every other value, such as 1 or -1, maps to
				// OnRingBack. The listener therefore never receives a state it must decode itself.
				if (state == 0) {
					mCallOutEventListener.OnConnecting(tlkDataTalk);
				} else {
					mCallOutEventListener.OnRingBack(tlkDataTalk);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConnecting " + e.getLocalizedMessage());
		}
	}

	// --------------------------屏幕共享相关回调-------------------------
	static TalkLogicEvent.ScreenShareEvent mScreenShareEventListener;

	public static void setScreenShareEventListener(
			TalkLogicEvent.ScreenShareEvent pListener) {
		// Serves received, stop and reset events, each identified only by iCallID.
		mScreenShareEventListener = pListener;
	}

	static void OnScreenShareReceived(int iCallID) {
		try {
			if (mScreenShareEventListener != null) {
				// iCallID is forwarded as is, so the listener must match it against calls it
				// already knows.
				mScreenShareEventListener.OnScreenShareReceived(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnScreenShareReceived " + e.getLocalizedMessage());
		}
	}

	static void OnScreenShareStop(int iCallID) {
		try {
			if (mScreenShareEventListener != null) {
				mScreenShareEventListener.OnScreenShareStop(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnScreenShareStop " + e.getLocalizedMessage());
		}
	}

	static void OnScreenShareReset(int iCallID) {
		try {
			if (mScreenShareEventListener != null) {
				mScreenShareEventListener.OnScreenShareReset(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnScreenShareReset " + e.getLocalizedMessage());
		}
	}

	// --------------------------视频流相关回调-------------------------
	static TalkLogicEvent.VideoSizeEvent mVideoSizeEventListener;

	public static void setVideoSizeEventListener(
			TalkLogicEvent.VideoSizeEvent pListener) {
		// Video size and packet-loss events use separate slots, so either can be set without the
		// other.
		mVideoSizeEventListener = pListener;
	}

	// 记录视频数据丢包回调
	static TalkLogicEvent.StreamPackLostEvent mStreamPackLostEventListener;

	// 设置视频丢包事件监听器
	public static void setStreamPackLostEventListener(
			TalkLogicEvent.StreamPackLostEvent pListener) {
		mStreamPackLostEventListener = pListener;
	}

	static void OnVideoSizeChanged(int iCallID, int iVideoType, double dRatio) {
		try {
			// All three values are logged before dispatch. dRatio stays a double, so a value like
			// 1.5 reaches the listener without conversion.
			YlLog.w(TAG, "OnVideoSizeChanged, iCallID=" + iCallID
					+ ",iVideoType=" + iVideoType + ",dRatio=" + dRatio);
			if (mVideoSizeEventListener != null) {
				mVideoSizeEventListener.OnVideoSizeChanged(iCallID, iVideoType,
						dRatio);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnVideoSizeChanged " + e.getLocalizedMessage());
		}
	}

	// 视频数据丢包回调
	static void OnStreamPackLost() {
		try {
			YlLog.w(TAG, "OnStreamPackLost");
			if (mStreamPackLostEventListener != null) {
				// No details of the loss are passed; the listener only learns that a loss
				// happened.
				mStreamPackLostEventListener.OnStreamPackLost();
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnStreamPackLost " + e.getLocalizedMessage());
		}
	}

	// 视频数据丢包恢复回调
	static void OnStreamRecover() {
		try {
			YlLog.w(TAG, "OnStreamRecover");
			if (mStreamPackLostEventListener != null) {
				// Recovery goes to the same listener as packet loss, so one object can track the
				// lost and recovered pair.
				mStreamPackLostEventListener.OnStreamRecover();
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnStreamRecover " + e.getLocalizedMessage());
		}
	}

	/**
	 * 摄像头状态变化回调
	 */
	static TalkLogicEvent.CameraStateEvent mCameraStateListener;

	public static void setCameraStateListener(
			TalkLogicEvent.CameraStateEvent pListener) {
		// A later call replaces this listener, and null disables OnCameraStateChanged.
		mCameraStateListener = pListener;
	}

	static void OnCameraStateChanged(int iCameraState) {
		try {
			// Logged at info level, not the warn level used by the call and init events.
			YlLog.i(TAG, "OnCameraStateChanged state="+String.valueOf(iCameraState));
			if (mCameraStateListener != null) {
				mCameraStateListener.OnCameraStateChanged(iCameraState);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnCameraStateChanged " + e.getLocalizedMessage());
		}
	}

	// --------------------------通话状态回调-------------------------
	// hold 之后远端拒接以及其他hold状态改变;
	static TalkLogicEvent.RemoteHoldChangedEvent mRemoteHoldChangeListener; // Hold

	public static void setRemoteHoldChangeListener(
			TalkLogicEvent.RemoteHoldChangedEvent pListener) {
		// Receives hold-state changes from the remote side.
		mRemoteHoldChangeListener = pListener;
	}

	static void OnRemoteHoldChangedEvent(TalkData tlkDataTalk) {
		try {
			if (mRemoteHoldChangeListener != null) {
				// The whole TalkData is passed, so the listener reads the new hold state from it.
				mRemoteHoldChangeListener.OnRemoteHoldChanged(tlkDataTalk);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnRemoteHoldChanged " + e.getLocalizedMessage());
		}
	}

	// -------------------- farMute通话状态回调----------
	static TalkLogicEvent.FarMuteEvent mFarMuteListener; // farMute状态

	public static void setFarMuteListener(TalkLogicEvent.FarMuteEvent pListener) {
		// A later call replaces this listener, and null disables OnFarMuteEvent.
		mFarMuteListener = pListener;
	}

	static void OnFarMuteEvent(TalkData tlkDataTalk) {
		try {
			if (mFarMuteListener != null) {
				// As with the hold event, the changed state travels inside tlkDataTalk, not as a
				// separate argument.
				mFarMuteListener.OnFarMuteChanged(tlkDataTalk);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnFarMuteChanged " + e.getLocalizedMessage());
		}
	}

	// --------------------------网络状态回调-------------------------
	static TalkLogicEvent.NetworkChangedEvent mNetworkChangeListener;

	// 设置网络事件监听器
	public static void setNetworkChangeListener(
			TalkLogicEvent.NetworkChangedEvent pListener) {
		mNetworkChangeListener = pListener;
	}

	static void OnNetworkChanged(String szNetworkInfo) {
		try {
			if (mNetworkChangeListener != null) {
				// szNetworkInfo is forwarded without any check, so a null or empty string reaches
				// the listener as given.
				mNetworkChangeListener.OnNetworkChanged(szNetworkInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnNetworkChanged " + e.getLocalizedMessage());
		}
	}

	// --------------------------会议相关回调-------------------------

	// ------------------------------------------YMS----------------------------------------
	// YMS会议状态变化监听器
	static TalkLogicEvent.YMSMeetingChangedEvent mYMSMeetingChangeListener;

	// 设置YMS会议状态变化事件监听器
	public static void setYMSMeetingChangeListener(
			TalkLogicEvent.YMSMeetingChangedEvent pListener) {
		// A later call replaces this listener, and null disables OnYMSMeetingChanged.
		mYMSMeetingChangeListener = pListener;
	}

	static void OnYMSMeetingChanged(String szMeetingID, String szMeetingKey,
			String szMeetingURL) {
		try {
			if (mYMSMeetingChangeListener != null) {
				// The meeting ID, key and URL strings are forwarded in that order, without checks.
				mYMSMeetingChangeListener.OnYMSMeetingChanged(szMeetingID,
						szMeetingKey, szMeetingURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnYMSMeetingChanged " + e.getLocalizedMessage());
		}
	}

	// ------------------------------------------ConfCall----------------------------------------
	// ConfCall中callid变化等事件的监听器
	static TalkLogicEvent.ConferenceEvent mConferenceListener;

	// 设置ConfCall中callid变化等事件的监听器
	public static void setConfCallIDReplacedListener(
			TalkLogicEvent.ConferenceEvent pListener) {
		// Despite the setter's name, this single slot receives all seven conference events below,
		// not only call-id replacement.
		mConferenceListener = pListener;
	}

	// 会议信息更新回调
	static void OnConfDescriptUpdate(int iCallID) {
		try {
			if (mConferenceListener != null) {
				// Only the call id is passed, so the listener must look up the updated conference
				// description itself.
				mConferenceListener.OnConfDescriptUpdate(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfDescriptUpdate " + e.getLocalizedMessage());
		}
	}

	// 会议成员callid更新回调，把iOldCallId换成iNewCallID
	static void OnConfCallIDReplaced(int iOldCallID, int iNewCallID) {
		try {
			if (mConferenceListener != null) {
				// The order is kept: old id first, new id second. Swapping them would make the
				// listener remap the wrong call.
				mConferenceListener.OnConfCallIDReplaced(iOldCallID, iNewCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfCallIDReplaced " + e.getLocalizedMessage());
		}
	}

	// 添加用户到现场会议看到的成员还没有发生改变，收到此回调后刷新数据
	static void OnConfUserUpdate(int iCallID, int iUserCount) {
		try {
			if (mConferenceListener != null) {
				// iUserCount is passed with the call id so the listener can refresh the member
				// view after a user is added.
				mConferenceListener.OnConfUserUpdate(iCallID, iUserCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfUserUpdate " + e.getLocalizedMessage());
		}

	}

	// 会议中成员连接状态回调
	static void OnConfUserConnected(boolean bAllUserConnected) {
		try {
			if (mConferenceListener != null) {
				// A single flag is passed: true when every user is connected, false otherwise.
				mConferenceListener.OnConfUserConnected(bAllUserConnected);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfUserConnected " + e.getLocalizedMessage());
		}
	}

	// 会议中用户邀请失败回调
	static void OnConfInviteUserFailed(int iRet, String szUserList) {
		try {
			if (mConferenceListener != null) {
				// szUserList is passed as a single string; splitting it into users is left to the
				// listener.
				mConferenceListener.OnConfInviteUserFailed(iRet, szUserList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfInviteUserFailed " + e.getLocalizedMessage());
		}
	}

	// 会议中用户禁音/解禁失败回调
	static void OnConfAudioMuteFailed(int iRet, boolean bMute, int iMuteType,
                                      String szSessionId) {
		try {
			if (mConferenceListener != null) {
				// Four values are forwarded in order: the result code, the requested mute flag,
				// the mute type and the session id.
				mConferenceListener.OnConfAudioMuteFailed(iRet, bMute,
						iMuteType, szSessionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfAudioMuteFailed " + e.getLocalizedMessage());
		}
	}

	// 取消会议呼叫回调
	static void OnConfCancelJoin(int iRet, int iResaon) {
		try {
			if (mConferenceListener != null) {
				// iRet and iResaon are forwarded unchanged in that order.
				mConferenceListener.OnConfCancelJoin(iRet, iResaon);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfCancelJoin " + e.getLocalizedMessage());
		}
	}

	// 删除会议失败回调
	static void OnConfDeleteFailed(int iRet, int iReason, String szSessionId) {
		try {
			if (mConferenceListener != null) {
				// The session id accompanies the result and reason, so the listener can tell which
				// conference failed to delete.
				mConferenceListener.OnConfDeleteFailed(iRet, iReason, szSessionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnConfDeleteFailed " + e.getLocalizedMessage());
		}
	}

	// --------------------------RPC请求相关事件-------------------------
	static TalkLogicEvent.RpcNotifyEvent mRpcNotifyEventListener;

	// 设置RPC通知事件监听器
	public static void setRpcNotifyListener(
			TalkLogicEvent.RpcNotifyEvent pListener) {
		// A later call replaces this listener, and null disables OnRpcNotify.
		mRpcNotifyEventListener = pListener;
	}

	// 底层Native RPC通知事件
	static void OnRpcNotify(String szMethod, String szParams) {
		try {
			if (mRpcNotifyEventListener != null) {
				// The method name and params arrive as raw strings; parsing them is left to the
				// listener.
				mRpcNotifyEventListener.OnNotify(szMethod, szParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnNotify " + e.getLocalizedMessage());
		}
	}

	// --------------------------音频相关回调-------------------------
	static TalkLogicEvent.AudioEvent mAudioListener;

	public static void setAudioListener(TalkLogicEvent.AudioEvent pListener) {
		// A later call replaces this listener, and null disables OnAudioEchocancFailed.
		mAudioListener = pListener;
	}

	// AEC算法失败的回调
	static void OnAudioEchocancFailed(int iVoipMicMode) {
		try {
			// The microphone mode is logged at info level before the null check, so the failure is
			// recorded even with no listener set.
			YlLog.i(TAG, "OnAudioEchocancFailed micMode="+ String.valueOf(iVoipMicMode));
			if (mAudioListener != null) {
				mAudioListener.OnAudioEchocancFailed(iVoipMicMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YlLog.e(TAG, "OnAudioEchocancFailed " + e.getLocalizedMessage());
		}
	}

}
