/*
 * Singleton facade that a host app calls to start the native engine, register SIP, H.323 and cloud
 * accounts, place calls, join meetings and query contacts, call logs and schedules, mostly by
 * delegating to manager singletons. init checks the app key, prepares the work directory and
 * starts native initialization on a background task. When NativeInit reports onInitFinish, the
 * instance registers itself and its adapters with the managers. After that, manager callbacks
 * arrive here and are fanned out to the static listener lists, and each listener gets its own
 * Runnable posted through AppWrapper.postUiRun. Listeners can be added before init, but the
 * managers only start calling this class after native initialization finishes.
 */
package com.lanvilio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvilio.callscreen.CallUtils;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.TalkConfigure;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.data.TalkResource;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CalllogManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.contact.ContactLsnr;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.H323Profile;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.common.listener.OrgListener;
import com.lanvilio.common.listener.OutInterface;
import com.lanvilio.utils.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is both the app-facing API and the receiver of engine callbacks. Each manager event
 * arrives on an override here and is turned into calls on the matching app listener list.
 */
public class LanvilioApi extends com.lanvilio.common.listener.MeetingListener
        implements CalllogManager.CalllogListener, NativeInit.NativeInitListener,
        SettingsManager.AccountStateListener, LanvilioInterface {
    /**
     * Log tag, used when getMeetingList reports a meeting whose description could not be loaded.
     */
    private static final String TAG = "LanvilioApi";
    /**
     * Only the key's presence in the default SharedPreferences is checked, not its stored value.
     * Once it is written, every later init skips the wipe.
     */
    private static final String KEY_SDCARD_IS_CLEARED = "KEY_SDCARD_IS_CLEARED";

    /**
     * These lists are static but are created in the private constructor, so they exist only after
     * instance() has run once. The add methods skip duplicates using contains, which uses equals,
     * and removing a listener that was never added does nothing.
     */
    private static List<RegistListener> mRegistListeners;
    private static List<ContactListener> mContactListeners;
    private static List<MeetingListener> mMeetingListeners;
    private static List<CalllogListener> mCalllogListeners;
    private static List<IncomingListener> mIncomingListeners;


    /**
     * Created lazily by instance() and never replaced afterwards.
     */
    private static LanvilioApi mInstance = null;

    /**
     * Handler bound to the looper of the thread that calls init. It is handed to
     * NativeInit.startInit and used by onYMSMeetingChanged, so both depend on init having run
     * first. init must be called on a thread with a Looper, because the no-argument Handler
     * constructor requires one.
     */
    private Handler mHandler;
    private LanvilioApi() {
        mRegistListeners = new ArrayList<RegistListener>();
        mContactListeners = new ArrayList<ContactListener>();
        mMeetingListeners = new ArrayList<MeetingListener>();
        mCalllogListeners = new ArrayList<CalllogListener>();
        mIncomingListeners = new ArrayList<IncomingListener>();

        // Registering in the constructor, before init can start native startup, means the
        // onInitFinish callback is in place whenever AsynInitTask completes.
        NativeInit.registerListener(this);
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot build two instances and reset
     * the static listener lists twice.
     */
    public static synchronized LanvilioApi instance() {
        if (mInstance == null) {
            mInstance = new LanvilioApi();
        }

        return mInstance;
    }

    /**
     * Sets the work directory first because the two-argument init reads it back from
     * SettingsManager to choose the directory it wipes and recreates.
     */
    public synchronized void init(Application app, String sdcardDir, String appKey){
        SettingsManager settingsManager = SettingsManager.getInstance();
        settingsManager.setWorkDir(sdcardDir);
        init(app, appKey);
    }

    public synchronized void init(Application app, String appKey) {
        // The key check runs before any state is touched. An invalid key throws a RuntimeException
        // and leaves AppWrapper, the handler and the work directory unchanged.
        boolean isAppKeyValid = EncryptUtils.encrypt(app, appKey);
        if(!isAppKeyValid) {
            throw new RuntimeException("无效的appKey:"+appKey);
        }

        AppWrapper appWrapper = AppWrapper.getInstance();
        // AppWrapper must hold the Application before isSdcardDirCleared runs, because that method
        // reads preferences through AppWrapper.getApp().
        appWrapper.init(app);

        mHandler = new Handler();

        File sdCardFile = new File(SettingsManager.getInstance().getWorkDir());

        // The work directory is wiped once, on the first init
        if(!isSdcardDirCleared()) {
            // The marker is written only after the recursive delete. If the process dies during
            // the wipe, the next init wipes again.
            delete(sdCardFile);
            setSdcardDirCleared();
        }

        // Recreates the work directory after the wipe. mkdir creates only the last path element,
        // so the parent directory must already exist.
        if(!sdCardFile.exists() || !sdCardFile.isDirectory()) {
            sdCardFile.mkdir();
        }
        sdCardFile.exists();

        // Native startup runs off the calling thread. init returns before startup is done, and
        // completion is signalled by onInitFinish.
        new AsynInitTask().execute();
    }



    /**
     * Synchronized on the instance, like the matching remove, so the contains check and the add
     * happen as one step.
     */
    public synchronized void addRegistListener(RegistListener registListener) {
        if(!mRegistListeners.contains(registListener)) {
            mRegistListeners.add(registListener);
        }
    }

    public synchronized void removeRegistListener(RegistListener registListener) {
        mRegistListeners.remove(registListener);
    }


    /**
     * SIP always uses account slot 0, both here and in getSipProfile, so the facade exposes only
     * that one slot.
     */
    public void registerSip(SipProfile sipProfile) {
        SettingsManager.getInstance().setSipProfile(0, sipProfile);
    }

    public void registerH323(H323Profile h323Profile) {
        SettingsManager.getInstance().setH323Profile(h323Profile);
    }

    /**
     * Nothing is returned here. Account state changes reach RegistListeners later through
     * onAccountStateChanged.
     */
    public void registerCloudByAccount(String username, String psw, String server) {
        CloudManager.getInstance().loginByAccount(username, psw, false, server);
    }

    public void registerCloudByPincode(String pincode, String server) {
        CloudManager.getInstance().loginByPinCode(pincode, server);
    }

    public void registerYms(String name, String password, String code, String server) {
        CloudManager.getInstance().premiseLoginByAccount(name, password, false, code, server);
    }

    public void registerYmsWithAuth(String name, String password, String code, String server, String verification){
        CloudManager.getInstance().premiseLoginWithAuth(name,password,verification,false,code,server);
    }

    public void unregistCloud() {
        CloudManager.getInstance().loginOut();
    }

    public CloudProfile getCloudProfile() {
        return SettingsManager.getInstance().getCloudProfile();
    }

    public SipProfile getSipProfile() {
        return SettingsManager.getInstance().getSipProfile(0);
    }

    public H323Profile getH323Profile() {
        return SettingsManager.getInstance().getH323Profile();
    }

    public int getCloudLoginErrorCode() {
        return CloudManager.getInstance().getCloudErrorCode();
    }

    /**
     * Listeners added here are called from the incoming-call adapter, which is registered only in
     * onInitFinish.
     */
    public synchronized void addIncomingListener(IncomingListener incomingListener) {
        if(!mIncomingListeners.contains(incomingListener)) {
            mIncomingListeners.add(incomingListener);
        }
    }

    public synchronized void removeIncomingListener(IncomingListener incomingListener) {
        mIncomingListeners.remove(incomingListener);
    }

    public void incoming(Context context) {
        CallUtils.incoming(context);
    }


    public void initTalkConfig(TalkConfigure cfg) {
        TalkManager.getInstance().initCfg(cfg);
    }

    public void initTalkResource(TalkResource res) {
        TalkManager.getInstance().initResource(res);
    }

    public void call(Context context, String number) {
        CallUtils.startCall(context, number, 0);
    }

    public void call(Context context, String number, boolean isAudio) {
        CallUtils.startCall(context, number, isAudio, 0);
    }

    public void recall(Context context, Calllog calllog, boolean isAudio) {
        CallUtils.startReCall(context, calllog, isAudio);
    }

    /**
     * Invites members into the session returned by CallManager.updateSession, using its id. If
     * there is no current session, the call does nothing.
     */
    public void meetInvite(String[] contactIds) {
        CallSession session = CallManager.getInstance().updateSession();
        if(session != null) {
            ScheduleManager.getInstance().inviteMember(session.getId(), contactIds, false);
        }
    }

    /**
     * context is cast to Activity, so passing any other Context type throws a ClassCastException.
     */
    public void meetNow(Context context, ArrayList<Contact> contactList){
        CallUtils.startMeeting((Activity) context, contactList, true);
    }

    public void joinMeetingById(Activity context, String meetingNumber, String focusUri, String subject, String periodId, boolean isYMS, boolean canModifyName, String usage) {
        CallUtils.joinMeetingById(context, meetingNumber, focusUri, subject, periodId, isYMS, canModifyName, usage);
    }

    /**
     * Passes the meeting's number, focus URI, title and meeting id to CallUtils.joinMeeting,
     * together with a fixed true flag.
     */
    public void joinMeeting(Activity context, Meeting meeting) {
        CallUtils.joinMeeting(context, meeting.getNumber(), meeting.getFoucusUri(), meeting.getTitle(), meeting.getMeetingId(), true);
    }

    public void setExtInterface(ExternalInterface ei) {
        TalkManager.getInstance().setExtInterface(ei);
    }


    /**
     * Listeners added here are called from onCalllogChanged once the call-log manager starts
     * calling this class after native startup.
     */
    public synchronized void addCalllogListener(CalllogListener calllogListener) {
        if(!mCalllogListeners.contains(calllogListener)) {
            mCalllogListeners.add(calllogListener);
        }
    }


    public synchronized void removeCalllogListener(CalllogListener calllogListener) {
        mCalllogListeners.remove(calllogListener);
    }

    public List<CallLogGroup> searchCallLog(String keyWord) {
        return CalllogManager.getInstance().searchCallLog(keyWord);
    }


    public synchronized void addMeetingListener(MeetingListener meetingListener) {
        if(!mMeetingListeners.contains(meetingListener)) {
            mMeetingListeners.add(meetingListener);
        }
    }

    public synchronized void removeMeetingListener(MeetingListener meetingListener) {
        mMeetingListeners.remove(meetingListener);
    }

    /**
     * Returns the same list the schedule manager produced, enriched in place, so the caller
     * receives those Meeting objects themselves.
     */
    public List<Meeting> getMeetingList() {
        ArrayList<Meeting> list = ScheduleManager.getInstance().getMeetingScheduleInfoList();
        // For each meeting, the description is fetched by meeting id and scheduled id, and its
        // membership, recurrence and text fields are copied onto the meeting. A meeting whose
        // description is null is logged and kept with only its schedule fields. For example, with
        // three meetings and a null description for the second, the result still has three entries
        // and only the second is not enriched.
        for(Meeting meeting : list) {
            Meeting meetingDesc = ScheduleManager.getInstance().getMeetingDesc(meeting.getMeetingId(), meeting.getScheduledId());
            if(meetingDesc == null) {
                TalkManager.getInstance().print(4, TAG, "get meet desc error :"+meeting);
                continue;
            }

            meeting.setMemberList(meetingDesc.getMemberList());
            meeting.setNumber(meetingDesc.getNumber()) ;
            meeting.setAttendePin(meetingDesc.getAttendePin());
            meeting.setPattern(meetingDesc.getPattern());
            meeting.setDailyType(meetingDesc.getDailyType());
            meeting.setDayOfMonth(meetingDesc.getDayOfMonth());
            meeting.setDayOfWeek(meetingDesc.getDayOfWeek());
            meeting.setDaysOfWeeks(meetingDesc.getDaysOfWeeks());
            meeting.setDayOfWeekIndex(meetingDesc.getDayOfWeekIndex());
            meeting.setInterval(meetingDesc.getInterval());
            meeting.setMonthOfYear(meetingDesc.getMonthOfYear());
            meeting.setRecurrenceRange(meetingDesc.getRecurrenceRange());
            meeting.setHasNoEndDate(meetingDesc.isHasNoEndDate());
            meeting.setOccurrences(meetingDesc.getOccurrences());
            meeting.setRangeStartDate(meetingDesc.getRangeStartDate());
            meeting.setRangeEndDate(meetingDesc.getRangeEndDate());
            meeting.setTitle(meetingDesc.getTitle());
            meeting.setAddress(meetingDesc.getAddress());
            meeting.setNote(meetingDesc.getNote());
        }
        return list;
    }


    public List<OrgNode> getOrgNodeByUid(ArrayList<String> uids) {
        return ContactManager.getInstance().syncGetOrgNodeByUid(uids);
    }

    /**
     * Registered with ContactManager in onInitFinish. All three callbacks collapse into
     * onCloudUpdate whatever the boolean says, so listeners must reload their data rather than
     * rely on which event happened.
     */
    private ContactLsnr contactListener = new ContactLsnr() {
        @Override
        public void orgUpdateFinish() {
            for (final ContactListener mContactListener : mContactListeners) {
                if(mContactListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mContactListener.onCloudUpdate();
                        }
                    });
                }
            }
        }

        @Override
        public void orgNodeChanged() {
            for (final ContactListener mContactListener : mContactListeners) {
                if(mContactListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mContactListener.onCloudUpdate();
                        }
                    });
                }
            }
        }

        @Override
        public void orgCloudContactEnableStatusChanged(boolean b) {
            for (final ContactListener mContactListener : mContactListeners) {
                if(mContactListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mContactListener.onCloudUpdate();
                        }
                    });
                }
            }
        }
    };

    /**
     * Same fan-out as contactListener, but registered with NotifyManager for organization
     * notifications. Every event again becomes onCloudUpdate on each non-null ContactListener.
     */
    OrgListener orgListener = new OrgListener() {
        @Override
        public void orgUpdateFinish() {
            for (final ContactListener mContactListener : mContactListeners) {
                if(mContactListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mContactListener.onCloudUpdate();
                        }
                    });
                }
            }
        }

        @Override
        public void orgNodeChanged() {
            for (final ContactListener mContactListener : mContactListeners) {
                if(mContactListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mContactListener.onCloudUpdate();
                        }
                    });
                }
            }
        }

        @Override
        public void orgCloudContactEnableStatusChanged(boolean b) {
            for (final ContactListener mContactListener : mContactListeners) {
                if(mContactListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mContactListener.onCloudUpdate();
                        }
                    });
                }
            }
        }
    };

    /**
     * Duplicates are skipped, so one listener added twice receives one onCloudUpdate per event.
     */
    public synchronized void addContactListener(ContactListener contactListener) {
        if(!mContactListeners.contains(contactListener)) {
            mContactListeners.add(contactListener);
        }
    }

    public synchronized void removeContactListener(ContactListener contactListener) {
        mContactListeners.remove(contactListener);
    }

    public OrgNode getOrgRoot(boolean isFocu) {
        return ContactManager.getInstance().syncGetOrgRoot(isFocu);
    }



    /**
     * Fetches in two steps. The child list gives node references, and then each one is expanded
     * with syncGetOrgNodeData using the same needChild flag. The result keeps the order and length
     * of the child list.
     */
    public List<OrgNode> getOrgChildNode(boolean needChild, String uid) {
        List<OrgNode> orgList = ContactManager.getInstance().syncGetOrgChildNodeList(uid, needChild);
        List<OrgNode> result = new ArrayList<OrgNode>();

        for(OrgNode orgNode : orgList) {
            result.add(ContactManager.getInstance().syncGetOrgNodeData(orgNode, needChild));
        }

        return result;
    }

    public List<OrgNode> searchOrgContact(String keyword, boolean isFocu) {
        return ContactManager.getInstance().syncSearchOrgTree(keyword, 0, 3000, isFocu);
    }

    public List<Contact> searchCloudContact(String keyword, boolean isFocu) {
        return ContactManager.getInstance().search( keyword, true,  isFocu);
    }

    public CallSetting getCallSetting() {
        return SettingsManager.getInstance().getCallSetting();
    }

    public boolean setCallSetting(CallSetting callSetting) {
        return SettingsManager.getInstance().setCallSetting(callSetting);
    }

    public void setOutInterface(OutInterface ei) {
        AppWrapper.getInstance().setOutInterface(ei);
    }

    public boolean setNoiceBlockEnable(boolean on){
        return SettingsManager.getInstance().setNoiceBlockEnable(on);
    }

    public boolean isNoiceBlockEnable(){
        return SettingsManager.getInstance().isNoiceBlockEnable();
    }

    /**
     * Zips the logcat log and the native log to a fixed path. It returns that path when
     * ZipUtil.zip succeeds and an empty string when it fails, so callers test for the empty
     * string.
     */
    public String compressLogFile() {
        List<String> fileList = new ArrayList<String>();
        fileList.add(Constant.LANVILIO_LOGCAT_LOG_PATH);
        fileList.add(Constant.LANVILIO_NATIVE_LOG_PATH);

        String path = Constant.LANVILIO_LOGCAT_ZIP_PATH;
        if(ZipUtil.zip(fileList, path)){
            return path;
        }
        return "";
    }


    /**
     * Deletes depth-first: children are removed before their directory because File.delete cannot
     * remove a non-empty directory. listFiles returns null on an I/O error or for a non-directory,
     * and that case skips the recursion.
     */
    private static void delete(File file) {
        new StringBuilder("file exist:").append(file.isDirectory());
        if(!file.exists()) {
            return;
        }

        if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null){
                for(File f : files) {
                    delete(f);
                }
            }
        }

        file.delete();
        new StringBuilder("delete ").append(file);
    }


    /**
     * Reads the same default SharedPreferences that setSdcardDirCleared writes to, through the
     * Application that init stored in AppWrapper.
     */
    private boolean isSdcardDirCleared() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        return pre.contains(KEY_SDCARD_IS_CLEARED);
    }


    private void setSdcardDirCleared() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        Editor editor = pre.edit();
        editor.putBoolean(KEY_SDCARD_IS_CLEARED, true);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // later contains check in the same process already sees the key.
        editor.apply();
    }


    /**
     * Account type 0 is reported as a SIP registration; otherwise a report whose third argument is
     * the engine's protocol type H.323 (1, TalkLogicEvent.AccountEvent.VoipProtocolH323) as an
     * H.323 registration, and type 1 as a cloud registration; anything else is not forwarded. The
     * state is captured final because it is read later on the UI thread.
     */
    @Override
    public void onAccountStateChanged(int accountType, final int state,
                                      int reason) {
        if(accountType == 0) {
            // Each listener gets its own Runnable that captures the final loop variable, so every
            // posted task calls the listener it was created for. Null entries are skipped.
            for (final RegistListener mRegistListener : mRegistListeners) {
                if(mRegistListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mRegistListener.onSipRegist(state);
                        }
                    });
                }
            }
        }
        else if(reason == 1) {
            // reason is tested before accountType 1. A type-1 report with reason 1 therefore goes
            // to onH323Regist, not onCloudRegist.
            for (final RegistListener mRegistListener : mRegistListeners) {
                if(mRegistListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mRegistListener.onH323Regist(state);
                        }
                    });
                }
            }
        }
        else if(accountType == 1) {
            for (final RegistListener mRegistListener : mRegistListeners) {
                if(mRegistListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mRegistListener.onCloudRegist(state);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onAccountNatInfoChaned(int accountType, int state) {

    }

    /**
     * Registered in onInitFinish with a Handler on the main looper. Only onIncomingCall is
     * overridden, so other call events are not forwarded.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onIncomingCall(CallSession session) {
            // Posts talk event 27 to TalkManager before any IncomingListener is notified. The
            // session argument is not used.
            TalkManager.getInstance().postTalkEvent(27, null);
            for (final IncomingListener mIncomingListener : mIncomingListeners) {
                if(mIncomingListener!=null) {
                    AppWrapper.getInstance().postUiRun(new Runnable() {
                        @Override
                        public void run() {
                            mIncomingListener.onIncoming();
                        }
                    });
                }
            }
        }
    };

    /**
     * Called by NativeInit once native startup has finished. It connects this instance and both
     * adapters to every manager, and manager events reach the app listeners only from this point
     * on.
     */
    @Override
    public void onInitFinish() {
        SettingsManager.getInstance().registerAccountListener(this);
        CallManager.getInstance().registerCallListener(mCallAdapter, new Handler(Looper.getMainLooper()));
        ScheduleManager.getInstance().registerMeetingListener(this);
        CalllogManager.getInstance().registerListener(this);
        ContactManager.getInstance().addContactLsnr(contactListener);
        NotifyManager.instance().registOrgLsnr(orgListener);
    }

    @Override
    public void onNativeError(int error) {

    }

    /**
     * Inner class, so it can pass the enclosing instance's mHandler to NativeInit.startInit.
     */
    class AsynInitTask extends AsyncTask<Void, Void, Void> {
        private AsynInitTask() {}

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on an AsyncTask worker thread, so the native start does not block the thread
            // that called init.
            NativeInit.startInit(mHandler);
            return null;
        }

    }


    @Override
    public void onCalllogChanged() {
        // Forwards the call-log manager's change notice with one UI post per non-null listener. No
        // data is passed, so listeners must re-query, for example through searchCallLog.
        for (final CalllogListener mCalllogListener : mCalllogListeners) {
            if(mCalllogListener!=null) {
                AppWrapper.getInstance().postUiRun(new Runnable() {
                    @Override
                    public void run() {
                        mCalllogListener.onCalllogChanged();
                    }
                });
            }
        }
    }


    @Override
    public void onYMSMeetingChanged(final String msgID, final String meetID, final String scheduleId) {
        // A null or empty msgID is dropped before anything is posted, because TextUtils.isEmpty
        // returns true for both.
        if (TextUtils.isEmpty(msgID)) return;
        // The work first moves to mHandler's thread, which is the thread that called init, and
        // then each listener call is posted again to the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // msgID is matched exactly and case-sensitively. Any non-empty id that matches
                // none of the four strings falls through to onMeetingListUpdate. For example,
                // "MM_DUE_NOTIFY" leads to onMeetingStart with the same meetID and scheduleId.
                if (msgID.equals("MM_MEETING_REMOVEED")) {
                    for (final MeetingListener mMeetingListener : mMeetingListeners) {
                        AppWrapper.getInstance().postUiRun(new Runnable() {
                            @Override
                            public void run() {
                                mMeetingListener.onMeetingDelete(meetID, scheduleId);
                            }
                        });
                    }
                } else if (msgID.equals("MM_DESCRIPT_UPDATE")) {
                    for (final MeetingListener mMeetingListener : mMeetingListeners) {
                        AppWrapper.getInstance().postUiRun(new Runnable() {
                            @Override
                            public void run() {
                                mMeetingListener.onMeetingDetailUpdate(meetID, scheduleId);
                            }
                        });
                    }
                } else if (msgID.equals("MM_SCHEDULE_OUT_OF_DATA")) {
                    for (final MeetingListener mMeetingListener : mMeetingListeners) {
                        AppWrapper.getInstance().postUiRun(new Runnable() {
                            @Override
                            public void run() {
                                mMeetingListener.onMeetingEnd(meetID, scheduleId);
                            }
                        });
                    }
                } else if (msgID.equals("MM_DUE_NOTIFY")) {
                    for (final MeetingListener mMeetingListener : mMeetingListeners) {
                        AppWrapper.getInstance().postUiRun(new Runnable() {
                            @Override
                            public void run() {
                                mMeetingListener.onMeetingStart(meetID, scheduleId);
                            }
                        });
                    }
                } else {
                    // The fallback passes no ids, so listeners have to refresh the whole list, for
                    // example through getMeetingList.
                    for (final MeetingListener mMeetingListener : mMeetingListeners) {
                        AppWrapper.getInstance().postUiRun(new Runnable() {
                            @Override
                            public void run() {
                                mMeetingListener.onMeetingListUpdate();
                            }
                        });
                    }
                }
            }
        });
    }
}
