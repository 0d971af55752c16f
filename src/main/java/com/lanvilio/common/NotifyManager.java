/*
 * Turns named notifications from the talk logic layer into typed callbacks. Each notification name
 * is converted to camel case and combined with the data package and a "Data" suffix to load a
 * model class. The JSON payload is parsed into that model, and its runtime type picks one private
 * handler. Handlers read the model's wparam, lparam and extradata fields as flags, codes and user
 * ids, then call every registered conference, org or favorite listener, or CallManager for
 * media-switch results. The three listener lists are static and shared by all callers; init()
 * installs the singleton with TalkListenerManager as its RPC notify listener.
 */
package com.lanvilio.common;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.common.listener.FavoriteListener;
import com.lanvilio.common.listener.OrgListener;
import com.lanvilio.gson.JsonSyntaxException;
import com.lanvilio.utils.StringUtil;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.data.CcMsgEnableStatusChangedData;
import com.lanvilio.vcm.logic.data.CcMsgNodeChangedData;
import com.lanvilio.vcm.logic.data.CcMsgUpdateFinishedData;
import com.lanvilio.vcm.logic.data.FavoriteContactsAddGroupResultData;
import com.lanvilio.vcm.logic.data.FavoriteContactsAvailableChangedData;
import com.lanvilio.vcm.logic.data.FavoriteContactsDeleteResultData;
import com.lanvilio.vcm.logic.data.FavoriteContactsEditGroupResultData;
import com.lanvilio.vcm.logic.data.FavoriteContactsLoadingUpdateSucceedData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceDeleteUserFailedData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceEgressResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceGlobalInfoUpdateData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceLobbyUserUpdateData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceLockConferenceResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMemberRequestSpeakerData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMemberlistInfoUpdateData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMessageListUpdateData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceModifyRoleResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMuteAllResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceMuteBatchResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferencePatternChangedData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceSetLobbyUserStatusResultData;
import com.lanvilio.vcm.logic.data.MsgTalkConferenceSetdemoResultData;
import com.lanvilio.vcm.logic.data.MsgTalkSwitchAudioAndVideoResultData;
import com.lanvilio.utils.YSonUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;

public class NotifyManager implements TalkLogicEvent.RpcNotifyEvent {

    /**
     * Log tag for registration, parse and some handler messages; most conference handlers log
     * under "ConferenceManager" and the media-switch handler under "CallManager".
     */
    private static final String TAG = "RpcNotify";
    /**
     * Created lazily by instance(), which is synchronized, so concurrent first calls still produce
     * one object.
     */
    private static NotifyManager mInstance;
    /**
     * One lock shared by register and unregister for all three lists. Dispatch does not take it
     * and relies on the copy-on-write lists instead.
     */
    private static ReentrantLock mLsnrLock = new ReentrantLock();
    /**
     * Copy-on-write, so a handler's for-each loop walks a snapshot. A listener added or removed
     * during a callback causes no ConcurrentModificationException and only takes effect for later
     * notifications. Adding the same listener twice makes it receive every event twice.
     */
    private static List<ConferenceListener> mConferenceListeners = new CopyOnWriteArrayList<ConferenceListener>();
    private static List<OrgListener> mOrgListeners = new CopyOnWriteArrayList<OrgListener>();
    private static List<FavoriteListener> mFavoriteListeners = new CopyOnWriteArrayList<FavoriteListener>();

    /**
     * Prefix of the fully qualified class name passed to Class.forName in OnNotify. Every
     * dispatched data class must live in this package under the derived name.
     */
    public static final String DATA_PACKAGE = "com.lanvilio.vcm.logic.data.";
    /**
     * OnNotify appends the same text as a literal, so changing only this constant does not change
     * which class is loaded.
     */
    public static final String DATA_SUFFIX = "Data";

    /**
     * Fetched once in the constructor and used only by switchAudioAndVideoResult; the other
     * handlers call CallManager.getInstance() each time.
     */
    private CallManager mCallManager = null;

    /**
     * Private so that instance() is the only way to get an object. CallManager.getInstance() must
     * already be usable the first time this runs.
     */
    private NotifyManager() {
        mCallManager = CallManager.getInstance();
    }

    /**
     * Lazy singleton accessor, synchronized on the class so the null check and the assignment
     * happen together.
     */
    public synchronized static NotifyManager instance() {
        if (mInstance == null) {
            mInstance = new NotifyManager();
        }
        return mInstance;
    }

    /**
     * Package-private. Creates the singleton if needed and hands it to TalkListenerManager so that
     * RPC notifications arrive at OnNotify.
     */
    static void init() {
        TalkListenerManager.setRpcNotifyListener(instance());
    }


    /**
     * Appends the listener under the shared lock and logs the new list size. There is no null or
     * duplicate check, so each registration adds one more delivery.
     */
    public void registConferenceLsnr(ConferenceListener listener) {
        mLsnrLock.lock();
        try {
            mConferenceListeners.add(listener);
            YLog.i(TAG, "registerMessageLsnr : " + mConferenceListeners.size());
        } finally {
            mLsnrLock.unlock();
        }

    }

    /**
     * Removes one matching entry under the shared lock. A listener that was never registered is
     * ignored, and the size is logged either way.
     */
    public void unRegistConferenceLsnr(ConferenceListener listener) {
        mLsnrLock.lock();
        try {
            mConferenceListeners.remove(listener);
            YLog.i(TAG, "unRegisterMessageLsnr : " + mConferenceListeners.size());
        } finally {
            mLsnrLock.unlock();
        }
    }


    /**
     * Same contract as the conference registration, applied to the org listener list.
     */
    public void registOrgLsnr(OrgListener listener) {
        mLsnrLock.lock();
        try {
            mOrgListeners.add(listener);
            YLog.i(TAG, "registerMessageLsnr : " + mOrgListeners.size());
        } finally {
            mLsnrLock.unlock();
        }
    }

    /**
     * Removes one matching org listener. Removing one that is absent changes nothing.
     */
    public void unRegistOrgLsnr(OrgListener listener) {
        mLsnrLock.lock();
        try {
            mOrgListeners.remove(listener);
            YLog.i(TAG, "unRegisterMessageLsnr : " + mOrgListeners.size());
        } finally {
            mLsnrLock.unlock();
        }
    }
    /**
     * Same contract as the other registration methods, applied to the favorite listener list.
     */
    public void registFavoriteLsnr(FavoriteListener listener) {
        mLsnrLock.lock();
        try {
            mFavoriteListeners.add(listener);
            YLog.i(TAG, "registerMessageLsnr : " + mFavoriteListeners.size());
        } finally {
            mLsnrLock.unlock();
        }
    }

    /**
     * Removes one matching favorite listener. Removing one that is absent changes nothing.
     */
    public void unRegistFavoriteLsnr(FavoriteListener listener) {
        mLsnrLock.lock();
        try {
            mFavoriteListeners.remove(listener);
            YLog.i(TAG, "unRegisterMessageLsnr : " + mFavoriteListeners.size());
        } finally {
            mLsnrLock.unlock();
        }
    }

    /**
     * Entry point for every RPC notification. It converts the name, loads the data class by
     * reflection, parses szContent into it and dispatches on type. For example, a name that
     * converts to MsgTalkConferenceMuteAllResult loads
     * com.lanvilio.vcm.logic.data.MsgTalkConferenceMuteAllResultData and ends in
     * confResultMuteAll. Exceptions thrown by handlers or listeners, other than the two caught
     * types, reach the caller.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void OnNotify(String NotifyInfo, String szContent) {
        // The converted name alone selects the class; the raw NotifyInfo is not used after this.
        String datalayer = StringUtil.underline2Camel(NotifyInfo, false);
        YLog.i(TAG, "Name:" + datalayer);
        try {
            // The cast only satisfies the compiler. Whether the loaded class really extends Model
            // is not checked at this point.
            Class<? extends Model> cla = (Class<? extends Model>) Class.forName(DATA_PACKAGE + datalayer + "Data");
            // A null result skips dispatch without logging.
            Model obj = YSonUtil.convertJson2Model(szContent, cla);
            if (obj != null) {
                // Checks are instanceof tests tried in order, and each data class reaches exactly
                // one handler. A parsed model that matches none of them is dropped without a log.
                if (obj instanceof MsgTalkConferenceDeleteUserFailedData) {
                    confDelUserFailed(obj);
                } else if (obj instanceof MsgTalkConferenceMemberlistInfoUpdateData) {
                    confMemberListUpdate(obj);
                } else if (obj instanceof MsgTalkConferenceEgressResultData) {
                    confResultEgress(obj);
                } else if (obj instanceof MsgTalkConferenceGlobalInfoUpdateData) {
                    confGlobalInfoUpdate(obj);
                } else if (obj instanceof MsgTalkConferenceLockConferenceResultData) {
                    confResultLockConference(obj);
                } else if (obj instanceof MsgTalkConferenceMemberRequestSpeakerData) {
                    confMemberRequestSpeaker(obj);
                } else if (obj instanceof MsgTalkConferenceModifyRoleResultData) {
                    confResultModifyRole(obj);
                } else if (obj instanceof MsgTalkConferenceMuteAllResultData) {
                    confResultMuteAll(obj);
                } else if (obj instanceof MsgTalkConferenceMuteBatchResultData) {
                    // batch mute results are not handled
                } else if (obj instanceof MsgTalkConferenceSetdemoResultData) {
                    confResultSetdemo(obj);
                } else if (obj instanceof MsgTalkConferenceMessageListUpdateData) {
                    confMessageListUpdate(obj);
                } else if (obj instanceof MsgTalkConferencePatternChangedData) {
                    confPatternChanged(obj);
                } else if (obj instanceof MsgTalkConferenceSetLobbyUserStatusResultData) {
                    confLobbyUserChangeResult(obj);
                } else if (obj instanceof MsgTalkConferenceLobbyUserUpdateData) {
                    confLobbyUserChangeNtf(obj);
                } else if (obj instanceof CcMsgUpdateFinishedData) {
                    // Org update-finished and node-changed carry nothing the handlers read, so
                    // only the type matters.
                    orgUpdateFinish();
                } else if (obj instanceof CcMsgNodeChangedData) {
                    orgNodeChanged();
                } else if (obj instanceof CcMsgEnableStatusChangedData) {
                    orgCloudContactEnableStatusChanged(obj);
                } else if (obj instanceof FavoriteContactsAddGroupResultData) {
                    favoriteGroupAddResult(obj);
                } else if (obj instanceof FavoriteContactsDeleteResultData) {
                    favoriteGroupDeleteResult(obj);
                } else if (obj instanceof FavoriteContactsEditGroupResultData) {
                    favoriteGroupEditResult(obj);
                } else if (obj instanceof FavoriteContactsLoadingUpdateSucceedData) {
                    favoriteContactUpdateResult(obj);
                } else if (obj instanceof FavoriteContactsAvailableChangedData) {
                    favoriteContactAvailableChanged(obj);
                } else if (obj instanceof MsgTalkSwitchAudioAndVideoResultData) {
                    switchAudioAndVideoResult(obj);
                }
            }
        } catch (ClassNotFoundException e) {
            // An unknown notification name ends up here, and the notification is dropped after
            // logging the class name that was tried.
            e.printStackTrace();
            YLog.i(TAG, "onRpcNotify - ClassNotFoundException : " + DATA_PACKAGE + datalayer);
        } catch (JsonSyntaxException e) {
            // A malformed payload is logged with both the target class and the raw content, then
            // dropped.
            YLog.i(TAG, "onRpcNotify - convertJson2ModelError : " + DATA_PACKAGE + datalayer);
            YLog.i(TAG, "onRpcNotify - convertJson2ModelError : " + szContent);

        }
    }

    /**
     * Only the notification type is used; every conference listener gets a no-argument callback.
     */
    private void confDelUserFailed(Model obj) {
        YLog.i("ConferenceManager", "confDelUserFailed ");
        for (ConferenceListener conferenceLsenter : mConferenceListeners) {
            conferenceLsenter.deleteUserFailed();
        }
    }

    /**
     * Like confDelUserFailed, the payload is ignored and listeners are just told the member list
     * changed.
     */
    private void confMemberListUpdate(Model obj) {
        YLog.i("ConferenceManager", "confMemberListUpdate ");
        for (ConferenceListener conferenceLsenter : mConferenceListeners) {
            conferenceLsenter.memberListUpdate();
        }
    }

    /**
     * Worked cases: lparam 0 gives resultEgressAudio(true, 0, id), lparam 1 gives (false, 1, id),
     * and lparam 3 gives resultEgressVideo(false, 3, id). A negative lparam is below 2, so it goes
     * to the audio callback as a failure.
     */
    private void confResultEgress(Model obj) {
        MsgTalkConferenceEgressResultData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceEgressResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "userOnlineStateChange Cast Error !");
            return;
        }
        if (confResultData != null) {
            // Lparam values 0 and 1 are routed to the audio callback and anything from 2 upward to
            // the video callback; the same Lparam is also passed as the code, and the first code of
            // each pair (0 for audio, 2 for video) counts as success.
            if (confResultData.getLparam() < 2) {
                YLog.i("ConferenceManager", "EgressAudio result " + (confResultData.getLparam() == 0) + ",excode" + confResultData.getLparam() + ",userid " + confResultData.getExtradata());
                for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                    conferenceLsenter.resultEgressAudio((confResultData.getLparam() == 0), confResultData.getLparam(), confResultData.getExtradata());
                }
            } else {
                YLog.i("ConferenceManager", "EgressVideo result " + (confResultData.getLparam() == 2) + ",excode" + confResultData.getLparam() + ",userid " + confResultData.getExtradata());
                for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                    conferenceLsenter.resultEgressVideo((confResultData.getLparam() == 2), confResultData.getLparam(), confResultData.getExtradata());
                }
            }
        }
    }

    /**
     * Acts only when a cached call session exists and its id equals wparam. For example, with
     * session id 7, wparam 7 refreshes ScheduleManager's conference globals and then notifies
     * listeners, while wparam 8 or no cached session does nothing.
     */
    private void confGlobalInfoUpdate(Model obj) {
        MsgTalkConferenceGlobalInfoUpdateData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceGlobalInfoUpdateData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        YLog.i("ConferenceManager", "confGlobalInfoUpdate ");
        CallManager callManager = CallManager.getInstance();
        CallSession callSession = callManager.getCacheSession();
        if (callSession != null && obj != null && callSession.getId() == confResultData.getWparam()) {
            // The schedule refresh is started before any listener is called.
            ScheduleManager.getInstance().updateConfGlobal();
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.globalInfoUpdate();
            }
        }
    }

    /**
     * Success is wparam == 1 exactly, so 0, 2 or any other value is reported as failure. lparam is
     * passed through as the code.
     */
    private void confResultLockConference(Model obj) {
        MsgTalkConferenceLockConferenceResultData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceLockConferenceResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confResultLockConference Cast Error !");
            return;
        }
        if (confResultData != null) {
            YLog.i("ConferenceManager", "confResultLockConference result " + (confResultData.getWparam() == 1) + ",exCode " + confResultData.getLparam());
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.resultLockConference(confResultData.getWparam() == 1, confResultData.getLparam());
            }
        }
    }

    /**
     * extradata is forwarded as the requesting user's id; wparam and lparam are not read.
     */
    private void confMemberRequestSpeaker(Model obj) {
        MsgTalkConferenceMemberRequestSpeakerData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceMemberRequestSpeakerData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        if (confResultData != null) {
            YLog.i("ConferenceManager", "confMemberRequestSpeaker userId " + confResultData.getExtradata());
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.confMemberRequestSpeaker(confResultData.getExtradata());
            }
        }
    }

    /**
     * Same mapping as the lock result: wparam == 1 means success, lparam is the code and extradata
     * the affected user id.
     */
    private void confResultModifyRole(Model obj) {
        MsgTalkConferenceModifyRoleResultData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceModifyRoleResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confModifyRoleResult Cast Error !");
            return;
        }
        if (confResultData != null) {
            YLog.i("ConferenceManager", "confResultModifyRole result " + (confResultData.getWparam() == 1) + " ,exCode " + confResultData.getLparam() + ",userId " + confResultData.getExtradata());
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.resultModifyRole(confResultData.getWparam() == 1, confResultData.getLparam(), confResultData.getExtradata());
            }
        }
    }

    /**
     * wparam 1 selects resultMuteAll and every other value selects resultUnmuteAll. Both are
     * called with true and code 0, and lparam is not read.
     */
    private void confResultMuteAll(Model obj) {
        MsgTalkConferenceMuteAllResultData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceMuteAllResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        if (confResultData != null) {
            if (confResultData.getWparam() == 1) {
                YLog.i("ConferenceManager", "confResultMuteAll " + " true " + " , exCode 0");
                for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                    conferenceLsenter.resultMuteAll(true, 0);
                }
            } else {
                YLog.i("ConferenceManager", "confResultUnMuteAll " + " true " + " , exCode 0");
                for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                    conferenceLsenter.resultUnmuteAll(true, 0);
                }
            }
        }
    }

    /**
     * wparam == 1 means success, lparam is the code and extradata the user id, as in the
     * modify-role result.
     */
    private void confResultSetdemo(Model obj) {
        MsgTalkConferenceSetdemoResultData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceSetdemoResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        if (confResultData != null) {
            YLog.i("ConferenceManager", "confResultSetdemo " + " result  " + (confResultData.getWparam() == 1) + " , exCode " + confResultData.getLparam() + ",userId " + confResultData.getExtradata());
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.resultSetdemo(confResultData.getWparam() == 1, confResultData.getLparam(), confResultData.getExtradata());
            }
        }
    }

    /**
     * Only the type matters; listeners get messageListUpdate with no data.
     */
    private void confMessageListUpdate(Model obj) {
        MsgTalkConferenceMessageListUpdateData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceMessageListUpdateData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        if (confResultData != null) {
            YLog.i("ConferenceManager", "confMemberListUpdate ");
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.messageListUpdate();
            }
        }
    }

    /**
     * The session refresh runs before any listener is called, and it runs even when no listeners
     * are registered. wparam is forwarded as the new pattern value.
     */
    private void confPatternChanged(Model obj) {
        MsgTalkConferencePatternChangedData confResultData = null;
        try {
            confResultData = (MsgTalkConferencePatternChangedData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        //更新会议类型
        CallManager.getInstance().updateSession();
        if (confResultData != null) {
            YLog.i("ConferenceManager", "confPatternChanged ");
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.confPatternChanged(confResultData.getWparam());
            }
        }
    }

    /**
     * wparam is the result type and is turned into text only for the log, lparam is the error code
     * and extradata the user id. All three are forwarded to listeners unchanged.
     */
    private void confLobbyUserChangeResult(Model obj) {
        MsgTalkConferenceSetLobbyUserStatusResultData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceSetLobbyUserStatusResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confMemberListUpdate Cast Error !");
            return;
        }
        YLog.i(TAG, "confLobbyUserChangeResult");
        if (confResultData != null) {
            YLog.i("ConferenceManager", "confLobbyUserChangeResult type " + ConferenceListener.lobbyUserChangeResultTypeToString(confResultData.getWparam()) + ",errorCode " + confResultData.getLparam() + ",userId " + confResultData.getExtradata());
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.confLobbyUserChangeResult(confResultData.getWparam(), confResultData.getLparam(), confResultData.getExtradata());
            }
        }
    }

    /**
     * lparam == 0 marks the change as concerning the local user. In that case the meeting session
     * is refreshed before listeners run. Any other lparam logs an error, yet listeners are still
     * called with isMe false.
     */
    private void confLobbyUserChangeNtf(Model obj) {
        MsgTalkConferenceLobbyUserUpdateData confResultData = null;
        try {
            confResultData = (MsgTalkConferenceLobbyUserUpdateData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "confLobbyUserChangeNtf Cast Error !");
            return;
        }
        YLog.i(TAG, "confLobbyUserChangeNtf");
        if (confResultData != null) {
            if (confResultData.getLparam() == 0) {
                CallManager.getInstance().updateMeetingSession();
            } else {
                YLog.e(TAG, "confLobbyUserChangeNtf currentCallSession is null!");
            }
            YLog.i("ConferenceManager", "confLobbyUserChangeNtf type " + ConferenceListener.LobbyUserChangeNtfTypeToString(confResultData.getWparam()) + ",userId " + confResultData.getExtradata() + ",isMe " + (confResultData.getLparam() == 0));
            for (ConferenceListener conferenceLsenter : mConferenceListeners) {
                conferenceLsenter.confLobbyUserChangeNtf(confResultData.getWparam(), confResultData.getExtradata(), confResultData.getLparam() == 0);
            }
        }
    }

    /**
     * The user name refresh in CloudManager runs first and does not depend on any org listener
     * being registered.
     */
    private void orgUpdateFinish() {
        CloudManager.getInstance().updateUserName();
        if (!mOrgListeners.isEmpty()) {
            for (OrgListener conferenceLsenter : mOrgListeners) {
                conferenceLsenter.orgUpdateFinish();
            }
        }
    }

    /**
     * No payload is read; each org listener is just told a node changed.
     */
    private void orgNodeChanged() {
        if (!mOrgListeners.isEmpty()) {
            for (OrgListener conferenceLsenter : mOrgListeners) {
                conferenceLsenter.orgNodeChanged();
            }
        }
    }
    /**
     * The user name refresh runs before the cast, so it happens for every enable-status
     * notification. wparam 0 reports false and 1 reports true. Any other value reaches no
     * listener, though the loop still runs.
     */
    private void orgCloudContactEnableStatusChanged(Model obj) {
        CloudManager.getInstance().updateUserName();
        CcMsgEnableStatusChangedData orgResultData = null;
        try {
            orgResultData = (CcMsgEnableStatusChangedData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "orgCloudContactEnableStatusChanged Cast Error !");
            return;
        }
        if (orgResultData != null&& !mOrgListeners.isEmpty()) {
            for (OrgListener conferenceLsenter : mOrgListeners) {
                if (orgResultData.getWparam() == 0){
                    conferenceLsenter.orgCloudContactEnableStatusChanged(false);
                }else if (orgResultData.getWparam() == 1){
                    conferenceLsenter.orgCloudContactEnableStatusChanged(true);
                }
            }
        }
    }

    /**
     * Unlike the org enable-status case, any non-zero wparam counts as success. For example, 0
     * gives false, while 1 or 2 give true.
     */
    private void favoriteGroupAddResult(Model obj) {
        FavoriteContactsAddGroupResultData orgResultData = null;
        try {
            orgResultData = (FavoriteContactsAddGroupResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "favoriteGroupAddResult Cast Error !");
            return;
        }
        if (orgResultData != null&& !mFavoriteListeners.isEmpty()) {
            for (FavoriteListener conferenceLsenter : mFavoriteListeners) {
                if (orgResultData.getWparam() == 0){
                    conferenceLsenter.favoriteGroupAddResult(false);
                }else {
                    conferenceLsenter.favoriteGroupAddResult(true);
                }
            }
        }
    }
    /**
     * Same rule as the add-group result: wparam 0 reports failure and any other value success.
     */
    private void favoriteGroupDeleteResult(Model obj) {
        FavoriteContactsDeleteResultData orgResultData = null;
        try {
            orgResultData = (FavoriteContactsDeleteResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "favoriteGroupDeleteResult Cast Error !");
            return;
        }
        if (orgResultData != null&& !mFavoriteListeners.isEmpty()) {
            for (FavoriteListener conferenceLsenter : mFavoriteListeners) {
                if (orgResultData.getWparam() == 0){
                    conferenceLsenter.favoriteGroupDeleteResult(false);
                }else {
                    conferenceLsenter.favoriteGroupDeleteResult(true);
                }
            }
        }
    }


    /**
     * wparam 0 reports failure and any non-zero value success.
     */
    private void favoriteGroupEditResult(Model obj) {
        FavoriteContactsEditGroupResultData orgResultData = null;
        try {
            orgResultData = (FavoriteContactsEditGroupResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "favoriteGroupEditResult Cast Error !");
            return;
        }
        if (orgResultData != null&& !mFavoriteListeners.isEmpty()) {
            for (FavoriteListener conferenceLsenter : mFavoriteListeners) {
                if (orgResultData.getWparam() == 0){
                    conferenceLsenter.favoriteGroupEditResult(false);
                }else {
                    conferenceLsenter.favoriteGroupEditResult(true);
                }
            }
        }
    }

    /**
     * wparam 0 reports false and any non-zero value true to each favorite listener.
     */
    private void favoriteContactUpdateResult(Model obj) {
        FavoriteContactsLoadingUpdateSucceedData orgResultData = null;
        try {
            orgResultData = (FavoriteContactsLoadingUpdateSucceedData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "favoriteContactUpdateResult Cast Error !");
            return;
        }
        if (orgResultData != null&& !mFavoriteListeners.isEmpty()) {
            for (FavoriteListener conferenceLsenter : mFavoriteListeners) {
                if (orgResultData.getWparam() == 0){
                    conferenceLsenter.favoriteContactUpdateResult(false);
                }else {
                    conferenceLsenter.favoriteContactUpdateResult(true);
                }
            }
        }
    }

    /**
     * Availability is false only for wparam 0; any other value is reported as available.
     */
    private void favoriteContactAvailableChanged(Model obj) {
        FavoriteContactsAvailableChangedData orgResultData = null;
        try {
            orgResultData = (FavoriteContactsAvailableChangedData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "favoriteContactAvailableChanged Cast Error !");
            return;
        }
        if (orgResultData != null&& !mFavoriteListeners.isEmpty()) {
            for (FavoriteListener conferenceLsenter : mFavoriteListeners) {
                if (orgResultData.getWparam() == 0){
                    conferenceLsenter.favoriteContactAvailableChanged(false);
                }else {
                    conferenceLsenter.favoriteContactAvailableChanged(true);
                }
            }
        }
    }
    /**
     * Routes media-type switch results to CallManager instead of the listener lists. Cases 1 to 4
     * call onMediaTypeChangeSuccess: per the log text, the first argument is true for video and
     * the second for remote. So 1 is (false, false), 2 is (true, false), 3 is (false, true) and 4
     * is (true, true).
     */
    private void switchAudioAndVideoResult(Model obj) {
        MsgTalkSwitchAudioAndVideoResultData callResultData = null;
        try {
            callResultData = (MsgTalkSwitchAudioAndVideoResultData) obj;
        } catch (Exception e) {
            YLog.e(TAG, "switchAudioAndVideoResult Cast Error !");
            return;
        }
        if (callResultData != null) {
            switch (callResultData.getWparam()) {
                case 0:
                    YLog.i("CallManager", "switch type media type failed : " + callResultData.getLparam() + " ,reason :" + callResultData.getExtradata());
                    // Failure and timeout (case 5) both pass lparam as the failure code. extradata
                    // appears only in the logs.
                    mCallManager.notifyMediaTypeChangeFailed(callResultData.getLparam());
                    break;
                case 1:
                    YLog.i("CallManager", "switch type local audio success ");
                    mCallManager.onMediaTypeChangeSuccess(false, false);
                    break;
                case 2:
                    YLog.i("CallManager", "switch type local video success ");
                    mCallManager.onMediaTypeChangeSuccess(true, false);
                    break;
                case 3:
                    YLog.i("CallManager", "switch type remote audio success ");
                    mCallManager.onMediaTypeChangeSuccess(false, true);
                    break;
                case 4:
                    YLog.i("CallManager", "switch type remote video success ");
                    mCallManager.onMediaTypeChangeSuccess(true, true);
                    break;
                case 5:
                    YLog.i("CallManager", "switch type media type time out");
                    mCallManager.notifyMediaTypeChangeFailed(callResultData.getLparam());
                    break;
                default:
                    // Any other wparam is only logged, and CallManager is not told.
                    YLog.i("CallManager", "switch type result : " + callResultData.getWparam() + " ,code:" + callResultData.getLparam() + ",reason:" + callResultData.getExtradata());
            }
        }
    }

}
