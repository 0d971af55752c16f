/*
 * Keeps one process-wide controller for a single active call. The constructor registers one
 * LogicListenerAdapter with every TalkListenerManager hook, and the public methods turn UI
 * requests into LogicInterface, LogicManager, YMSConferenceAPI and ScheduleManager calls keyed by
 * the current session id. currentCallSession is the state nearly every method reads: makeCall
 * creates it from a returned id, and isBusy treats any non-null session as busy. Events reach
 * CallListener objects through postToMainThread, which posts to a per-listener Handler when one
 * was registered and otherwise calls the listener on the caller's thread. A background
 * CallStatisticUpdateTask polls statistics every 2.5 seconds, and updateMeetingSession refreshes
 * meetingInfo, which the role and lobby queries read.
 */
package com.lanvilio.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallStatistic;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.common.data.SessionUpdateInfo;
import com.lanvilio.vcm.logic.response.IsBroadcastConfResponse;
import com.lanvilio.vcm.logic.response.JoinInConferenceResponse;
import com.lanvilio.vcm.logic.response.SwitchAudioAndVideoCallsResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import nortaDex.AudioFraming;
import nortaDex.AudioFramingListner;
import nortaDex.ConfUserData;
import nortaDex.LogicInterface;
import nortaDex.TalkData;
import nortaDex.TalkListenerManager;
import nortaDex.TalkStatistics;
import nortaDex.YMSConferenceAPI;
import nortaDex.cameraDevice;

/**
 * Plain fields here are shared by the main thread, AsyncTask workers, the statistics thread and
 * native callbacks. The synchronized methods all lock on this single instance, and the listener
 * lists are copy-on-write, so a dispatch loop iterates a snapshot even while listeners register or
 * unregister.
 */
public class CallManager {
    public static final String TAG = "CallManager";

    /**
     * Preference key under which setVolumn saves the 0-100 app volume; the constructor reads it
     * once into volumn.
     */
    static final String KEY_VOLUMN = "KEY_VOLUMN";

    /**
     * Upper bound of the signal level scale and the value mCachedSignalLevel holds until the
     * polling thread publishes its first real sample.
     */
    public static final int MAX_SIGNAL_LEVEL = 4;

    /**
     * Audio mode codes. setAudioMode forwards whatever int it receives to
     * LogicInterface.setAudioMode without checking it against this set.
     */
    public final static int AUDIO_MODE_NONE = 0;
    public final static int AUDIO_MODE_HANDSFREE = 1;
    public final static int AUDIO_MODE_HANDSET = 2;

    /**
     * Camera state codes; getCameraMuteState compares LogicInterface.getCameraState with
     * CAMERA_STATE_MUTE.
     */
    public final static int CAMERA_STATE_WORK = 0;
    public final static int CAMERA_STATE_CLOSE = 1;
    public final static int CAMERA_STATE_MUTE = 2;
    public final static int CAMERA_STATE_NOT_EXIST = 3;
    public final static int CAMERA_STATE_OPEN_FAILED = 4;

    /**
     * Facing ids taken by cameraInit and switchCamera. They are mapped to cameraDevice.m_iType
     * values 0 and 1 and stored in currentCameraId.
     */
    public final static int CAMERA_FACING_BACK = 0;
    public final static int CAMERA_FACING_FRONT = 1;

    /**
     * Layout slot codes passed as the first argument to LogicInterface.setLayout; the three
     * set...View methods use TYPE_LOCAL, TYPE_REMOTE and TYPE_SHARE.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_LOCAL = 1;
    public final static int TYPE_REMOTE = 2;
    public final static int TYPE_SHARE = 4;

    private static CallManager sInstance;

    /**
     * Main-looper handler. iceRestart schedules mHangupTask on it and iceRecover removes it, so
     * both must use this same handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered call listeners. handlerMap holds an optional Handler per listener; listeners with
     * no entry are called directly by postToMainThread on whatever thread raises the event.
     */
    List<CallListener> lsnrs = new CopyOnWriteArrayList<>();
    Map<CallListener, Handler> handlerMap = new ConcurrentHashMap<>();
    /**
     * Screen-share flag that simulateScreenShare flips and convertCall reads when video stops.
     */
    AtomicBoolean screenShare = new AtomicBoolean(false);

    /**
     * The one call this manager tracks. Non-null means busy, and makeCall refuses to start another
     * call while it is set.
     */
    CallSession currentCallSession;
    /**
     * Parameters of the latest makeCall attempt, kept even when that attempt is refused as busy.
     */
    CallParams cacheCallParams;
    /**
     * Set true by isMeeting() whenever meetingInfo exists and reset to false when makeCall creates
     * a session, so isMeetingLastCall tells whether the latest call was seen as a meeting.
     */
    boolean isMeeting;
    boolean holdByHim;
    boolean muteByHim;
    boolean networkEnable = true;
    int mState;
    int lastErrorCode;
    int lastExtraCode;
    /**
     * Android stream whose volume setVolumn pins at its maximum; the app-level volume itself is
     * applied through LogicInterface.setVolumn.
     */
    private int mStreamType = AudioManager.STREAM_VOICE_CALL;
    /**
     * Starts at CAMERA_FACING_FRONT (1) and changes only when a camera of the requested type is
     * found and switched to.
     */
    int currentCameraId = 1;

    public AtomicBoolean isCameraLastMute = new AtomicBoolean(false);
    public String ipAddress = "";

    /**
     * Width-to-height ratio 16 / 9 = 1.7777778, returned by getVideoRatio for any id with no
     * cached entry.
     */
    static final float DEFAULT_VIDEO_RATIO = 1.7777778f;
    SparseArray<Float> videoRatioCache = new SparseArray<Float>();
    List<CameraStateListener> cameraStateListeners = new CopyOnWriteArrayList<>();

    boolean mCameraAvailable = false;

    List<CallStatisticUpdateListener> callStatisticLsnrs = new CopyOnWriteArrayList<>();

    /**
     * Non-null while a polling task exists; the start and stop methods keep at most one alive at a
     * time.
     */
    CallStatisticUpdateTask mCallStatisticUpdateTask;

    /**
     * Latest statistics published by the polling thread; it keeps its last value after the task
     * stops.
     */
    private CallStatistic mCacheCallStatistic;

    int mCachedSignalLevel = MAX_SIGNAL_LEVEL;
    /**
     * Set by iceRestart for sessions with accountId 1 and cleared by iceRecover or a new makeCall;
     * while true, further iceRestart calls return at once.
     */
    boolean iceRestarting = false;
    /**
     * Manager-wide copy of the last video state seen by convertCall, so onVideoStreamEnable fires
     * only when the state actually changes.
     */
    boolean isVideoTalking = false;
    /**
     * Set only by cameraInit after it handles a device with several cameras; once true, later
     * cameraInit calls return immediately.
     */
    boolean mCameraInit = false;
    /**
     * 业务逻辑监听
     */
    private LogicListenerAdapter mLogicListnerAdapter;

    AudioManager audioManager;
    int volumn;
    MeetingSession meetingInfo;

    /**
     * Time of the last accepted wakeup, used for its 2000 ms throttle.
     */
    private long mLastWakeupTime = 0;

    /**
     * Highest SurfaceView id accepted by setLocalVideoView; starts at -1 so the first view is
     * always taken.
     */
    private int mLastLocalViewId = -1;

    /**
     * These three flags are ORed into one foreground value that setApplicationForeground passes to
     * the native layer.
     */
    private boolean mMainActivityForeground;

    private boolean mTalkStatisticsActivityForeground;

    private boolean mCallActivityForeground;

    /**
     * Lazily builds the singleton; the static lock keeps two threads from both seeing null and
     * constructing two instances, each registering its own adapter.
     */
    public synchronized static CallManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallManager();
        }
        return sInstance;
    }

    /**
     * AppWrapper.getApp() must already return a context when getInstance first runs, because the
     * AudioManager and the preferences are fetched here. Every TalkListenerManager hook gets the
     * same adapter, so native events reach this instance from construction on.
     */
    private CallManager() {
        audioManager = (AudioManager) AppWrapper.getApp().getSystemService(Context.AUDIO_SERVICE);
        volumn = getVolumnPreference();
        mLogicListnerAdapter = new LogicListenerAdapter(this);
        TalkListenerManager.setCallEstablish(mLogicListnerAdapter);
        TalkListenerManager.setCallFinish(mLogicListnerAdapter);
        TalkListenerManager.setCallOutEventListener(mLogicListnerAdapter);
        TalkListenerManager.setIncomingCallListener(mLogicListnerAdapter);
        TalkListenerManager.setScreenShareEventListener(mLogicListnerAdapter);
        TalkListenerManager.setVideoSizeEventListener(mLogicListnerAdapter);
        TalkListenerManager.setCameraStateListener(mLogicListnerAdapter);
        TalkListenerManager.setRemoteHoldChangeListener(mLogicListnerAdapter);
        TalkListenerManager.setFarMuteListener(mLogicListnerAdapter);
        TalkListenerManager.setCallDataChangedListener(mLogicListnerAdapter);
        TalkListenerManager.setConfCallIDReplacedListener(mLogicListnerAdapter);
        TalkListenerManager.setAudioListener(mLogicListnerAdapter);
        TalkListenerManager.setStreamPackLostEventListener(mLogicListnerAdapter);
    }

    /**
     * Hands the listener to the AudioFraming singleton; this class keeps no reference to it.
     */
    public void registerAudioListener(AudioFramingListner lsnr) {
        AudioFraming.getInstance().setLsnr(lsnr);
    }

    /**
     * Defaults to 50, the middle of the 0-100 range returned by getMaxVolumn, when nothing has
     * been saved.
     */
    private int getVolumnPreference() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        int volumn = pref.getInt(KEY_VOLUMN, 50);
        return volumn;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * callers do not block.
     */
    private void setVolumnPreference(int volumn) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        pref.edit().putInt(KEY_VOLUMN, volumn).apply();
    }

    public int getState() {
        return mState;
    }

    /**
     * Busy depends only on a session object existing, not on the native call state.
     */
    public boolean isBusy() {
        return currentCallSession != null;
    }

    /**
     * Duplicate registrations are ignored. The polling thread iterates this list without taking
     * the lock, which the copy-on-write list allows.
     */
    public synchronized void registerCallStatisticListener(CallStatisticUpdateListener l) {
        if (!callStatisticLsnrs.contains(l)) {
            callStatisticLsnrs.add(l);
        }
        YLog.i(TAG, "registerCallStatisticListener size " + callStatisticLsnrs.size());
    }

    public synchronized void unregisterCallStatisticListener(CallStatisticUpdateListener l) {
        callStatisticLsnrs.remove(l);
        YLog.i(TAG, "unregisterCallStatisticListener");
    }

    /**
     * Calling this while a task already exists does nothing, so only one polling thread runs.
     */
    synchronized void startCallStatisticUpdateTask() {
        if (mCallStatisticUpdateTask == null) {
            mCallStatisticUpdateTask = new CallStatisticUpdateTask();
            mCallStatisticUpdateTask.start();
        }
    }

    /**
     * Signals the thread and drops the reference, so the next start builds a fresh task and thread
     * instead of reusing the stopped one.
     */
    synchronized void stopCallStatisticUpdateTask() {
        if (mCallStatisticUpdateTask != null) {
            mCallStatisticUpdateTask.stop();
            mCallStatisticUpdateTask = null;
        }
    }

    /**
     * Fixed app-level scale, separate from the Android stream's own maximum volume.
     */
    public int getMaxVolumn() {
        return 100;
    }

    public int getVolumn() {
        return volumn;
    }

    /**
     * Clamps the value to 0..100, so -5 becomes 0 and 130 becomes 100, then saves it, pins the
     * Android stream at its maximum and passes the clamped value to LogicInterface.setVolumn.
     */
    public void setVolumn(int value) {
        YLog.i(TAG, "setVolumn " + value);
        PerformanceTrack.startTrack("setVolumn");
        if (value < 0) {
            value = 0;
        }
        if (value > getMaxVolumn()) {
            value = getMaxVolumn();
        }
        volumn = value;
        setVolumnPreference(volumn);
        // Flags 0 means no system volume UI is shown and no sound plays for the change.
        audioManager.setStreamVolume(mStreamType, audioManager.getStreamMaxVolume(mStreamType), 0);
        LogicInterface.setVolumn(volumn);
        PerformanceTrack.endTrackWithWarning("setVolumn");
    }

    /**
     * Refreshes the session first so the id is current, then converts the native TalkStatistics.
     * Returns null when there is no session or no native statistics. Called from the polling
     * thread.
     */
    private CallStatistic getCallStatistic() {
        PerformanceTrack.startTrack("getCallStatistic");
        CallSession session = updateSession();
        if (session == null) {
            PerformanceTrack.endTrackWithWarning("getCallStatistic");
            return null;
        }
        TalkStatistics statistics = LogicInterface.getCallStatistics(session.getId());
        if (statistics == null) {
            PerformanceTrack.endTrackWithWarning("getCallStatistic");
            return null;
        }
        CallStatistic callStatistic = new CallStatistic();
        callStatistic.convertCallStatistic(statistics);
        PerformanceTrack.endTrackWithWarning("getCallStatistic");
        return callStatistic;
    }

    /**
     * Falls back to 16:9 for any id with no cached ratio.
     */
    public float getVideoRatio(int id) {
        return videoRatioCache.get(id, DEFAULT_VIDEO_RATIO);
    }

    public int getCachedSignalLevel() {
        return mCachedSignalLevel;
    }

    public CallStatistic getCachedCallStatistic() {
        return mCacheCallStatistic;
    }

    public CallSession getCacheSession() {
        return currentCallSession;
    }

    public CallParams getCacheParams() {
        return cacheCallParams;
    }

    /**
     * 主动更新当前通话信息，会调用jni层的函数获取最新状态
     */
    public synchronized CallSession updateSession() {
        // Copies native call data into the existing session object in place, media flags included
        // since saveMedia is true. When the native side returns null, the stale session is still
        // returned. This may also fire onVideoStreamEnable through convertCall.
        if (currentCallSession == null) {
            YLog.e(TAG, "currentSession is null!");
            return null;
        }
        PerformanceTrack.startTrack("updateSession");
        TalkData data = LogicInterface.getCallData(currentCallSession.getId());
        if (data != null) {
            convertCall(data, currentCallSession, true);
        } else {
            YLog.e(TAG, "updateSession nativeData is null!");
        }
        PerformanceTrack.endTrackWithWarning("updateSession");
        return currentCallSession;
    }

    /**
     * Reads native data for the current session into a new SessionUpdateInfo without changing
     * currentCallSession. Returns null only when there is no session, and an empty info object
     * when native data is null.
     */
    public SessionUpdateInfo getUpdateInfo(int id) {
        if (currentCallSession == null) {
            return null;
        }
        SessionUpdateInfo updateInfo = new SessionUpdateInfo();
        PerformanceTrack.startTrack("getUpdateInfo");
        TalkData data = LogicInterface.getCallData(currentCallSession.getId());
        PerformanceTrack.endTrack("getUpdateInfo");
        if (data != null) {
            updateInfo.name = data.m_strRemoteDisplayName;
            updateInfo.number = data.m_strRemoteUserName;
        }
        return updateInfo;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public int getLastExtraCode() {
        return lastExtraCode;
    }

    /**
     * Returns the new call id; 0 for null params, a busy manager or a recall with an unknown
     * protocol; -1 when the join response is not a success. Type 4 creates a session whenever the
     * response succeeds; every other path creates one only for a positive id. cameraInit runs
     * first, even before the null check.
     */
    public synchronized int makeCall(CallParams params) {
        cameraInit(CAMERA_FACING_FRONT);
        if (params == null) {
            return 0;
        }
        YLog.e(TAG, "makecall :" + params.getLog());

        // Stored before the busy check, so getCacheParams reflects this request even when it is
        // refused.
        cacheCallParams = params;
        if (isBusy()) {
            YLog.e(TAG, "makeCall while busy");
            return 0;
        }
        // Call type 3 copies the member list into an array, using an empty array when the list is
        // null, and creates a conference through ScheduleManager.
        if (params.getCallType() == 3) {
            String[] array;
            if (params.getMemberList() == null) {
                array = new String[0];
            } else {
                array = new String[params.getMemberList().size()];
                for (int i = 0; i < params.getMemberList().size(); i++) {
                    array[i] = params.getMemberList().get(i);
                }
            }
            int id = ScheduleManager.getInstance().createConference(array, params.isVideoCall());
            if (id > 0) {
                currentCallSession = new CallSession();
                currentCallSession.isIncoming = false;
                currentCallSession.id = id;
                currentCallSession.isVideoTalking = params.isVideoCall();
                currentCallSession.isAudioTalking = !params.isVideoCall();
                isMeeting = false;
                iceRestarting = false;
            }
            return id;
        } else if (params.getCallType() == 4) {
            // Call type 4 joins through LogicManager with an empty invitee list and takes the new
            // id from the response body.
            JoinInConferenceResponse response = LogicManager.joinInMeeting(params.getNumber(),
                    params.getMeetingId(),
                    params.getUri(),
                    params.getSubject(),
                    params.isVideoCall(),
                    new ArrayList<String>());
            // A null response, a null result or any type string other than the exact success value
            // counts as failure and returns -1 without creating a session.
            if (!(response != null && response.getResult() != null && "resultType::SUCCESS".equals(response.getResult().getType()))) {
                return -1;
            }
            int id = response.getBody().getICallId();
            currentCallSession = new CallSession();
            currentCallSession.isIncoming = false;
            currentCallSession.id = id;
            currentCallSession.isVideoTalking = params.isVideoCall();
            currentCallSession.isAudioTalking = !params.isVideoCall();
            isMeeting = false;
            iceRestarting = false;
            return id;
        } else if (params.getCallType() == 5) {
            // Call type 5 joins by conference id. Unlike the other paths, the session's audio and
            // video flags are not set here and stay unset until updateSession copies them from
            // native data.
            int id = ScheduleManager.getInstance().joinConfByConfID(params.getNumber(),
                    params.getPassword(),
                    params.getNickName(),
                    params.getServer(),
                    params.isOpenCamera(),
                    params.isOpenMic(),
                    params.getServerType());
            if (id > 0) {
                currentCallSession = new CallSession();
                currentCallSession.isIncoming = false;
                currentCallSession.id = id;
                isMeeting = false;
                iceRestarting = false;
            }
            return id;
        } else {
            int id;
            PerformanceTrack.startTrack("makeCall");
            // A fresh call goes through LogicInterface.makeCall. A recall uses redial when params
            // say the user placed the original call; otherwise it picks h323Redial for protocol 1
            // or sipRedial for protocol 2, and any other protocol returns 0 without creating a
            // session.
            if (!params.isRecall()) {
                id = LogicInterface.makeCall(params.getCallType(), params.isVideoCall(), params.getNumber());
            } else {
                if (params.isMakeByMe()) {
                    id = LogicInterface.redial(params.isVideoCall(), params.getNumber());
                } else if (params.getProtocol() == 1) {
                    if (params.getServer() == null) {
                        // Writes the replacement into the caller's params object, so it persists
                        // in cacheCallParams.
                        params.setServer("");
                    }
                    id = LogicInterface.h323Redial(params.isVideoCall(), params.getNumber(), params.getServer());
                } else if (params.getProtocol() == 2) {
                    id = LogicInterface.sipRedial(params.isVideoCall(), params.getAccountId(), params.getNumber());
                } else {
                    YLog.e(TAG, "CallParams Error :" + params.getLog());
                    return 0;
                }
            }
            PerformanceTrack.endTrackWithWarning("makeCall");
            if (id > 0) {
                currentCallSession = new CallSession();
                currentCallSession.isIncoming = false;
                currentCallSession.id = id;
                currentCallSession.isVideoTalking = params.isVideoCall();
                currentCallSession.isAudioTalking = !params.isVideoCall();
                isMeeting = false;
                iceRestarting = false;
            }
            return id;
        }
    }

    @SuppressLint("ResourceType")
    public void setLocalVideoView(SurfaceView v) {
        // Views are accepted only when their id is at least the last accepted one. For example,
        // after id 12 is set, a view with id 7 is ignored, while 12 or 15 rebind the local slot.
        if (v.getId() < mLastLocalViewId) {
            return;
        }
        mLastLocalViewId = v.getId();
        YLog.i(TAG, "setLocalVideoView " + v.getId() + " " + v);
        PerformanceTrack.startTrack("setLocalVideoView");
        LogicInterface.setLayout(CallManager.TYPE_LOCAL, v.getId(), v);
        PerformanceTrack.endTrackWithWarning("setLocalVideoView");
    }

    /**
     * Unlike setLocalVideoView, this rebinds the remote slot on every call, whatever the view id.
     */
    public void setRemoteVideoView(SurfaceView v) {
        YLog.i(TAG, "setRemoteVideoView " + v.getId() + " " + v);
        PerformanceTrack.startTrack("setRemoteVideoView");
        LogicInterface.setLayout(CallManager.TYPE_REMOTE, v.getId(), v);
        PerformanceTrack.endTrackWithWarning("setRemoteVideoView");
    }

    public void setScreenShareView(SurfaceView v) {
        YLog.i(TAG, "setScreenShareView " + v.getId() + " " + v);
        PerformanceTrack.startTrack("setScreenShareView");
        LogicInterface.setLayout(CallManager.TYPE_SHARE, v.getId(), v);

        PerformanceTrack.endTrackWithWarning("setScreenShareView");
    }

    /**
     * Does the session refresh and the native mute or unmute on an AsyncTask worker thread. The
     * result is false only when there is no session; enabling also re-applies automatic capture
     * orientation.
     */
    public void setLocalVideoEnabled(final boolean enable) {
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object[] params) {
                CallSession session = updateSession();
                if (session == null) {
                    YLog.e(TAG, "setLocalVideoEnabled session null!");
                    return Boolean.FALSE;
                }
                YLog.i(TAG, "setLocalVideoEnabled " + enable + " id:" + session.getId());
                PerformanceTrack.startTrack("setLocalVideoEnabled");
                if (enable) {
                    LogicInterface.unMuteVideo(session.getId());
                    LogicInterface.UpdateCapturedOrientationAuto();
                } else {
                    LogicInterface.muteVideo(session.getId());
                }
                PerformanceTrack.endTrackWithWarning("setLocalVideoEnabled");
                return Boolean.TRUE;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // onPostExecute runs on the UI thread, so camera listeners always receive this
                // callback there.
                for (CameraStateListener lsnr : cameraStateListeners) {
                    lsnr.onCompleteLocalVideoEnable(aBoolean);
                }
            }
        }.execute();
    }

    /**
     * Synchronous variant that passes call id 0 to the native mute calls and never looks at the
     * current session.
     */
    public void setLocalVideoEnabled2(boolean enable) {
        YLog.i(TAG, "setLocalVideoEnabled2 " + enable);
        PerformanceTrack.startTrack("setLocalVideoEnabled2");
        if (enable) {
            LogicInterface.unMuteVideo(0);
            LogicInterface.UpdateCapturedOrientationAuto();
        } else {
            LogicInterface.muteVideo(0);
        }
        PerformanceTrack.endTrackWithWarning("setLocalVideoEnabled2");
    }

    /**
     * This setter ORs only the main and call flags, while the other two setters also include the
     * statistics-activity flag.
     */
    public void setMainActivityForeground(boolean isForeground) {
        YLog.e(TAG, "MainActivityForeground:" + isForeground);
        mMainActivityForeground = isForeground;
        setApplicationForeground(mMainActivityForeground || mCallActivityForeground);
    }

    public void setCallActivityForeground(boolean isForeground) {
        YLog.e(TAG, "CallActivityForeground:" + isForeground);
        mCallActivityForeground = isForeground;
        setApplicationForeground(mMainActivityForeground || mCallActivityForeground || mTalkStatisticsActivityForeground);
    }

    public void setTalkStatisticsActivityForeground(boolean isForeground) {
        YLog.e(TAG, "TalkStatisticsActivityForeground:" + isForeground);
        mTalkStatisticsActivityForeground = isForeground;
        setApplicationForeground(mMainActivityForeground || mCallActivityForeground || mTalkStatisticsActivityForeground);
    }

    /**
     * @see LogicInterface#setApplicationForeground(boolean)
     */
    public void setApplicationForeground(boolean isForground) {
        // Calls made before native init are dropped, not queued, so callers must repeat them once
        // the native layer is ready.
        if (!NativeInit.isInited()) {
            return;
        }
        YLog.i(TAG, "setApplicationForeground " + isForground);
        LogicInterface.setApplicationForeground(isForground);
    }

    /**
     * @see LogicInterface#videoEngineStatus(boolean)
     */
    public void enableVideoEngine(boolean videoEngineStatus) {
        PerformanceTrack.startTrack("enableVideoEngine");
        // Before native init this only logs, leaving the engine state unchanged.
        if (NativeInit.isInited()) {
            LogicInterface.videoEngineStatus(videoEngineStatus);
        } else {
            YLog.e(TAG, "enableVideoEngine when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("enableVideoEngine");
    }

    /**
     * 自动获取需要的摄像头方向
     *
     * @see LogicInterface#UpdateCapturedOrientationAuto()
     */
    public void updateCameraOrientation() {
        PerformanceTrack.startTrack("updateCameraOrientation");
        if (NativeInit.isInited()) {
            LogicInterface.UpdateCapturedOrientationAuto();
        } else {
            YLog.e(TAG, "updateCameraOrientation when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("updateCameraOrientation");
    }

    /**
     * 设备摄像头方向
     *
     * @see LogicInterface#UpdateCapturedOrientation(int)
     */
    public void updateCameraOrientation(int orientation) {
        PerformanceTrack.startTrack("updateCameraOrientation2");
        if (NativeInit.isInited()) {
            YLog.i(TAG, "updateCameraOrientation2 " + orientation);
            LogicInterface.UpdateCapturedOrientation(orientation);
        } else {
            YLog.e(TAG, "updateCameraOrientation2 when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("updateCameraOrientation2");
    }

    public void mediaChannelCtl() {
        // Does nothing when there is no session.
        if (currentCallSession != null) {
            YLog.i(TAG, "mediaChannelCtl " + currentCallSession.getId());
            LogicManager.mediaChannelCtl(currentCallSession.getId());
        }
    }

    /**
     * Returns false without a session; otherwise it returns whatever ModelUtil.isSuccess reports
     * for the switch response.
     */
    public boolean switchMediaType(boolean isVideo) {
        PerformanceTrack.startTrack("switchMediaType");
        if (currentCallSession == null) {
            YLog.e(TAG, "switchMediaType error : session is null!");
            return false;
        }
        YLog.i(TAG, "switchMediaType isVideo : " + isVideo);
        SwitchAudioAndVideoCallsResponse result = LogicManager.switchAudioAndVideoCalls(currentCallSession.getId(), isVideo);
        PerformanceTrack.endTrackWithWarning("switchMediaType");
        return ModelUtil.isSuccess(result);
    }

    /**
     * Uses the cached session without refreshing it and returns whether the upgrade request
     * succeeded.
     */
    public boolean upgradeTalkToConference(ArrayList<String> invitees, boolean isVideoCall) {
        CallSession session = getCacheSession();
        if (session == null) {
            YLog.e(TAG, "upgradeToConf CallSession is null");
            return false;
        }
        YLog.e(TAG, "upgradeToConf");
        return ModelUtil.isSuccess(LogicManager.upgradeToConf(session.getId(), isVideoCall, invitees));
    }

    /**
     * @see LogicInterface#getCameraState()
     */
    public boolean getCameraMuteState() {
        // Returns false before native init, so an uninitialised engine reads as not muted.
        if (NativeInit.isInited()) {
            return LogicInterface.getCameraState() == CallManager.CAMERA_STATE_MUTE;
        }
        YLog.e(TAG, "getCameraMuteState when native is not inited!");
        return false;
    }

    /**
     * Resets the native camera and then re-applies automatic orientation; that second step only
     * logs when native is not initialised.
     */
    public void resetCamera() {
        YLog.i(TAG, "resetCamera");
        PerformanceTrack.startTrack("resetCamera");
        LogicInterface.resetCamera();
        updateCameraOrientation();
        PerformanceTrack.endTrackWithWarning("resetCamera");
    }

    /**
     * With no cameras it returns without setting mCameraInit. With one camera it selects that
     * camera and also leaves the flag false, so later calls repeat the work. With several cameras
     * it selects the first device of the wanted type and sets the flag even when no device
     * matched.
     */
    public synchronized void cameraInit(int id) {
        if (mCameraInit) {
            return;
        }
        PerformanceTrack.startTrack("cameraInit");
        cameraDevice[] devices = LogicInterface.getCameraList();
        if (devices == null || devices.length == 0) {
            YLog.e(TAG, "cameras == null || cameras.length == 0");
            PerformanceTrack.endTrackWithWarning("switchCamera");
            return;
        }
        if (devices.length == 1) {
            LogicInterface.switchCamera(devices[0].m_strName);
            PerformanceTrack.endTrackWithWarning("cameraInit");
            return;
        }

        YLog.i(TAG, "cameraInit " + id);
        int type;
        // CAMERA_FACING_BACK maps to device type 0. The default case sits just above the front
        // case without a break, so it falls through into the type 1 assignment.
        switch (id) {
            case CAMERA_FACING_BACK:
                type = 0;
                break;
            default:
                YLog.e(TAG, "cameraInit error id " + id);
                // unknown ids fall back to the front camera
            case CAMERA_FACING_FRONT:
                type = 1;
                break;
        }
        // currentCameraId stores the requested id, not the type. An id of 2 selects a type-1
        // device but stores 2, so the next switchCamera() call moves to the front camera.
        for (cameraDevice camera : devices) {
            if (camera.m_iType == type) {
                YLog.i(TAG, "native switch camera to " + camera.m_strName);
                LogicInterface.switchCamera(camera.m_strName);
                currentCameraId = id;
                break;
            }
        }
        mCameraInit = true;
        PerformanceTrack.endTrackWithWarning("cameraInit");
    }

    /**
     * Toggles front to back; any other stored id, back included, switches to front.
     */
    public void switchCamera() {
        switchCamera(currentCameraId == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT);
    }

    /**
     * Unlike cameraInit, this runs on every call. Each path that finds a camera ends with
     * automatic orientation and resetCamera, and the empty-list path still calls resetCamera.
     */
    public void switchCamera(int id) {
        PerformanceTrack.startTrack("switchCamera");
        cameraDevice[] devices = LogicInterface.getCameraList();
        if (devices == null || devices.length == 0) {
            YLog.e(TAG, "cameras == null || cameras.length == 0");
            PerformanceTrack.endTrackWithWarning("switchCamera");
            LogicInterface.resetCamera();
            return;
        }
        if (devices.length == 1) {
            LogicInterface.switchCamera(devices[0].m_strName);
            LogicInterface.UpdateCapturedOrientationAuto();
            LogicInterface.resetCamera();
            PerformanceTrack.endTrackWithWarning("switchCamera");
            return;
        }

        YLog.i(TAG, "switchCamera " + id);
        // unknown ids keep the front camera type
        int type = 1;
        switch (id) {
            case CAMERA_FACING_BACK:
                type = 0;
                break;
            case CAMERA_FACING_FRONT:
                type = 1;
                break;
            default:
                YLog.e(TAG, "switchCamera error id " + id);
        }
        // Takes the first device of the wanted type. If none matches, nothing is switched and
        // currentCameraId keeps its previous value.
        for (cameraDevice camera : devices) {
            if (camera.m_iType == type) {
                YLog.i(TAG, "native switch camera to " + camera.m_strName);
                LogicInterface.switchCamera(camera.m_strName);
                LogicInterface.UpdateCapturedOrientationAuto();
                LogicInterface.resetCamera();
                currentCameraId = id;
                break;
            }
        }
        PerformanceTrack.endTrackWithWarning("switchCamera");
    }

    /**
     * Returns 0 for a null or empty camera list.
     */
    public int getCameraCount() {
        PerformanceTrack.startTrack("getCameraCount");
        int count = 0;
        cameraDevice[] devices = LogicInterface.getCameraList();
        if (devices == null || devices.length == 0) {
            YLog.e(TAG, "cameras == null || cameras.length == 0");
        } else {
            count = devices.length;
        }
        PerformanceTrack.endTrackWithWarning("getCameraCount");
        return count;
    }

    public boolean isHoldByHim() {
        return holdByHim;
    }

    /**
     * Acts only on a change and calls onHold directly on the calling thread for each listener,
     * bypassing any Handler registered for it.
     */
    public void simulateHold(final boolean hold) {
        if (holdByHim == hold) {
            return;
        }
        holdByHim = hold;
        for (CallListener lsnr : lsnrs) {
            lsnr.onHold(hold);
        }
    }

    public boolean isMuteByHim() {
        return muteByHim;
    }

    /**
     * Only a changed value is notified, and it goes through postToMainThread; repeating the same
     * value does nothing.
     */
    public void simulateMuteByHim(final boolean mute) {
        if (muteByHim == mute) {
            return;
        }
        muteByHim = mute;
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.onMuteByHim(mute);
            }
        });
    }

    public boolean hasScreenShare() {
        return screenShare.get();
    }

    /**
     * Each callback reads the flag when it runs, so a handler-posted callback can see a later
     * value than the one set here.
     */
    public void simulateScreenShare(final boolean shared) {
        if (shared == screenShare.get()) {
            return;
        }
        screenShare.set(shared);
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.onScreenShare(screenShare.get());
            }
        });
    }

    /**
     * Compares the raw mState code; isTalking uses 3 and isOutgoing uses 1 or 2.
     */
    public boolean isIncoming() {
        return mState == 5;
    }

    public boolean isTalking() {
        return mState == 3;
    }

    public boolean isVideo() {
        if (currentCallSession != null) {
            return currentCallSession.isVideoTalking;
        } else {
            return false;
        }
    }

    /**
     * Reports supportVideo, which convertCall only ever raises to true and never clears.
     */
    public boolean isVideoIncoming() {
        if (currentCallSession != null) {
            YLog.e(TAG, "isVideoIncoming " + currentCallSession.supportVideo);
            return currentCallSession.supportVideo;
        }
        return false;
    }

    /**
     * Needs a non-null currentCallSession. Returns 0 when the conference API gives a null list.
     */
    public int getMeetingMemberCount() {
        String[] list = YMSConferenceAPI.getMemberList(currentCallSession.getId());
        if (list == null) {
            return 0;
        }
        return list.length;
    }

    /**
     * Returns 0 when there is no session, no meeting info or no own-member entry.
     */
    public int getMeetingRole() {
        if (currentCallSession == null || meetingInfo == null || meetingInfo.me == null) {
            return 0;
        }
        return meetingInfo.me.role;
    }

    /**
     * False without a session or when the response fails; otherwise the interactive-broadcast flag
     * from the response body.
     */
    public boolean isBroadcastMeeting() {
        if (currentCallSession == null) {
            YLog.e(TAG, "isBroadcastMeeting currentSession is null!");
            return false;
        }
        IsBroadcastConfResponse response = LogicManager.isBroadcastConf(currentCallSession.getId());
        if (ModelUtil.isSuccess(response)) {
            return response.getBody().getBInteractiveBroadcastConf();
        }
        return false;
    }

    public boolean isOutgoing() {
        return mState == 1 || mState == 2;
    }

    /**
     * Returns true once the native answer call has been issued, and false only when there is no
     * session.
     */
    public boolean answer() {
        if (currentCallSession != null) {
            int id = currentCallSession.getId();
            YLog.i(TAG, "answer " + id);
            PerformanceTrack.startTrack("answer");
            LogicInterface.answer(id);
            PerformanceTrack.endTrackWithWarning("answer");
            return true;
        }
        return false;
    }

    /**
     * Refuses the given id, which need not be the current session's, but only while some session
     * exists. The result is false in both branches.
     */
    public boolean refuseSecondIncomingCall(int id) {
        if (currentCallSession != null) {
            YLog.i(TAG, "refuseSecondIncomingCall " + id);
            PerformanceTrack.startTrack("refuseSecondIncomingCall");
            LogicManager.refuseIncomingCall(id);
            PerformanceTrack.endTrackWithWarning("refuseSecondIncomingCall");
        }
        return false;
    }

    /**
     * Refuses the current session's call; the result is false in both branches.
     */
    public boolean refuse() {
        if (currentCallSession != null) {
            int id = currentCallSession.getId();
            YLog.i(TAG, "refuse " + id);
            PerformanceTrack.startTrack("refuse");
            LogicInterface.refuseCall(id);
            PerformanceTrack.endTrackWithWarning("refuse");
        }
        return false;
    }

    /**
     * Answers the channel call on the cached session with a second argument of false. Returns
     * false without a session or when the request fails.
     */
    public boolean audioPickup() {
        CallSession session = getCacheSession();
        if (session == null) {
            YLog.e(TAG, "answerChannelCall CallSession is null");
            return false;
        }
        return ModelUtil.isSuccess(LogicManager.answerChannelCall(session.getId(), false));
    }

    /**
     * The session is checked once to read the id and again under the instance lock before
     * hangupByMe is marked; the native hangup then uses the id read first. convertCall later
     * overwrites hangupByMe with the native m_bShutdownByLocal value.
     */
    public void hangUp() {
        if (currentCallSession != null) {
            int id = currentCallSession.getId();
            YLog.i(TAG, "hangUp " + id);
            PerformanceTrack.startTrack("hangUp");
            synchronized (this) {
                if (currentCallSession != null) {
                    currentCallSession.hangupByMe = true;
                }
            }
            LogicInterface.hangup(id);
            PerformanceTrack.endTrackWithWarning("hangUp");
        }
    }

    public void mute() {
        // Refreshes the session first, so mute targets the latest native data, and does nothing
        // when there is no session.
        CallSession session = updateSession();
        if (session == null) {
            YLog.e(TAG, "mute failed:session == null");
            return;
        }
        PerformanceTrack.startTrack("mute");
        YLog.i(TAG, "mute " + session.getId());
        LogicInterface.mute(session.getId());
        PerformanceTrack.endTrackWithWarning("mute");
    }

    public void unMute() {
        CallSession session = updateSession();
        if (session == null) {
            YLog.e(TAG, "unMute failed:session == null");
            return;
        }
        PerformanceTrack.startTrack("unMute");
        YLog.i(TAG, "unMute " + session.getId());
        LogicInterface.unMute(session.getId());
        PerformanceTrack.endTrackWithWarning("unMute");
    }

    /**
     * Throttled to once per 2000 ms: calls at 0, 1500 and 2100 ms pass at 0 and 2100 only. The
     * timestamp advances even when native is uninitialised or a call is active, so those attempts
     * also use up the window.
     */
    public synchronized void wakeup() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastWakeupTime < 2000) {
            return;
        }
        mLastWakeupTime = currentTime;
        if (NativeInit.isInited()) {
            if (!isBusy()) {
                PerformanceTrack.startTrack("wakeup");
                YLog.e(TAG, "Sip wakeUpThread");
                LogicInterface.wakeUpThread();
                PerformanceTrack.endTrackWithWarning("wakeup");
            }
        } else {
            YLog.e(TAG, "wakeup Native is not Init");
        }
    }

    /**
     * Re-applies the saved app volume after every mode change.
     */
    public void setAudioMode(int mode) {
        PerformanceTrack.startTrack("setAudioMode");
        YLog.i(TAG, "setAudioMode " + mode);
        LogicInterface.setAudioMode(mode);
        LogicInterface.setVolumn(volumn);
        PerformanceTrack.endTrackWithWarning("setAudioMode");
    }

    /**
     * Only the first character of dtmfStr is sent, and played locally when localPlay is true; an
     * empty string throws StringIndexOutOfBoundsException from charAt(0).
     */
    public void sendDTMF(String dtmfStr, boolean localPlay) {
        CallSession session = updateSession();
        if (session == null) {
            YLog.e(TAG, "sendDTMF failed:session == null");
            return;
        }
        YLog.i(TAG, "sendDTMF " + session.getId() + " key:" + dtmfStr);
        PerformanceTrack.startTrack("sendDTMF");
        LogicInterface.sendDTMF(session.getId(), dtmfStr.charAt(0));
        if (localPlay) {
            LogicInterface.playDTMF(dtmfStr.charAt(0));
        }
        PerformanceTrack.endTrackWithWarning("sendDTMF");
    }

    public void requestSpeak() {
        // Both speak-request calls are silently ignored without a session.
        if (currentCallSession == null) {
            return;
        }
        YLog.i(TAG, "requestSpeak");
        PerformanceTrack.startTrack("requestSpeak");
        YMSConferenceAPI.requestSpeak(currentCallSession.getId());
        PerformanceTrack.endTrackWithWarning("requestSpeak");
    }

    public void cancelRequestSpeak() {
        if (currentCallSession == null) {
            return;
        }
        YLog.i(TAG, "cancelRequestSpeak");
        PerformanceTrack.startTrack("cancelRequestSpeak");
        YMSConferenceAPI.cancelRequestSpeak(currentCallSession.getId());
        PerformanceTrack.endTrackWithWarning("cancelRequestSpeak");
    }

    /**
     * Only attendees and cast viewers can report a raised hand; those role checks already require
     * meetingInfo to be non-null.
     */
    public boolean isHandsUp() {
        if ((isAttendee() || isCastviewer()) && meetingInfo.me != null) {
            return meetingInfo.me.requestSpeak;
        }
        return false;
    }

    public boolean isMuteByServer() {
        // Returns the server-mute flag for attendees and cast viewers only; the log line prints
        // the hand-raise flag, not the mute flag.
        if (meetingInfo != null && (isAttendee() || isCastviewer()) && meetingInfo.me != null) {
            YLog.i(TAG, "isHandsUp : " + meetingInfo.me.requestSpeak);
            return meetingInfo.me.muteByServer;
        }
        return false;
    }

    public boolean isMuteInMeeting() {
        // False unless a session, meeting info and an own-member entry all exist.
        if (currentCallSession != null && meetingInfo != null && meetingInfo.me != null) {
            YLog.i(TAG, "isMuteInMeeting : " + meetingInfo.me.audioMute);
            return meetingInfo.me.audioMute;
        }
        return false;
    }

    public void enableNoiseBlock(boolean enable) {
        PerformanceTrack.startTrack("enableNoiseBlock");
        LogicInterface.setNoiseBlock(enable);
        PerformanceTrack.endTrackWithWarning("enableNoiseBlock");
    }

    public boolean isIceRestarting() {
        return iceRestarting;
    }

    public void disableMemberSpeak(boolean disable) {
        PerformanceTrack.startTrack("disableMemberSpeak");
        if (currentCallSession == null) {
            YLog.e(TAG, "disableMemberSpeak makeCall session is null");
            return;
        }
        // Builds a ConfUserData from this participant's own audio id, id and uri, so the call
        // always targets the local member.
        if (meetingInfo != null && meetingInfo.me != null) {
            ConfUserData userData = new ConfUserData();
            userData.m_nAudioId = meetingInfo.me.audioId;
            userData.m_strId = meetingInfo.me.id;
            userData.m_strUri = meetingInfo.me.uri;
            YMSConferenceAPI.disableMemberSpeak(currentCallSession.getId(), userData, disable);
            PerformanceTrack.endTrackWithWarning("disableMemberSpeak");
        } else {
            YLog.e(TAG, "disableMemberSpeak meetingInfo is null");
        }
    }

    public void disableMemberCamera(boolean disable) {
        PerformanceTrack.startTrack("disableMemberCamera");
        if (currentCallSession == null) {
            YLog.e(TAG, "disableMemberCamera makeCall session is null");
            return;
        }
        // Sends the local member's rpcId as a single-entry list to the video-mute request.
        if (meetingInfo != null && meetingInfo.me != null) {
            ArrayList<String> callIds = new ArrayList<>();
            callIds.add(meetingInfo.me.rpcId);
            LogicManager.muteMemberVideo(currentCallSession.getId(), callIds, disable);
            PerformanceTrack.endTrackWithWarning("disableMemberCamera");
        } else {
            YLog.e(TAG, "disableMemberCamera meetingInfo is null");
        }
    }

    /*----------------------------------------Listener Start----------------------------------------*/

    public synchronized void registerCallListener(CallListener lsnr) {
        // A listener registered here has no Handler, so postToMainThread calls it on the notifying
        // thread.
        if (!lsnrs.contains(lsnr)) {
            lsnrs.add(lsnr);
        }
    }

    /**
     * A handler is stored only on first registration; registering an already-present listener with
     * a handler neither adds nor replaces its handler.
     */
    public synchronized void registerCallListener(CallListener lsnr, Handler handler) {
        if (!lsnrs.contains(lsnr)) {
            lsnrs.add(lsnr);
            if (handler != null) {
                handlerMap.put(lsnr, handler);
            }
        }
        YLog.i(TAG, "registerCallListener size " + lsnrs.size());
    }

    /**
     * Removes the listener and its handler mapping together, so no stale handler stays in the map.
     */
    public synchronized void unregisterCallListener(CallListener lsnr) {
        lsnrs.remove(lsnr);
        handlerMap.remove(lsnr);
    }

    /**
     * Hangs up the current session when a call-finish notice arrives for a session with accountId
     * 1.
     */
    void postCallFinish() {
        if (currentCallSession != null && currentCallSession.accountId == 1) {
            YLog.i(TAG, "postCallFinish when cloud account offline.");
            hangUp();
        }
    }

    void onMediaTypeChangeSuccess(final boolean isVideo, final boolean isRemote) {
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.onMediaTypeChangeSuccess(isVideo, isRemote);
            }
        });
    }

    void notifyMediaTypeChangeFailed(final int result) {
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.onMediaTypeChangeFailed(result);
            }
        });
    }

    /**
     * Returns early if either session is null. Otherwise it reports lecturer and role changes
     * between the two own-member entries, and each callback carries the value read from
     * oldMeetingSession.
     */
    void notifyMeetingInfoChanger(MeetingSession oldMeetingSession, MeetingSession meetingSession) {
        if (oldMeetingSession == null || meetingSession == null) {
            return;
        }

        if (oldMeetingSession.me != null && meetingSession.me.lecturer != oldMeetingSession.me.lecturer) {
            YLog.i(TAG, "Lecturer change : " + oldMeetingSession.me.lecturer);
            final boolean isLecture = oldMeetingSession.me.lecturer;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onConferenceLecturerChange(isLecture);
                }
            });
        } else {
            // Reached both when the old own-member entry is null and when the lecturer flag did
            // not change.
            YLog.e(TAG, "notifyMeetingInfoChanger CurrentCallSession.meetingInfo.me is null");
        }

        if (oldMeetingSession.me != null) {
            if (meetingSession.me.role != oldMeetingSession.me.role) {
                YLog.i(TAG, "Role change : " + oldMeetingSession.me.role);
                final int role = oldMeetingSession.me.role;
                postToMainThread(new Function() {
                    @Override
                    public void doSomething(CallListener lsnr) {
                        lsnr.onConferenceRoleChange(role);
                    }
                });
            }
        }
    }

    /**
     * Empty implementations of every CallListener method, so subclasses override only the events
     * they handle.
     */
    public abstract static class CallAdapter implements CallListener {
        @Override
        public void onCallDataChanged(int id) {
        }

        @Override
        public void onConferenceCallIDReplaced(int callId, int newCallId) {
        }

        @Override
        public void onIncomingCall(CallSession session) {
        }

        @Override
        public void onRingback(CallSession session) {
        }

        @Override
        public void onCallEstablished(CallSession session) {
        }

        @Override
        public void OnStreamRecover() {
        }

        @Override
        public void onCallFinished(CallSession session, int error, int state) {
        }

        @Override
        public void OnAudioEchocancFailed(int code) {
        }

        @Override
        public void onCallFailed(CallSession session, int callId, int error) {
        }

        @Override
        public void onConnecting(CallSession session) {
        }

        @Override
        public void onScreenShareReset() {
        }

        @Override
        public void onScreenShareEstablish() {
        }

        @Override
        public void onIceRestart() {
        }

        @Override
        public void onVideoStreamEnable(boolean enable) {
        }

        @Override
        public void onHold(boolean hold) {
        }

        @Override
        public void onMuteByHim(boolean mute) {
        }

        @Override
        public void onScreenShare(boolean has) {
        }

        @Override
        public void onStreamPackLost() {
        }

        @Override
        public void onCallUpdateToConference() {
        }

        @Override
        public void OnConferenceDescriptUpdate(int id) {
        }

        @Override
        public void onConferenceAudioMuteFailed(int id, boolean mute, int error, String msg) {
        }

        @Override
        public void onConferenceUserUpdate(int id, int type) {
        }

        @Override
        public void onConferenceInviteUserFailed(int id, String msg) {
        }

        @Override
        public void onConferenceUserConnected(boolean connected, String callId) {
        }

        @Override
        public void onConferenceCancelJoin(int id, int duration) {
        }

        @Override
        public void OnConfDeleteFailed(int id, int error) {
        }

        @Override
        public void onVideoSizeChanged(int id, double ratio) {
        }

        @Override
        public void onNetworkEnableChange(boolean enable) {
        }

        @Override
        public void onConferenceLecturerChange(boolean lecturer) {
        }

        @Override
        public void onMediaTypeChangeSuccess(boolean isVideo, boolean isRemote) {
        }

        @Override
        public void onConferenceRoleChange(int role) {
        }

        @Override
        public void onMediaTypeChangeFailed(int error) {
        }
    }

    /**
     * Delivery thread depends on registration: listeners with a Handler run on that handler's
     * thread, others on the thread that raised the event.
     */
    public interface CallListener {
        void onIncomingCall(CallSession session);

        void onConferenceCallIDReplaced(int oldCallId, int newCallId);

        void onRingback(CallSession session);

        void onCallFailed(CallSession session, int callId, int error);

        void onConnecting(CallSession session);

        void onCallEstablished(CallSession session);

        void onCallFinished(CallSession session, int callId, int error);

        void OnAudioEchocancFailed(int code);

        void onScreenShareReset();

        void onScreenShareEstablish();

        void onIceRestart();

        void OnStreamRecover();

        void onVideoStreamEnable(boolean enable);

        void onHold(boolean isHold);

        void onMuteByHim(boolean isMute);

        void onScreenShare(boolean has);

        void onStreamPackLost();

        void onCallUpdateToConference();

        void OnConferenceDescriptUpdate(int id);

        void onConferenceAudioMuteFailed(int id, boolean mute, int error, String msg);

        void onConferenceUserUpdate(int id, int type);

        void onConferenceInviteUserFailed(int id, String msg);

        void onConferenceUserConnected(boolean connected, String callId);

        void onConferenceCancelJoin(int id, int duration);

        void OnConfDeleteFailed(int id, int error);

        void onCallDataChanged(int id);

        void onVideoSizeChanged(int id, double ratio);

        void onNetworkEnableChange(boolean networkEnable);

        void onConferenceLecturerChange(boolean lecturer);

        void onMediaTypeChangeSuccess(boolean isVideo, boolean isRemote);

        void onConferenceRoleChange(int role);

        void onMediaTypeChangeFailed(int mediaTypeUnsupported);
    }

    /**
     * One callback invocation that postToMainThread applies to each registered listener in turn.
     */
    public interface Function {
        void doSomething(CallListener lsnr);
    }

    public synchronized void registerCameraStateListener(CameraStateListener lsnr) {
        if (!cameraStateListeners.contains(lsnr)) {
            cameraStateListeners.add(lsnr);
        }
    }

    public synchronized void unregisterCameraStateListener(CameraStateListener lsnr) {
        cameraStateListeners.remove(lsnr);
    }

    public boolean isCameraAvailable() {
        return mCameraAvailable;
    }

    /**
     * onCompleteLocalVideoEnable is raised by setLocalVideoEnabled on the UI thread.
     */
    public interface CameraStateListener {
        void onCameraStateChanged(boolean available);

        void onCompleteLocalVideoEnable(boolean success);
    }

    /**
     * Raised by updateMeetingSession when meetingInfo first becomes non-null.
     */
    public void notifyCallUpdateToConference() {
        YLog.i(TAG, "notifyCallUpdateToConference");
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                if (lsnr != null) {
                    lsnr.onCallUpdateToConference();
                }
            }
        });
    }

    /*----------------------------------------Listener ED----------------------------------------*/

    class CallStatisticUpdateTask implements Runnable {
        /**
         * Set by stop from the caller's thread; the interrupt sent with it cuts the current sleep
         * short so the loop rechecks this flag promptly.
         */
        private boolean mExit;

        private Thread mThread;

        /**
         * Skips publishing the first non-null sample after each start; it is reset to true when
         * the loop exits.
         */
        private boolean mFirst = true;

        private CallStatisticUpdateTask() {
        }

        /**
         * Starts at most one thread per task object; a restart goes through
         * startCallStatisticUpdateTask, which builds a new task.
         */
        public void start() {
            if (mThread == null) {
                mThread = new Thread(this, "CallStatisticUpdateTask");
                mThread.start();
            }
        }

        public void stop() {
            if (mThread != null) {
                mExit = true;
                mThread.interrupt();
            }
        }

        /**
         * Polls every 2500 ms. A null sample is logged, the first non-null sample is discarded,
         * and each later one updates the cached statistics and signal level, then goes to the
         * listeners on this background thread. With non-null samples at 0, 2.5 and 5 s, only the
         * last two are published.
         */
        @Override
        public void run() {
            YLog.i(TAG, "CallStatisticUpdateTask start");
            while (!mExit) {
                CallStatistic callStatistic = getCallStatistic();
                if (callStatistic == null) {
                    YLog.e(TAG, " getCallStatistic is null!");
                } else if (mFirst) {
                    mFirst = false;
                } else {
                    mCacheCallStatistic = callStatistic;
                    mCachedSignalLevel = callStatistic.getSignalLevel();
                    for (CallStatisticUpdateListener lsnr : callStatisticLsnrs) {
                        if (lsnr != null) {
                            lsnr.onCallStatisticUpdated(callStatistic);
                        }
                    }
                }
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                }
            }
            mFirst = true;
            YLog.i(TAG, "CallStatisticUpdateTask exit");
        }
    }

    public interface CallStatisticUpdateListener {
        void onCallStatisticUpdated(CallStatistic callStatistic);
    }

    /**
     * Runs 10 s after iceRestart. It warns listeners with onStreamPackLost and schedules hangUp 5
     * s later, so an unrecovered loss ends the call about 15 s after the restart. iceRecover
     * removes only this outer task, not a hangUp it has already scheduled.
     */
    private Runnable mHangupTask = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hangUp();
                }
            }, 5000);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onStreamPackLost();
                }
            });
        }
    };

    /**
     * Copies native fields onto the given session. Audio and video talking flags are copied only
     * when saveMedia is true, while the manager-wide isVideoTalking is compared and updated in
     * either case.
     */
    void convertCall(TalkData data, CallSession session, boolean saveMedia) {
        if (data == null) {
            YLog.e(TAG, "convertCall TalkData is null!!");
            return;
        }
        if (session == null) {
            YLog.e(TAG, "convertCall CallSession is null!!");
            return;
        }
        session.isDND = data.m_bDND;
        session.isEncrypt = data.m_isCallEncrypt;
        session.isHold = data.m_bHold;
        session.protocol = data.m_iProtocol;
        session.isMute = data.m_bMute;
        session.isTalking = data.m_isTalking;
        session.accountId = data.m_iAccountID;

        if (saveMedia) {
            session.isAudioTalking = data.m_isAudioTalking;
            session.isVideoTalking = data.m_isVideoTalking;
        }
        // A video change notifies onVideoStreamEnable. Losing video during a screen share also
        // stops the share through the logic adapter for the current session.
        if (isVideoTalking != data.m_isVideoTalking) {
            isVideoTalking = data.m_isVideoTalking;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onVideoStreamEnable(isVideoTalking);
                }
            });
            if (hasScreenShare() && null != currentCallSession) {
                if (!isVideoTalking) {
                    mLogicListnerAdapter.OnScreenShareStop(currentCallSession.id);
                }
            }
        }
        session.remoteName = data.m_strRemoteDisplayName;
        session.remoteNumber = data.m_strRemoteUserName;
        session.state = data.m_iCallState;
        session.hangupByMe = data.m_bShutdownByLocal;
        // supportVideo and audioConfMute are only raised to true here; a later false from native
        // leaves them set.
        if (data.m_bSupportVideo) {
            session.supportVideo = data.m_bSupportVideo;
        }
        if (data.m_bAudioConfMute) {
            session.audioConfMute = data.m_bAudioConfMute;
        }
    }

    void iceRestart() {
        YLog.i(TAG, "OnStreamPackLost");
        // Returns at once while a restart is already in progress.
        if (iceRestarting) {
            return;
        }
        // Needs a non-null cached session. Only accountId 1 sessions mark the restart, request
        // media channel control and notify onIceRestart, but every session gets the delayed
        // hang-up task scheduled.
        if (getCacheSession().accountId == 1) {
            iceRestarting = true;
            mediaChannelCtl();
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onIceRestart();
                }
            });
        }
        mHandler.postDelayed(mHangupTask, 10000);
    }

    void iceRecover() {
        // Removes every pending post of the outer hang-up task, clears the restart flag and
        // reports the recovery.
        mHandler.removeCallbacks(mHangupTask);
        iceRestarting = false;
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener lsnr) {
                lsnr.OnStreamRecover();
            }
        });
    }

    public void networkChange(boolean enable) {
        // Ignored unless isTalking, so networkEnable keeps its previous value outside an active
        // call.
        if (isTalking()) {
            YLog.i(TAG, "networkChange " + enable);
            networkEnable = enable;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener lsnr) {
                    lsnr.onNetworkEnableChange(networkEnable);
                }
            });
        }
    }

    /**
     * Listeners with a Handler run on that handler's thread, and any exception they throw is
     * caught and logged. Listeners without one run synchronously on the caller's thread, where an
     * exception propagates and skips the remaining listeners.
     */
    void postToMainThread(final Function f) {
        for (int i = 0; i < lsnrs.size(); i++) {
            final CallListener lsnr = lsnrs.get(i);
            if (lsnr != null) {
                if (handlerMap.containsKey(lsnr)) {
                    handlerMap.get(lsnr).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                f.doSomething(lsnr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                YLog.e(TAG, "postToMainThread err : " + lsnr + " - " + e.getLocalizedMessage());
                            }
                        }
                    });
                } else {
                    f.doSomething(lsnr);
                }
            }
        }
    }

    /**
     * Keeps the previous meetingInfo when ScheduleManager returns null, so this method never sets
     * it back to null. The first change from null to non-null raises notifyCallUpdateToConference:
     * null to A notifies, A to B stays quiet, and B to null keeps B and logs.
     */
    public synchronized void updateMeetingSession() {
        if (currentCallSession == null) {
            YLog.e(TAG, "updateMeetingSession currentCallSession is null!");
            return;
        }
        MeetingSession prevMeetingSession = meetingInfo;
        MeetingSession nowMeetingSession = ScheduleManager.getInstance().getMeetingSession(currentCallSession.getId());
        if (nowMeetingSession != null) {
            meetingInfo = nowMeetingSession;
        }
        if (prevMeetingSession != null && nowMeetingSession == null) {
            YLog.e(TAG, "updateMeetingSession error new MeetingSession is null!");
        }
        if (meetingInfo != null && prevMeetingSession == null) {
            getInstance().notifyCallUpdateToConference();
        }
    }

    public int getProtocol() {
        // Returns 0 when there is no session.
        if (currentCallSession == null) {
            YLog.e(TAG, "getProtocol currentCallSession is null!");
            return 0;
        }
        return currentCallSession.protocol;
    }

    public MeetingSession getMeetingInfo() {
        return meetingInfo;
    }

    /**
     * Has a side effect: it records in the isMeeting field that the current call is a meeting, and
     * makeCall resets that field.
     */
    public synchronized boolean isMeeting() {
        if (meetingInfo != null) {
            isMeeting = true;
            return true;
        }
        return false;
    }

    public boolean isMeetingLastCall() {
        return isMeeting;
    }

    /**
     * Compares the raw conferencePattern code; isAchotMeeting does the same with 1.
     */
    public boolean isDemonstrator() {
        return meetingInfo != null && meetingInfo.conferencePattern == 3;
    }

    public boolean isAchotMeeting() {
        return meetingInfo != null && meetingInfo.conferencePattern == 1;
    }

    /**
     * isPresenter, isAttendee and isCastviewer compare role codes 1, 2 and 3. They require
     * meetingInfo.me to be non-null whenever meetingInfo is set.
     */
    public boolean isPresenter() {
        if (meetingInfo != null) {
            return meetingInfo.me.role == 1;
        }
        return false;
    }

    public boolean isLecture() {
        if (meetingInfo != null) {
            return meetingInfo.me.lecturer;
        }
        return false;
    }

    public boolean isAttendee() {
        if (meetingInfo != null) {
            return meetingInfo.me.role == 2;
        }
        return false;
    }

    public boolean isCastviewer() {
        if (meetingInfo != null) {
            return meetingInfo.me.role == 3;
        }
        return false;
    }

    /**
     * True for joinState 2 or 3; false when there is no meeting info or own-member entry.
     */
    public boolean isWaitingInLobby() {
        if (getMeetingInfo() == null || getMeetingInfo().me == null) {
            return false;
        }
        return getMeetingInfo().me.joinState == 3 || getMeetingInfo().me.joinState == 2;
    }

    /**
     * Matches when the participant's staffId ends with organizerStaffId, so a staffId of dept-42
     * matches an organizer id of 42. A null or empty own staffId returns false.
     */
    public boolean isMeetingCreator() {
        if (meetingInfo == null || meetingInfo.me == null || TextUtils.isEmpty(meetingInfo.me.staffId)) {
            return false;
        }
        return meetingInfo.me.staffId.endsWith(meetingInfo.organizerStaffId);
    }
}
