/*
 * Turns call-engine events into updates on a shared CallManager and callbacks to its listeners.
 * Each handler changes the manager's fields (mState, currentCallSession, meeting info,
 * screen-share flag, video ratio cache) on the calling thread, then sends a callback to listeners
 * through postToMainThread. A call starts with OnIncomingCall, or with OnConnecting and
 * OnRingBack, moves to OnCallEstablish, and ends in OnCallFinish or OnCallFailed, which clear the
 * session under the manager's lock. Conference handlers first check that the event's call id
 * matches the current session, then refresh the meeting session, compare old and new meeting info,
 * and forward the event.
 */
package com.lanvilio.common;

import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.utils.LogicUtils;

import nortaDex.JavaInterface;
import nortaDex.LogicInterface;
import nortaDex.TalkData;
import nortaDex.TalkLogicEvent;
import nortaDex.YMSConferenceAPI;

/**
 * Keeps no call state of its own apart from the NAT flag; every handler reads and writes the
 * fields of cm directly, so the order in which these callbacks arrive decides what the manager
 * holds.
 */
public class LogicListenerAdapter implements SettingsManager.AccountStateListener, TalkLogicEvent.CallInEvent, TalkLogicEvent.CallOutEvent, TalkLogicEvent.RemoteHoldChangedEvent, TalkLogicEvent.FarMuteEvent,
        TalkLogicEvent.ScreenShareEvent, TalkLogicEvent.ConferenceEvent, TalkLogicEvent.VideoSizeEvent, TalkLogicEvent.CameraStateEvent, TalkLogicEvent.StreamPackLostEvent, TalkLogicEvent.CallEstablishEvent,
        TalkLogicEvent.CallFinishEvent, TalkLogicEvent.CallDataChangedEvent, TalkLogicEvent.AudioEvent {

    /**
     * Shared manager whose fields these handlers change in place; it is also the lock taken by the
     * synchronized blocks around session checks and teardown.
     */
    private CallManager cm;

    /**
     * Set by OnCallEstablish when the network status reads -1, and cleared again by OnCallFinish
     * and OnCallFailed, so a NAT change can start an ICE restart only while an established call is
     * running.
     */
    boolean enableNatInfoChanedLsnr=false;

    public LogicListenerAdapter(CallManager cm) {
        this.cm = cm;
    }


    /**
     * Empty: account registration changes are not handled here.
     */
    @Override
    public void onAccountStateChanged(int accountId, int regState, int iCode) {

    }

    @Override
    public void onAccountNatInfoChaned(int accountId, int natInfo) {
        // Acts only while the flag is set and the reported NAT info is 0; every other value is
        // ignored.
        if(enableNatInfoChanedLsnr && 0==natInfo){
            YLog.i("CallManager", "iceRestart for NatInfoChaned");
            cm.iceRestart();
        }

    }

    @Override
    public void OnCallEstablish(final TalkData callInfo) {
        // Exceptions thrown in the body are logged and swallowed, so the tracking end call after
        // the catch still runs.
        try {
            PerformanceTrack.startTrack("OnCallEstablish");
            YLog.i("CallManager", "OnCallEstablish id " + callInfo.m_iCallID + " name " + callInfo.m_strRemoteDisplayName);
            cm.ipAddress = JavaInterface.getInstance().getIp();//记录通话建立时的本地IP，通话结束时与当前IP比较，判断网络是否变化
            // Resets the establish time unless this is a repeated establish for the same call: for
            // example, if call 7 is already in state 3, a second OnCallEstablish for call 7 keeps
            // the first timestamp, so measured call length is not reset.
            synchronized (cm) {
                if (cm.currentCallSession.id != callInfo.m_iCallID || cm.mState != 3) {
                	cm.currentCallSession.establishTimeMills = System.currentTimeMillis();
                }
            }
            // An establish event for a call id other than the current session is logged and
            // dropped before mState or any listener is touched.
            if (cm.currentCallSession != null && cm.currentCallSession.id != callInfo.m_iCallID) {
                YLog.i("CallManager", "OnCallEstablish error :" + callInfo.m_iCallID + " != " + cm.currentCallSession.id);
                return;
            }
            cm.mState = 3;
            // Captures meeting info before convertCall and updateMeetingSession overwrite it, so
            // notifyMeetingInfoChanger below can compare the old value with the new one.
            MeetingSession oldMeetingInfo = cm.getMeetingInfo();
            // Passes true here, as the finish and fail paths do; OnConnecting, OnRingBack and
            // OnIncomingCall pass false.
            cm.convertCall(callInfo, cm.currentCallSession, true);
            cm.updateMeetingSession();
            if (cm.isMeeting())
                ScheduleManager.getInstance().updateConfGlobal();
            cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), oldMeetingInfo);
            cm.mCachedSignalLevel = 4;
            // Starts the periodic statistics task that OnCallFinish and OnCallFailed stop again.
            cm.startCallStatisticUpdateTask();
            // Applies the volume held on the manager again, now that a call is established.
            cm.setVolumn(cm.volumn);
            // Captured into a final local so the posted runnable delivers this session even if
            // OnCallFinish has set currentCallSession to null before the runnable runs.
            final CallSession lastSession = cm.currentCallSession;
            YLog.i("CallManager", "onCallEstablished CallSession " + lastSession);
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onCallEstablished(lastSession);
                }
            });
            // With net status -1, ICE restart is left to onAccountNatInfoChaned by turning on its
            // flag.
            if(SettingsManager.getInstance().getNetStatus() == -1){
                enableNatInfoChanedLsnr=true;
            }else if(SettingsManager.getInstance().getNetStatus() == -1){
                cm.iceRestart();
            }
        }catch (Exception e) {
			e.printStackTrace();
			YLog.e("CallManager", "exception:OnCallEstablish " + e.getLocalizedMessage());
		}
        PerformanceTrack.endTrackWithWarning("OnCallEstablish");
    }

    @Override
    public synchronized void OnCallFinish(int callid, int exCode, int sipCode, int localCode) {
    	PerformanceTrack.startTrack("OnCallFinish");
        try {
            YLog.i("CallManager", "OnCallFinish callid: " + callid + " errorCode: " + exCode + " exCode:" + sipCode);
            synchronized (cm) {
                // Ignores non-positive ids and ids that are not the current session: for example,
                // a finish for call 0, or for call 12 while session 9 is active, is logged and
                // returns.
                if (callid <= 0 || cm.currentCallSession.id != callid) {
                    YLog.e("CallManager", "OnCallFinish error curCallId " + cm.currentCallSession.id + " newCallId " + callid );
                    return;
                }
            }
            int errorCode = exCode;
            String newIp = JavaInterface.getInstance().getIp();//获取ip地址，如果ip地址不同，表示在呼叫过程中ip发生了变化
            // Compares the IP recorded at establish with the current one: if they differ, the
            // listener receives error code 201 in place of exCode, and the stored IP is cleared.
            if (!cm.ipAddress.equals(newIp)) {
                errorCode = 201;//本地ip变化
                cm.ipAddress = "";
            }
            // Teardown order: stop statistics, release Bluetooth SCO, then mark state 4, clear
            // screen share and turn off the NAT listener flag before the final call data is read.
            cm.stopCallStatisticUpdateTask();
            //如果呼叫过程中开启了蓝牙耳机，停止它
            if (cm.audioManager.isBluetoothScoOn()) {
                cm.audioManager.setBluetoothScoOn(false);
                cm.audioManager.stopBluetoothSco();
            }
            cm.mState = 4;
            cm.screenShare.set(false);
            enableNatInfoChanedLsnr = false;
            // Fetches fresh call data for this id so the session handed to listeners carries the
            // engine's final values.
            cm.convertCall(LogicInterface.getCallData(callid), cm.currentCallSession, true);
            final CallSession lastSession = cm.currentCallSession;
            // Copies the possibly replaced error code into a final local for the anonymous
            // callback.
            final int mErrorCode = errorCode;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onCallFinished(lastSession, mErrorCode, sipCode);
                }
            });
            // The session and related fields are cleared only after the callback is posted;
            // listeners get lastSession, not the nulled field.
            synchronized (cm) {
                cm.currentCallSession = null;
            	cm.meetingInfo = null;
            	cm.muteByHim = false;
            	cm.cacheCallParams = null;
            	cm.setCallActivityForeground(false);
            }
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnCallFinish " + e.getLocalizedMessage());
	}
        PerformanceTrack.endTrackWithWarning("OnCallFinish");
    }

    @Override
    public void OnCallFailed(int callid, int errorCode, int sipCode, int localCode) {
        // Mirrors OnCallFinish, but does not compare IPs: the engine's errorCode is passed through
        // unchanged and also saved on the manager.
        try {
        	PerformanceTrack.startTrack("OnCallFailed");
            YLog.i("CallManager", "OnCallFailed " + errorCode + " exCode:" + sipCode + " protocal:" + localCode + " callid:" + callid);
            synchronized (cm) {
                // A fail event for any call other than the current session is logged and ignored.
                if( cm.currentCallSession.id != callid){
                    YLog.e("CallManager",  "currentCallSession.id != callId, this is bug");
                    return;
                }
            }
            cm.stopCallStatisticUpdateTask();
            if (cm.audioManager.isBluetoothScoOn()) {
                cm.audioManager.setBluetoothScoOn(false);
                cm.audioManager.stopBluetoothSco();
            }
            cm.mState = 4;
            // Saves the failure codes on the manager so they stay readable after the session is
            // cleared below.
            cm.lastErrorCode = errorCode;
            cm.lastExtraCode = sipCode;
            enableNatInfoChanedLsnr = false;
            cm.screenShare.set(false);
            // Reads final call data before the session reference is captured and later cleared, as
            // in OnCallFinish.
            cm.convertCall(LogicInterface.getCallData(callid), cm.currentCallSession, true);
            final CallSession lastSession = cm.currentCallSession;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onCallFailed(lastSession, errorCode, sipCode);
                }
            });
            // Clears the same fields as OnCallFinish, under the same lock.
            synchronized (cm) {
                cm.currentCallSession = null;
            	cm.meetingInfo = null;
            	cm.muteByHim = false;
            	cm.cacheCallParams = null;
            	cm.setCallActivityForeground(false);
            }
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnCallFailed " + e.getLocalizedMessage());
	}
        PerformanceTrack.endTrackWithWarning("OnCallFailed");
    }

    @Override
    public void OnConnecting(TalkData callInfo) {
    	PerformanceTrack.startTrack("OnConnecting");
        try {
            YLog.i("CallManager", "OnConnecting " + callInfo.m_strRemoteDisplayName);
            // Sets state 1; OnRingBack sets 2 and OnCallEstablish sets 3.
            cm.mState = 1;
            // Updates the existing session in place; no check is made that the event's call id
            // matches it.
            cm.convertCall(callInfo, cm.currentCallSession, false);
            final CallSession lastSession = cm.currentCallSession;
            cm.postToMainThread(new CallManager.Function() {
				@Override
				public void doSomething(CallManager.CallListener listener) {
					listener.onConnecting(lastSession);
				}
        	});
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnConnecting " + e.getLocalizedMessage());
	}
        PerformanceTrack.endTrackWithWarning("OnConnecting");
    }

    @Override
    public void OnRingBack(TalkData callInfo) {
    	PerformanceTrack.startTrack("OnRingBack");
        try {
            YLog.i("CallManager", "OnRingBack " + callInfo.m_strRemoteDisplayName);
            // Updates the current session with ringback data and notifies listeners, without an id
            // check.
            cm.mState = 2;
            cm.convertCall(callInfo, cm.currentCallSession, false);
            final CallSession lastSession = cm.currentCallSession;
            cm.postToMainThread(new CallManager.Function() {
				@Override
				public void doSomething(CallManager.CallListener listener) {
					listener.onRingback(lastSession);
				}
        	});
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnRingBack " + e.getLocalizedMessage());
	}
        PerformanceTrack.endTrackWithWarning("OnRingBack");
    }

    @Override
    public void OnRemoteHoldChanged(TalkData callInfo) {
        try {
        	PerformanceTrack.startTrack("OnRemoteHoldChanged");
            YLog.i("CallManager", "OnRemoteHoldChanged " + callInfo.m_bHold);
            // Hold changes are ignored when the call data has m_bApolloConf set; only other calls
            // reach simulateHold.
            if(callInfo.m_bApolloConf)
                return;
            cm.simulateHold(callInfo.m_bHold);
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnCameraStateChanged " + e.getLocalizedMessage());
	}
        PerformanceTrack.endTrackWithWarning("OnRemoteHoldChanged");
    }


    @Override
    public void OnAudioEchocancFailed(final int micMode) {
        // Only forwards micMode to listeners; no manager state changes.
        YLog.i("CallManager", "OnAudioEchocancFailed " + micMode);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.OnAudioEchocancFailed(micMode);
            }
        });
    }

    @Override
    public void OnCallDataChanged(final int callid) {
        // Not wrapped in try/catch, unlike the call life-cycle handlers, so exceptions thrown here
        // reach the caller.
        YLog.i("CallManager", "OnCallDataChanged callid : " + callid + " threadid : " + Thread.currentThread().getId());
        PerformanceTrack.startTrack("OnCallDataChanged");
        /* 获取现在最新的session信息 */
        cm.updateSession();
    	if (cm.currentCallSession == null) {
            YLog.i("CallManager", "OnCallDataChanged currentCallSession is null ! ");
            return;
        }
        // Old meeting info is taken after the session refresh but before the meeting refresh, so
        // the comparison covers only the meeting update.
        MeetingSession oldMeetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), oldMeetingInfo);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                // Logs each listener's class name with the call id as it is notified.
                YLog.e("CallManager", listener.getClass().getSimpleName() + " - " +callid);
                listener.onCallDataChanged(callid);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnCallDataChanged");
    }

    @Override
    public void OnIncomingCall(TalkData callInfo) {
        try {
            PerformanceTrack.startTrack("OnIncomingCall");
            YLog.i("CallManager", "OnIncomingCall displayCloudName:" +
                    callInfo.m_strRemoteDisplayName + " userName:" +
                    callInfo.m_strRemoteUserName + " id:" + callInfo.m_iCallID);
            // While busy, the new call is refused by id and mState and currentCallSession stay on
            // the existing call.
            if (cm.isBusy()) {
                YLog.e("CallManager", "OnIncomingCall current busy!! from " + callInfo.m_strRemoteDisplayName + " callid " + callInfo.m_iCallID);
                cm.refuseSecondIncomingCall(callInfo.m_iCallID);
            } else {
                // Sets state 5 and builds a new session marked incoming, resetting the meeting and
                // ICE-restart flags left from an earlier call.
                cm.mState = 5;
                cm.currentCallSession = new CallSession();
                cm.currentCallSession.id = callInfo.m_iCallID;
                cm.currentCallSession.isIncoming = true;
                cm.isMeeting = false;
                cm.iceRestarting = false;
                cm.convertCall(callInfo, cm.currentCallSession, false);
                cm.updateMeetingSession();
                // Prepares the camera with argument 1 before listeners are told of the incoming
                // call.
                cm.cameraInit(1);
                final CallSession lastSession = cm.currentCallSession;
                cm.postToMainThread(new CallManager.Function() {
    				@Override
    				public void doSomething(CallManager.CallListener listener) {
    					listener.onIncomingCall(lastSession);
    				}
            	});
            }
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnIncomingCall " + e.getLocalizedMessage());
	    }
        PerformanceTrack.endTrackWithWarning("OnIncomingCall");
    }

    @Override
    public void OnAutoAnswerCall(TalkData talkData) {
    }

    @Override
    public void OnMissCall(int lostCallNum) {
        try {
        	PerformanceTrack.startTrack("OnMissCall");
            YLog.i("CallManager", "OnMissCall " + lostCallNum);
            // Passes the missed-call count to the call-log manager, which updates unread state and
            // notifies.
            CalllogManager.getInstance().simulateUnreadAndNotify(lostCallNum);
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnMissCall " + e.getLocalizedMessage());
	}
        PerformanceTrack.endTrackWithWarning("OnMissCall");
    }

    @Override
    public void OnCameraStateChanged(int cameraState) {
        try {
        	PerformanceTrack.startTrack("OnCameraStateChanged");
            YLog.i("CallManager", "OnCameraStateChanged " + cameraState);
            // The camera counts as available only when the reported state is exactly 0; any other
            // value marks it unavailable.
            cm.mCameraAvailable = cameraState == 0;
            // Camera listeners are called directly on this thread, not through postToMainThread.
            for (CallManager.CameraStateListener listener : cm.cameraStateListeners) {
                listener.onCameraStateChanged(cm.mCameraAvailable);
            }
        } catch (Exception e) {
		e.printStackTrace();
		YLog.e("CallManager", "exception:OnCameraStateChanged " + e.getLocalizedMessage());
	    }
        PerformanceTrack.endTrackWithWarning("OnCameraStateChanged");
    }

    @Override
    public void OnConfDescriptUpdate(final int callid) {
        YLog.i("CallManager", "OnConfDescriptUpdate callid : " + callid + " threadid : " + Thread.currentThread().getId());
        PerformanceTrack.startTrack("OnConfDescriptUpdate");
        // Refreshes the meeting session with no session or id check and no old/new comparison,
        // then forwards the call id.
        cm.updateMeetingSession();
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.OnConferenceDescriptUpdate(callid);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfDescriptUpdate");
    }

    @Override
    public void OnConfCallIDReplaced(final int newCallid, final int oldCallid) {
        PerformanceTrack.startTrack("OnConfCallIDReplaced");
        YLog.i("CallManager", "OnConfCallIDReplaced " + oldCallid + " --> " + newCallid + " threadid : " + Thread.currentThread().getId());
        // Only a replacement of the current session's id is applied; any other old id, or having
        // no session, is logged and ignored.
        if (cm.currentCallSession == null || oldCallid != cm.currentCallSession.id) {
            YLog.e("CallManager", "OnConfCallIDReplaced Session is null");
            return;
        }
        // Rewrites the session id in place, so later id checks pass for the new id: after 5 is
        // replaced by 9, OnConfUserUpdate(9, …) is accepted and OnConfUserUpdate(5, …) is dropped.
        cm.currentCallSession.id = newCallid;
        MeetingSession oldMeetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), oldMeetingInfo);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceCallIDReplaced(newCallid, oldCallid);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfCallIDReplaced");
    }

    @Override
    public void OnConfUserUpdate(final int callID, final int confUserUpdateResult) {
        PerformanceTrack.startTrack("OnConfUserUpdate");
        YLog.i("CallManager", "OnConfUserUpdate threadid : " + Thread.currentThread().getId());
        YLog.i("CallManager", "OnConfUserUpdate confUserUpdateResult : " + confUserUpdateResult);
        // Events for a call other than the current session are dropped.
        if (cm.currentCallSession == null || callID != cm.currentCallSession.id ) {
            YLog.e("CallManager", "OnConfUserUpdate Session is null");
            return;
        }
        MeetingSession oldMeetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        // Listeners are notified before the meeting-info null check, so they hear of the update
        // even when no meeting info exists; only the meeting-info comparison is skipped then.
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceUserUpdate(callID, confUserUpdateResult);
            }
        });
        if (cm.getMeetingInfo() == null) {
            YLog.e("CallManager", "OnConfUserUpdate currentCallSession.meetingInfo is null");
            return;
        }
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), oldMeetingInfo);
        PerformanceTrack.endTrackWithWarning("OnConfUserUpdate");
    }

    @Override
    public void OnConfUserConnected(final boolean confUserConnected) {
        PerformanceTrack.startTrack("OnConfUserConnected");
        YLog.i("CallManager", "OnConfUserConnected threadid : " + Thread.currentThread().getId());
        // Checks only that a session exists; this event has no call id to compare.
        if (cm.currentCallSession == null ) {
            YLog.e("CallManager", "OnConfUserConnected Session is null");
            return;
        }
        MeetingSession oldMeetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), oldMeetingInfo);
        // A missing meeting info is only logged here; the connected branch does not depend on it.
        if (cm.getMeetingInfo() == null) {
            YLog.e("CallManager", "OnConfUserConnected CurrentCallSession.meetingInfo  is null!");
        }
        // When true, one callback is posted for each previously joined member: a list of three ids
        // yields three onConferenceUserConnected calls, each with a filtered id.
        if (confUserConnected) {
            String[] s = YMSConferenceAPI.getPreviousJoinedMemberList(cm.currentCallSession.getId());
            for (int i = 0; i < s.length; i++) {
                final String joinedId = LogicUtils.filterInviteIpIllegalCharacter(s[i]);
                cm.postToMainThread(new CallManager.Function() {
                    @Override
                    public void doSomething(CallManager.CallListener listener) {
                        listener.onConferenceUserConnected(confUserConnected, joinedId);
                    }
                });
            }
        } else {
            // When false, the last joined user from meeting info is reported, and nothing is
            // posted if meeting info or that name is missing or empty.
            if (cm.getMeetingInfo() == null || TextUtils.isEmpty(cm.getMeetingInfo().lastJoinedUser)) {
                YLog.e("CallManager", "OnConfUserConnected lastJoinedUser is null!");
                return;
            }
            final String lastJoinedUser = cm.getMeetingInfo().lastJoinedUser;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    // lastJoinedUser is captured at posting time, so it reflects the meeting info
                    // at that moment rather than when the runnable runs on the main thread.
                    listener.onConferenceUserConnected(confUserConnected, lastJoinedUser);
                }
            });
        }
        PerformanceTrack.endTrackWithWarning("OnConfUserConnected");
    }

    @Override
    public void OnConfInviteUserFailed(final int confInviteFailedCode, final String confInviteMember) {
        PerformanceTrack.startTrack("OnConfInviteUserFailed");
        YLog.i("CallManager", "OnConfInviteUserFailed threadid : " + Thread.currentThread().getId());
        // The invite failure is forwarded only while a call session exists; the failing member
        // string is passed on unchanged.
        if ( cm.currentCallSession == null ) {
            YLog.e("CallManager", "OnConfInviteUserFailed Session is null");
            return;
        }
        if(cm.currentCallSession == null) {
            return;
        }

        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceInviteUserFailed(confInviteFailedCode, confInviteMember);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfInviteUserFailed");
    }

    @Override
    public void OnConfAudioMuteFailed(final int callID, final boolean confAudioMuteFailed, final int errorCode, final String userId) {
        PerformanceTrack.startTrack("OnConfAudioMuteFailed");
        YLog.i("CallManager", "OnConfAudioMuteFailed threadid : " + Thread.currentThread().getId());
        // Same pattern as the other conference handlers: check the id, refresh the meeting,
        // compare old with new, then post the mute failure with all its fields.
        if (cm.currentCallSession == null || callID != cm.currentCallSession.id ) {
            YLog.e("CallManager", "OnConfAudioMuteFailed Session is null");
            return;
        }
        MeetingSession oldMeetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), oldMeetingInfo);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceAudioMuteFailed(callID, confAudioMuteFailed, errorCode, userId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfAudioMuteFailed");
    }

    @Override
    public void OnConfCancelJoin(final int callID, final int cancelJoinCallId) {
        PerformanceTrack.startTrack("OnConfCancelJoin");
        YLog.i("CallManager", "OnConfCancelJoin threadid : " + Thread.currentThread().getId());
        // Drops the event unless it is for the current session, then refreshes the meeting and
        // forwards both call ids.
        if (cm.currentCallSession == null || callID != cm.currentCallSession.id ) {
            YLog.e("CallManager", "OnConfCancelJoin Session is null");
            return;
        }
        MeetingSession oldMeetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), oldMeetingInfo);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceCancelJoin(callID, cancelJoinCallId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfCancelJoin");
    }

    /**
     * 会议删除失败
     * @param CallId 会议Id
     * @param FailedCode 错误码
     * @param ErrorMsg 错误信息
     */
    @Override
    public void OnConfDeleteFailed(final int CallId, final int FailedCode, final String ErrorMsg) {
        // Forwards the id and failure code to listeners with no session or id check; the message
        // string is not passed on.
        PerformanceTrack.startTrack("OnConfDeleteFailed");
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.OnConfDeleteFailed(CallId, FailedCode);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfDeleteFailed");
    }

    @Override
    public void OnFarMuteChanged(TalkData callInfo) {
        PerformanceTrack.startTrack("OnFarMuteChanged");
        try {
            YLog.i("CallManager", "OnFarMuteChanged " + callInfo.m_bFarMute);
            // Passes the far-end mute flag to the manager, which handles the change.
            cm.simulateMuteByHim(callInfo.m_bFarMute);
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnCameraStateChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnFarMuteChanged");
    }

    @Override
    public void OnScreenShareReceived(final int callId) {
        PerformanceTrack.startTrack("OnScreenShareReceived");
        try {
            YLog.i("CallManager", "OnScreenShareReceived " + callId);
            // The posted runnable reads the flag when it runs, not now; if OnScreenShareStop
            // clears it first, listeners receive false from both callbacks.
            cm.screenShare.set(true);
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onScreenShare(cm.screenShare.get());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnScreenShareReceived " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareReceived");
    }

    @Override
    public void OnScreenShareStop(final int callId) {
        PerformanceTrack.startTrack("OnScreenShareStop");
        try {
            YLog.i("CallManager", "OnScreenShareStop " + callId);
            // Clears the shared flag; OnCallFinish and OnCallFailed also clear it on teardown.
            cm.screenShare.set(false);
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onScreenShare(cm.screenShare.get());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnScreenShareStop " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareStop");
    }

    @Override
    public void OnScreenShareReset(final int callId) {
        PerformanceTrack.startTrack("OnScreenShareReset");
        try {
            YLog.i("CallManager", "OnScreenShareReset " + callId);
            // Notifies listeners without changing the screen-share flag.
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onScreenShareReset();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnScreenShareReset " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareReset");
    }

    @Override
    public void OnStreamPackLost() {
        PerformanceTrack.startTrack("OnStreamPackLost");
        //尝试重协商
        cm.iceRestart();
        PerformanceTrack.endTrackWithWarning("OnStreamPackLost");
    }

    @Override
    public void OnStreamRecover() {
        PerformanceTrack.startTrack("OnStreamRecover");
        YLog.i("CallManager", "OnStreamRecover");
        // Hands stream recovery to the manager, with no state change here.
        cm.iceRecover();
        PerformanceTrack.endTrackWithWarning("OnStreamRecover");
    }

    @Override
    public void OnVideoSizeChanged(final int callId, final int videoType, final double ratio) {
        PerformanceTrack.startTrack("OnVideoSizeChanged");
        try {
            YLog.i("CallManager", "OnVideoSizeChanged type:" + videoType + " ratio:" + ratio);
            // Video type 4 always triggers onScreenShareEstablish, even when the ratio check below
            // returns early.
            if (videoType == 4) {
                cm.postToMainThread(new CallManager.Function() {
                    @Override
                    public void doSomething(CallManager.CallListener listener) {
                        listener.onScreenShareEstablish();
                    }
                });
            }
            // Ignores a ratio within 0.0001 of the cached one, or below 0.0001: if 1.7778 is
            // cached, 1.77785 is skipped, while 1.3333 is stored and posted.
            double oldRatio = cm.getVideoRatio(videoType);
            if(Math.abs(oldRatio-ratio) < 0.0001 ||ratio<0.0001) {
                YLog.i("CallManager", "videoSize not changed");
                return;
            }
            // Stored as a float, so later comparisons use the rounded value, while listeners
            // receive the double.
            cm.videoRatioCache.put(videoType, (float) ratio);
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onVideoSizeChanged(videoType, ratio);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnVideoSizeChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnVideoSizeChanged");
    }

    @Override
    public void OnCallLogCloudName() {
        PerformanceTrack.startTrack("OnCallLogCloudName");
        YLog.i(CalllogManager.TAG, "OnCallLogCloudName");
        // Only tells call-log listeners that the log changed; the callback carries no data.
        CalllogManager.getInstance().notifyCalllogChanged();
        PerformanceTrack.endTrackWithWarning("OnCallLogCloudName");
    }

}
