package nortaDex;

public class TalkLogicEvent {

	public static interface NativeInitEvent {
		/** 回调初始化完成 */
		void OnInitFinish();
		/**
		 * 回调通知本地Native库出错
		 * @param nErrCode 错误代码
		 * nErrCode的含义: <br>
		 * -1、配置文件解析失败 <br>
		 * 4、通信层初始化失败<br>
		 * 6、日志系统初始化失败
		 */
		void OnNativeError(int nErrCode);
		
	}

	/**
	 * OnAutoAnswerCall arrives before the call is answered automatically, so no manual answer is
	 * needed after it.
	 */
	public static interface CallInEvent {
		/** 回调有来电 */
		void OnIncomingCall(TalkData talkData);
		/**
		 * 来电自动接听前的回调，收到此回调说明会话自动接听
		 * @param talkData
		 */
		void OnAutoAnswerCall(TalkData talkData);
		/** 回调有未接电话,nCount：未接的次数 */
		void OnMissCall(int nCount);

		/** 未接通话写入完成，刷新通话记录, 当为CLOUD类型的更新时，需使用此回调 */
		void OnCallLogCloudName();
	}

	public static interface CallOutEvent {
		/** 回调正在拨号，TalkData保存了这次连线的数据 */
		void OnConnecting(TalkData talkData);
		
		/** 回调铃响, 用户手机的振铃 */
		void OnRingBack(TalkData talkData);
	}

	/**
	 * 呼入、呼出通话相关的事件
	 *<br/>{@link CallInEvent} handle call in event
	 *<br/>{@link CallOutEvent} handle call out event
	 */
	public static interface CallDataChangedEvent {
		/** 通话数据有变化会回调此方法 */
		void OnCallDataChanged(int nCallID);
	}

	public static interface CallEstablishEvent {
		/** 回调通话连线成功 */
		void OnCallEstablish(TalkData talkData);
	}
	
	public static interface CallFinishEvent {

		/**
		 * 回调通话结束
		 * @param nCallID
		 *            通话编号
		 * @param nCallState
		 *            最后一次状态编号
		 */
		void OnCallFinish(int nCallID, int nCallState, int nReasonCode,
				int nErrorCode);

		/**
		 * 回调通话失败
		 * 
		 * @param nReason
		 *            0 拨号成功，1 拨号失败，2 拨号被拒，3 拨号取消，4 拨号超时
		 * @param nCode
		 *            0 无错误，1 sip协议, 2 h323协议信息 IllegalStatusCode
		 *            sessionOutFlow, 3 h323 在自动查找时使用
		 * @param nInfocode
		 */
		void OnCallFailed(int nReason, int nCode, int nInfocode,
				int nCallState);

		/**
		 * Failure reason codes; the OnCallFailed documentation lists values 0 to 4, and 5 to 8
		 * extend that set.
		 */
		static int FR_NO_ERROR = 0;
		static int FR_FAILED = 1;
		static int FR_REFUSED = 2;
		static int FR_CANCELED = 3;
		static int FR_TIMEOUTED = 4;
		static int FR_SESSION_OVER_FLOW = 5;
		/** 未找到的正确协议 */
		static int FR_UNKNOW_PROTOCOL = 6;
		/** 没有可用的账号 */
		static int FR_NO_USABLE_ACCOUNT = 7;
		static int FR_CRASHED = 8;
	}

	/**
	 * After resolving the name, the app sets it through CALL.setCallRinging before ringing state
	 * is set.
	 */
	public static interface CallContactNameEvent {

		/**
		 * 应用层通过此方法获取通话联系人的名字，获取后调用CALL.setCallRinging设置好名字后调用回调
		 * @param talkData
		 *            设置CallLogiclistern的ringing状态之前调用，将通话信息传给中间层处理
		 */
		void OnContactNameChange(TalkData talkData);
	}

	public static interface RemoteHoldChangedEvent {
		/** 通话远端Hold状态改变 */
		void OnRemoteHoldChanged(TalkData tdCallInfo);
	}

	public static interface FarMuteEvent {
		/** 远端静音改变通知, 参数TalkDatareserved表示远端是否静音 */
		void OnFarMuteChanged(TalkData tdCallInfo);
	}

	public static interface AccountEvent {
		/**
		 * 请求YMS账号的结果回调
		 * @param nResult		见RequestYmsAccountError / RequestYmsAccountSucceed
		 */
		void OnReqAccountStateChaned(int nResult);

		/**
		 * 账号状态变化回调
		 * 
		 * @param nAccountID
		 *            账号ID
		 * @param nState
		 *            账号状态
		 * @param nProtocolType
		 *            状态变化协议
		 */
		void OnAccountStateChaned(int nAccountID, int nState, int nProtocolType);

		void OnAccountNatInfoChaned(int nNatType, int nNatStatus);

		/**
		 * NAT status values passed to OnAccountNatInfoChaned as nNatStatus.
		 */
		public static int NatStatusOff = 0;
		public static int NatStunReady = 1; // Stun is OK
		public static int NatTurnReady = 2; // Turn is OK

		/**
		 * Protocol values for nProtocolType; VoipProtocaoMax is one past the last real protocol
		 * and marks the upper bound.
		 */
		public static int VoipProtocolAuto = 0;
		public static int VoipProtocolH323 = 1;
		public static int VoipProtocolSip = 2;
		public static int VoipProtocaoMax = 3;

		/**
		 * Only these two results are defined for OnReqAccountStateChaned.
		 */
		public static int RequestYmsAccountError = 0x00000000;
		public static int RequestYmsAccountSucceed = 0x00000001;

	}

	public static interface PhoneBookEvent {
		/** 本地通讯录变化 */
		void OnPhoneBookChanged();
	}
	public static interface CloudPhoneBookEvent {

		/** 云通讯录可以导入 */
		void OnCloudPhoneBookEnableChanged(boolean bEnable);
		
		/** 云通讯录分页导入 */
		void OnCloudPhoneBookPageLoad(int nPage);

		/** 云通讯录导入完成或导入失败; 如果导入失败则需要通知用户"请检查网络状态，或终端管理员状态" */
		void OnCloudPhoneBookChanged(boolean bSuccess);

	}

	public static interface ScreenShareEvent {

		/**
		 * 会议-辅流-接收辅流
		 * 
		 * @param nFlags
		 *            标识 ? -1 : 0
		 */
		void OnScreenShareReceived(int nFlags);

		/**
		 * 会议-辅流-停止辅流
		 * 
		 * @param nFlags
		 *            标识 ? -1 : 0
		 */
		void OnScreenShareStop(int nFlags);

		/**
		 * 会议-辅流-重置辅流
		 * 
		 * @param nFlags
		 *            标识 ? -1 : 0
		 */
		void OnScreenShareReset(int nFlags);
	}

	public static interface VideoSizeEvent {

		/**
		 * 视频分辨率改变
		 * 
		 * @param height
		 * @param width
		 */
		void OnVideoSizeChanged(int height, int width, double percentage);

	}

	/**
	 * OnStreamRecover is only meaningful after a preceding OnStreamPackLost; repeated loss notices
	 * are rate limited by the caller.
	 */
	public static interface StreamPackLostEvent {
		/**
		 * 视频出现卡顿现象，本回调需要隔一段时间后才能第二次接收到，在恢复之前前该回调，恢复后接收办OnStreamRecover回调
		 */
		void OnStreamPackLost();

		/**
		 * 视频从卡顿恢复成功，使用前必须依赖OnStreamPackLost
		 */
		void OnStreamRecover();

	}

	/**
	 * Listeners for native call, account, contact, media and conference notifications, grouped as
	 * nested interfaces so an app implements only the ones it needs.
	 */
	public static interface CameraStateEvent {
		/** 摄像头状态改变 */
		static int STATE_OPEN_SUCCESS = 0;
		static int STATE_OPEN_FAILED = 1;

		/**
		 * 
		 * @param cameraState:
		 *            0打开成功,1打开失败
		 */
		void OnCameraStateChanged(int cameraState);
	}

	public static interface YMSMeetingChangedEvent {
		/**
		 * YMS会议状态改变
		 * 
		 * @param strCSN
		 *            会议ID
		 * @param strSubject
		 *            会议主题
		 * @param strURL
		 *            YMS服务器地址
		 */
		void OnYMSMeetingChanged(String strCSN, String strSubject,
				String strURL);
	}

	/**
	 * 网络改变监听者
	 */
	public static interface NetworkChangedEvent {

		/**
		 * 网络改变回调
		 * 
		 * strNetwork MOBILE(手机卡数据)为2g/3g, 其余为wifi/none等
		 */
		void OnNetworkChanged(String strNetwork);
	}

	public static interface ConferenceEvent {
		/**
		 * 视讯会议收到邀请用户失败的消息
		 * 
		 * @param nErrCode
		 *            错误代码
		 * @param strMsg
		 *            错误信息
		 */
		void OnConfInviteUserFailed(int nErrCode, String strMsg);

		/**
		 * 视讯会议静音用户结果错误的消息
		 * 
		 * @param nConfID
		 *            会议ID
		 * @param bSetMute
		 *            是否静音
		 * @param nErrCode
		 *            错误代码
		 * @param strUserID
		 *            失败的用户
		 */
		void OnConfAudioMuteFailed(int nConfID, boolean bSetMute,
				int nErrCode, String strUserID);

		/**
		 * 视讯会议删除用户失败的消息
		 * 
		 * @param nConfID
		 *            会议ID
		 * @param nUserID
		 *            用户ID
		 * @param strMsg
		 *            错误信息
		 */
		void OnConfDeleteFailed(int nConfID, int nUserID, String strMsg);

		/**
		 * 视讯会议成功与否的回调
		 * 
		 * @param bSuccess
		 *            是否判定为成功
		 */
		void OnConfUserConnected(boolean bSuccess);

		/**
		 * 视讯会议用户信息的更改回调
		 * 
		 * @param nConfID
		 *            会议ID
		 */
		void OnConfDescriptUpdate(int nConfID);

		/**
		 * 视讯会议的用户变化回调
		 * 
		 * @param nCauseCode
		 *            调用原因
		 * @param nConfID
		 *            会议ID
		 */
		void OnConfUserUpdate(int nCauseCode, int nConfID);

		/**
		 * 反馈用户点击取消后调用前的CallID与调用后的CallID 此处调用为hangup
		 * 
		 * @param nOldCallID
		 *            取消前的callid
		 * @param nNewCallID
		 *            取消后的callid
		 */
		void OnConfCallIDReplaced(int nOldCallID, int nNewCallID);

		/**
		 * 取消加入的回调
		 * 
		 * @param nConfID
		 *            会议ID
		 * @param nCallID
		 *            CallID
		 */
		void OnConfCancelJoin(int nConfID, int nCallID);

	}
	
	public static interface AudioEvent {
		/** 声学测试隐藏错误时，回调此方法 */
		void OnAudioEchocancFailed(int nEchocancReportCode);
	}

	public static interface RpcNotifyEvent {
		/**
		 * 当收到MA rpc回调时，用户想收到custom格式信息回调此方法
		 */
		public abstract void OnNotify(String strPeer, String strCustomData);
	}
}
