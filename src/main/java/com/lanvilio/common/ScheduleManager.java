/*
 * Singleton front end for conference work: it calls the native YMSConferenceAPI for calls,
 * invitations and scheduled meetings, and sends request/response queries through LogicManager and
 * LogicTask for join history, member control, messages, layout and lobby actions. Native
 * meeting-change events come in through one event object, which the constructor registers. That
 * object passes each event to every registered MeetingListener, and postMeetingChangeNotify and a
 * main-looper Handler reuse it to announce when the next scheduled meeting starts. Most in-meeting
 * operations read the cached CallSession from CallManager and return false, an empty list or null
 * when none exists. Conference-wide flags and counters are held in fields that only
 * updateConfGlobal refreshes. Schedule records become Meeting objects whose state and join
 * permission are computed against the current clock.
 */
package com.lanvilio.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.ConfShareInfo;
import com.lanvilio.common.data.ConferenceHistory;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.data.ConferenceTimeInfo;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.MeetingMember;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.common.data.ServicePropertiesInfo;
import com.lanvilio.common.listener.MeetingListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.LogicUtils;
import com.lanvilio.utils.ThreadPool;
import com.lanvilio.utils.TimeUtils;
import com.lanvilio.vcm.logic.request.IsSupportMeetNowRequest;
import com.lanvilio.vcm.logic.request.IsSupportShceduleRequest;
import com.lanvilio.vcm.logic.response.GetChangeMemberInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfGlobalInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfIDHistoryResponse;
import com.lanvilio.vcm.logic.response.GetConfMsgListResponse;
import com.lanvilio.vcm.logic.response.GetConfShareInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfTimeInfoResponse;
import com.lanvilio.vcm.logic.response.GetEntityByMeetingIDResponse;
import com.lanvilio.vcm.logic.response.GetMeetingResourceInfoResponse;
import com.lanvilio.vcm.logic.response.GetMemberInfoListResponse;
import com.lanvilio.vcm.logic.response.IsSupportMeetNowResponse;
import com.lanvilio.vcm.logic.response.IsSupportShceduleResponse;
import com.lanvilio.vcm.logic.response.JoinConfByConfIDResponse;
import com.lanvilio.vcm.logic.util.LogicManager;
import com.lanvilio.vcm.logic.util.LogicTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nortaDex.ConfRequestJoinData;
import nortaDex.MeetingDescript;
import nortaDex.MeetingSchedule;
import nortaDex.MeetingScheduleInfo;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.YMSConferenceAPI;
import nortaDex.YMSMemberData;
import nortaDex.YlLog;
import nortaDex.dataConfCallProperty;

public class ScheduleManager {
    /**
     * Layout names used by modifyConferenceLayout; the empty NONE value takes the same branch
     * there as Equality or any unrecognised string.
     */
    public final static String SIP_VIDEO_LAYER_NONE = "";                       //视频画面布局-不设置
    public final static String SIP_VIDEO_LAYER_EXCLUSIVE = "Exclusive";         //视频画面布局-指定画面
    public final static String SIP_VIDEO_LAYER_SPEECHEXCITATION = "SpeechExcitation";//视频画面布局-发言激励
    public final static String SIP_VIDEO_LAYER_EQUALITY = "Equality";           //视频画面布局-多画面均分
    public static final String TAG = "ScheduleManager";
    /**
     * Created lazily by getInstance under the class lock; nothing here clears it, so the listener
     * list and cached conference values persist with this one instance.
     */
    private static ScheduleManager mInstance;

    /**
     * Copy-on-write, so event dispatch can iterate while other threads register or unregister;
     * each dispatch walks a snapshot, so a listener removed mid-dispatch may still receive that
     * one event.
     */
    private List<MeetingListener> mMeetingListeners = new CopyOnWriteArrayList<>();
    /**
     * These conference-wide values are written only by updateConfGlobal and read through the
     * getters; a failed refresh or missing session leaves the last successful values in place.
     */
    private AtomicBoolean mConfLock = new AtomicBoolean();//会议是否被锁
    private AtomicInteger mConfBroadcastMemberCount = new AtomicInteger();//广播会议成员的数量
    private AtomicBoolean mConfAllMute = new AtomicBoolean();//会议中是否被全体静音
    private AtomicBoolean mConfAllSilence = new AtomicBoolean();//当前会议所有回话是否禁听
    private AtomicInteger mParticipantCount = new AtomicInteger(); //与会者数量
    private AtomicInteger mInteractiveUserCount = new AtomicInteger();//交互用户数量
    /**
     * Plain field holding whatever layout string the server reported; it stays null until the
     * first successful updateConfGlobal, and modifyConferenceLayout does not update it.
     */
    private String mConfLayerType;    //会议画面布局  SIP_VIDEO_LAYER_NONE | SIP_VIDEO_LAYER_EXCLUSIVE | SIP_VIDEO_LAYER_SPEECHEXCITATION| SIP_VIDEO_LAYER_EQUALITY

    /**
     * Single sink for meeting-change events, used by the native listener, postMeetingChangeNotify
     * and the start Handler, so listener callbacks run on whichever thread invoked it.
     */
    private TalkLogicEvent.YMSMeetingChangedEvent mYmsMeetingChangedEvent =
            new TalkLogicEvent.YMSMeetingChangedEvent() {
                @Override
                public void OnYMSMeetingChanged(String msgID, String meetID, String scheduleID) {
                    YLog.i(TAG, "OnYMSMeetingChanged msgID = " + msgID + " meetID = " + meetID + " scheduleID = " + scheduleID);
                    // MM_GET_SCHEDULE_FAIL is never forwarded as a plain change; its meetID
                    // selects between the failure and success callbacks instead.
                    if ("MM_GET_SCHEDULE_FAIL".equals(msgID)) {
                        // Only the exact string "1" counts as failure; any other meetID, including
                        // null, is reported as onGetScheduleSuccess.
                        if ("1".equals(meetID)) {
                            for (MeetingListener listener : mMeetingListeners) {
                                listener.onGetScheduleFail();
                            }
                        } else {
                            for (MeetingListener listener : mMeetingListeners) {
                                listener.onGetScheduleSuccess();
                            }
                        }
                    } else {
                        // Every other message ID reaches listeners unchanged with its meeting and
                        // schedule IDs.
                        for (MeetingListener listener : mMeetingListeners) {
                            listener.onYMSMeetingChanged(msgID, meetID, scheduleID);
                        }
                    }
                }
            };

    /**
     * 会议开始处理
     */
    private boolean mIsSettingRunnable = false;
    /**
     * Message code for the delayed start notice. The flag above ensures only one such notice is
     * armed at a time: updateMeetingState sets it when arming, and both the handler and
     * getMeetingScheduleInfoList clear it.
     */
    public static final int MSG_MEETING_START = 200;
    /**
     * Runs on the main thread, and turns the delayed message queued by updateMeetingState into an
     * MM_START_CHANGE event carrying the meeting and schedule IDs from its Bundle.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            YLog.i(TAG, "Post MSG_MEETING_START");
            // Cleared before dispatch so that any updateMeetingState call made during or after the
            // listener callbacks is free to arm a timer for another upcoming meeting.
            mIsSettingRunnable = false;
            Bundle data = message.getData();
            // Routed through the shared event object, so listeners see
            // onYMSMeetingChanged("MM_START_CHANGE", meetingId, scheduledId) just like a native
            // notice.
            mYmsMeetingChangedEvent.OnYMSMeetingChanged("MM_START_CHANGE",
                    data.getString("MeetingId"), data.getString("ScheduledId"));
            return true;
        }
    });

    private CallManager mCallManager;

    /**
     * Runs once, through getInstance; it caches the CallManager singleton that the session-based
     * methods read, and registers the event object with the native listener manager.
     */
    private ScheduleManager() {
        mCallManager = CallManager.getInstance();
        TalkListenerManager.setYMSMeetingChangeListener(mYmsMeetingChangedEvent);
    }

    /**
     * Synchronized so that two threads calling for the first time cannot build two instances and
     * register the native listener twice.
     */
    public synchronized static ScheduleManager getInstance() {
        if (mInstance == null) {
            mInstance = new ScheduleManager();
        }
        return mInstance;
    }

    /**
     * Lets other code inject a change notice; it gets the same handling, including the
     * MM_GET_SCHEDULE_FAIL split, on the caller's thread.
     */
    public void postMeetingChangeNotify(String msgID, String meetID, String scheduleID) {
        mYmsMeetingChangedEvent.OnYMSMeetingChanged(msgID, meetID, scheduleID);
    }

    /**
     * 注册MeetingListener
     *
     * @param listener
     */
    public synchronized void registerMeetingListener(MeetingListener listener) {
        if (listener != null) {
            YLog.i(TAG, "registerMeetingListener " + listener);
        }
        // The contains check keeps each listener registered at most once, so a repeated register
        // call does not produce duplicate callbacks.
        if (!mMeetingListeners.contains(listener)) {
            mMeetingListeners.add(listener);
        }
    }

    /**
     * 注销MeetingListener
     *
     * @param listener
     */
    public synchronized void unregisterMeetingListener(MeetingListener listener) {
        if (listener != null) {
            YLog.i(TAG, "unregisterMeetingListener " + listener);
        }
        // Removing a listener that was never registered leaves the list unchanged.
        mMeetingListeners.remove(listener);
    }

    public void reloadScheduleList(final CallBack<Void, String> callBack) {
        // The native reload runs in Job.run on the ThreadPool; finish maps the Boolean to
        // onSuccess(null) or to onFailure with a fixed message, and does nothing when callBack is
        // null.
        Job<Boolean> job = new Job<Boolean>("reloadScheduleList") {
            @Override
            public Boolean run() {
                return ModelUtil.isSuccess(LogicManager.reloadMeetingShcedule()) ? Boolean.TRUE : Boolean.FALSE;
            }

            @Override
            public void finish(Boolean result) {
                if (callBack == null) {
                    return;
                }
                if (result) {
                    callBack.onSuccess(null);
                } else {
                    callBack.onFailure("reloadScheduleList faild");
                }
            }
        };
        ThreadPool.post(job);
    }

    /**
     * 多方通话呼叫接口
     *
     * @param uri                根据呼叫角色约束  1. 如果自己参会则为多个目标呼叫
     *                           2. 如果自己不参会则会议URI
     * @param isSpecifiedAccount : true : 使用自己默认账号发起会议
     *                           false : 使用指定号码发起会议
     * @return callID
     */
    public int createConference(String[] uri,
                                boolean isSpecifiedAccount) {
        // The native call is bracketed by track calls with the same label; the returned call ID is
        // passed back without any check.
        PerformanceTrack.startTrack("YMS createConference");
        int mCallid = YMSConferenceAPI.createConference(uri, isSpecifiedAccount);
        PerformanceTrack.endTrackWithWarning("YMS createConference");
        return mCallid;
    }

    /**
     * 通话升级为会议
     *
     * @param callid 通话升级为会议并添加人员
     * @return
     */
    public int upgradeTalkToConference(int callid) {
        return YMSConferenceAPI.upgradeTalkToConference(callid);
    }

    /***
     * 通过会议号进行会议加入
     * @param num 会议号码
     * @param pwrd 会议密码
     * @param addr 会议地址(格式为domain:port)
     * @return callID
     */
    public int joinConference(String num,
                              String pwrd,
                              String addr,
                              String type) {
        PerformanceTrack.startTrack("YMS joinConference");
        // The four strings go to the native join unchanged, in the same order; the call ID comes
        // back as returned.
        int mCallid = YMSConferenceAPI.joinConference(num, pwrd, addr, type);
        PerformanceTrack.endTrackWithWarning("YMS joinConference");
        return mCallid;
    }

    public int rejoinConference(String num,
                                String pwrd,
                                String addr,
                                String type) {
        // Same parameters as joinConference but untracked, and it delegates to the native rejoin
        // entry instead.
        return YMSConferenceAPI.rejoinConference(num, pwrd, addr, type);
    }


    /**
     * 邀请人员接口
     *
     * @param callid
     * @param uris   用户号码的URI列表
     * @return
     */
    public boolean inviteMember(int callid, String[] uris, boolean type) {
        PerformanceTrack.startTrack("YMS inviteMember");
        // The buffer exists only for logging; each URI is followed by a comma, so {"a","b"} logs
        // as "a,b,". uris must be non-null, since the loop reads it before the native call.
        StringBuffer sb = new StringBuffer();
        for (String uri : uris) {
            sb.append(uri);
            sb.append(",");
        }
        YLog.i(TAG, "inviteMember callid " + callid + " ; member " + sb.toString());
        boolean result = YMSConferenceAPI.inviteMember(callid, uris, type);
        YLog.i(TAG, "inviteMember result " + result);
        PerformanceTrack.endTrackWithWarning("YMS inviteMember");
        return result;
    }


    /**
     * 邀请IP 入会
     *
     * @param callid
     * @param ip
     * @return
     */
    public boolean inviteIp(int callid, String ip, String protocol, boolean newProtocol) {
        PerformanceTrack.startTrack("YMS inviteMember");
        String[] ips = new String[1];
        // Protocol and address are concatenated with no separator, so any separator must already
        // end the protocol string. The track label is shared with inviteMember, so their timings
        // are recorded under one name.
        ips[0] = protocol + ip;

        StringBuffer sb = new StringBuffer();
        for (String item : ips) {
            sb.append(item);
            sb.append(",");
        }
        YLog.i(TAG, "inviteIp callid " + callid + " ; member " + sb.toString());
        boolean result = YMSConferenceAPI.inviteMember(callid, ips, newProtocol);
        YLog.i(TAG, "inviteIp result " + result);
        PerformanceTrack.endTrackWithWarning("YMS inviteMember");
        return result;

    }

    /**
     * 邀请RTMP 入会
     *
     * @param callid
     * @param rtmp
     * @return
     */
    public boolean inviteRtmp(int callid, String rtmp, String name, boolean newProtocol) {
        PerformanceTrack.startTrack("YMS inviteRtmp");
        // A two-entry array of stream address then name goes through the same native inviteMember
        // used for member URIs, with newProtocol as its flag.
        String[] rtmps = new String[2];
        rtmps[0] = rtmp;
        rtmps[1] = name;

        StringBuffer sb = new StringBuffer();
        for (String item : rtmps) {
            sb.append(item);
            sb.append(",");
        }
        YLog.i(TAG, "inviteRtmp callid " + callid + " ; member " + sb.toString());
        boolean result = YMSConferenceAPI.inviteMember(callid, rtmps, newProtocol);
        YLog.i(TAG, "inviteRtmp result " + result);

        PerformanceTrack.endTrackWithWarning("YMS inviteRtmp");
        return result;
    }

    /**
     * 拒绝会议请求
     *
     * @param callid
     * @param sessionid
     * @return
     */
    @Deprecated
    public boolean ignoreJoinConferenceRequest(int callid, int sessionid) {
        return YMSConferenceAPI.ignoreJoinConferenceRequest(callid, sessionid);
    }

    /**
     * 接受会议请求
     *
     * @param callid
     * @param sessionid
     * @return
     */
    @Deprecated
    public boolean acceptJoinConferenceRequest(int callid, int sessionid) {
        return YMSConferenceAPI.acceptJoinConferenceRequest(callid, sessionid);
    }

    public boolean findRequestSession(int callid, int sessionid, ConfRequestJoinData confrenceData) {
        // The caller's ConfRequestJoinData object is handed to the native lookup together with the
        // call and session IDs; the boolean result is returned as is.
        return YMSConferenceAPI.findRequestSession(callid, sessionid, confrenceData);
    }

    /**
     * 获取会议最新的一个加入者
     * 其中btime=true 返回最新加入者，如果是满员时返回延时最久加入用户信息
     * btime=false 返回的是最新掉线用户
     *
     * @param callid
     * @param btime
     * @return
     */
    public String getConferenceLastJoineUser(int callid, boolean btime) {
        return YMSConferenceAPI.getConferenceLastJoineUser(callid, btime);
    }

    public String getConferenceLastLeaveUser(int callid, boolean btime) {
        return YMSConferenceAPI.getConferenceLastLeaveUser(callid, btime);
    }

    /**
     * 获取与会成员列表
     *
     * @param callid
     * @return
     */
    public String[] getMemberList(int callid) {
        // The result always starts with the local account name, even when the native list is null,
        // and no check removes it if the native list also contains it.
        PerformanceTrack.startTrack("YMS getMemberList");
        String[] result = YMSConferenceAPI.getMemberList(callid);
        List<String> numbers = new ArrayList<>();
        numbers.add(CloudManager.getInstance().getUserName());//把自己的账号放在第一个位置
        if (result != null) {
            // Keeps only the digits between the last colon that is followed by digits and the @
            // sign; for example "sip:1001@host" yields "1001", while an entry with a non-numeric
            // user part such as "sip:abc@host" is dropped.
            Pattern p = Pattern.compile("^\\S+:(\\d+)@+");
            for (String member :
                    result) {
                Matcher m = p.matcher(member);
                if (m.find()) {
                    numbers.add(m.group(1));
                }
            }
        }
        PerformanceTrack.endTrackWithWarning("YMS getMemberList");
        return numbers.toArray(new String[numbers.size()]);

    }

    /**
     * 通话由语音切换为视频
     *
     * @param callid
     * @return true:切换成功 ；false：切换失败
     */
    public boolean audioToVideo(int callid) {
        return YMSConferenceAPI.audioToVideo(callid);
    }

    /**
     * 通话由视频切换为语音
     *
     * @param callid
     * @return true:切换成功 ；false：切换失败
     */
    public boolean videoToAudio(int callid) {
        return YMSConferenceAPI.videoToAudio(callid);
    }


    /**
     * 获取会议列表
     *
     * @return
     */
    public synchronized ArrayList<Meeting> getMeetingScheduleInfoList() {
        PerformanceTrack.startTrack("YMS getMeetingScheduleInfoList");
        MeetingScheduleInfo[] infos = YMSConferenceAPI.getMeetingScheduleInfoList();
        ArrayList<Meeting> list = new ArrayList<>();
        if (infos != null) {
            // Resetting the flag lets this pass re-arm the start timer. The first entry, in native
            // order, that has not yet started replaces any pending notice; later entries cannot
            // arm while the flag is set.
            mIsSettingRunnable = false;
            for (MeetingScheduleInfo info : infos) {
                // Out-of-date schedules are left out of the list and never reach
                // updateMeetingState.
                if (!info.m_bOutOfDate)
                    list.add(convertMeetingScheduleInfo(info));
            }
        }
        YLog.i(TAG, "getMeetingScheduleInfoList size : " + list.size());
        PerformanceTrack.endTrackWithWarning("YMS getMeetingScheduleInfoList");
        return list;
    }

    /**
     * 根据会议ID和时间ID获取会议描述
     *
     * @param meetingId 会议ID
     * @param schuleId  时间ID
     * @return
     */
    public Meeting getMeetingDesc(String meetingId, String schuleId) {
        // Builds from the native description first, then takes start time, state and join
        // permission from getScheduleInfoById, overriding whatever the conversion computed. If no
        // schedule is found, the result is null even when a description exists.
        PerformanceTrack.startTrack("YMS getMeetingDesc");
        MeetingDescript meetingDescript = YMSConferenceAPI.getMeetingDesc(meetingId, schuleId);
        Meeting meeting = convertMeetingDescription(meetingDescript);
        Meeting scheduleInfo = this.getScheduleInfoById(meetingId, schuleId);
        if (scheduleInfo == null) {
            YLog.e(TAG, "getMeetingDesc error mId " + meetingId + " ,sid " + schuleId);
            return null;
        } else if (meeting == null) {
            // A schedule with no description still yields a Meeting carrying only the
            // schedule-derived fields and the two IDs.
            meeting = new Meeting();
        }
        meeting.setStartTime(scheduleInfo.getStartTime());
        meeting.setState(scheduleInfo.getState());
        meeting.setCanJoin(scheduleInfo.isCanJoin());
        meeting.setMeetingId(meetingId);
        meeting.setScheduledId(schuleId);
        PerformanceTrack.endTrackWithWarning("YMS getMeetingDesc");
        return meeting;
    }

    /**
     * 判断账号是否支持即开会
     *
     * @return
     */
    public boolean isSupportMeeting() {
        // Answers false without a query when native code is not initialised or the cloud profile
        // is missing or logged out. A null response or body also yields false.
        if (!NativeInit.isInited()) {
            YlLog.e(TAG, "Call isSupportMeeting native is not init!");
            return false;
        }

        CloudProfile cp = SettingsManager.getInstance().getCloudProfile();

        if (cp == null || !cp.isLoged()) {
            YLog.d(TAG, "isSupportMeeting = false");
            return false;
        }

        PerformanceTrack.startTrack("YMS isSupportMeeting");
        IsSupportMeetNowRequest request = new IsSupportMeetNowRequest();
        request.setParam("");
        IsSupportMeetNowResponse response = LogicTask.query(request, IsSupportMeetNowResponse.class);
        boolean support = (response != null && response.getBody() != null)
                ? response.getBody().getBEnableMeetNow() : false;
        YLog.d(TAG, "isSupportMeeting " + support);
        PerformanceTrack.endTrackWithWarning("YMS isSupportMeeting");
        return support;

    }

    /**
     * 判断账号是否支持日程安排
     *
     * @return
     */
    public boolean isSupportSchedule() {
        PerformanceTrack.startTrack("YMS isSupportSchedule");
        // Same gating and fallback as isSupportMeeting, but it queries the schedule capability
        // flag instead.
        if (!NativeInit.isInited()) {
            YlLog.e(TAG, "Call isSupportSchedule native is not init!");
            return false;
        }

        CloudProfile cp = SettingsManager.getInstance().getCloudProfile();
        YLog.d(TAG, "cp state:" + (cp != null ? cp.state : null));

        if (cp == null || !cp.isLoged()) {
            YLog.d(TAG, "isSupportSchedule = false");
            return false;
        }

        IsSupportShceduleRequest request = new IsSupportShceduleRequest();
        request.setParam("");
        IsSupportShceduleResponse response = LogicTask.query(request,
                IsSupportShceduleResponse.class);
        boolean support = (response != null && response.getBody() != null)
                ? response.getBody().getBEnableShcedule() : false;
        YLog.d(TAG, "isSupportSchedule = " + support);

        PerformanceTrack.endTrackWithWarning("YMS isSupportSchedule");
        return support;
    }

    /**
     * 根据会议ID和时间ID获取Schedule描述
     *
     * @param meetingId 会议ID
     * @param scheduleId  时间ID
     * @return
     */
    public Meeting getScheduleInfoById(String meetingId, String scheduleId) {
        // Fetches the native schedule and description separately. A missing description makes the
        // whole result null even though the schedule exists. Unlike the list path, state here is
        // computed inline and never arms the start timer.
        PerformanceTrack.startTrack("YMS getScheduleInfoById");
        MeetingSchedule schedule = YMSConferenceAPI.getScheduleInfoById(meetingId, scheduleId);
        Meeting meeting = convertMeetingSchedule(schedule);
        if (meeting != null) {
            MeetingDescript meetingDescript = YMSConferenceAPI.getMeetingDesc(meetingId, scheduleId);
            if (meetingDescript == null) {
                YLog.e(TAG, "getScheduleInfoById getMeetingDesc is null " + meetingId + " " + scheduleId);
                return null;
            }
            meeting.setTitle(meetingDescript.m_strSubject);
            meeting.setNumber(meetingDescript.m_strNumber);
            meeting.setFoucusUri(meetingDescript.m_strFocusUri);

            // Native times are epoch seconds, so "now" is divided down to seconds; a meeting
            // beginning in 300 s gives remainSeconds 300.
            long remainSeconds = schedule.m_timeBegin - System.currentTimeMillis() / 1000;
            boolean start = remainSeconds <= 0;
            // Strictly greater, so at exactly the end second the meeting is still not ended.
            boolean end = System.currentTimeMillis() / 1000 > schedule.m_timeEnd;

            if (end) {
                meeting.setState(2);//结束
                meeting.setCanJoin(false);
            } else {
                // State 0 means started and 1 means upcoming. Join is allowed once the truncated
                // whole minutes left fall below the creation lead. With a 10-minute lead, 599 s
                // gives 9 (joinable) and 659 s gives 10 (not joinable). Negative values after the
                // start are always below a non-negative lead.
                meeting.setState(start ? 0 : 1);
                meeting.setCanJoin(remainSeconds / 60 < meetingDescript.m_nCreationMinutesBeforeStart);
            }
        } else {
            YLog.e(TAG, "getScheduleInfoById is null : mId " + meetingId + " , scheduleId " + scheduleId);
        }
        PerformanceTrack.endTrackWithWarning("YMS getScheduleInfoById");

        return meeting;
    }

    /**
     * 获取未读会议数；
     *
     * @return 未读会议数
     */
    public int getUnreadScheduleCnt() {
        PerformanceTrack.startTrack("YMS getUnreadScheduleCnt");
        // The unread count is passed through from the native side without caching.
        int cnt = YMSConferenceAPI.getUnreadScheduleCnt();
        PerformanceTrack.endTrackWithWarning("YMS getUnreadScheduleCnt");
        return cnt;
    }

    /**
     * 设置会议为已读；
     *
     * @param strMeetId
     * @param strScheduleID
     * @return
     */
    public boolean setMeetingToReaded(String strMeetId, String strScheduleID) {
        PerformanceTrack.startTrack("YMS setMeetingToReaded");
        boolean result = YMSConferenceAPI.setMeetingToReaded(strMeetId, strScheduleID);
        PerformanceTrack.endTrackWithWarning("YMS setMeetingToReaded");
        return result;
    }

    /**
     * 忽略当前会议提醒
     *
     * @param meetID
     * @param scheduleID
     * @return
     */
    public boolean ignoreThisSchedule(String meetID, String scheduleID) {
        PerformanceTrack.startTrack("YMS ignoreThisSchedule");
        boolean result = YMSConferenceAPI.ignoreThisSchedule(meetID, scheduleID);
        PerformanceTrack.endTrackWithWarning("YMS ignoreThisSchedule");
        return result;
    }

    /**
     * 查询当前会议是否设置为忽略提醒
     *
     * @param strMeetID
     * @param strScheduleID
     * @return
     */
    public boolean isIgnoreScheduleRemind(String strMeetID, String strScheduleID) {
        PerformanceTrack.startTrack("YMS isIgnoreScheduleRemind");
        // Reads the ignore flag from the native schedule; false when no schedule matches the two
        // IDs.
        MeetingSchedule meetingSchedule = YMSConferenceAPI.getScheduleInfoById(strMeetID, strScheduleID);
        if (meetingSchedule != null)
            return meetingSchedule.m_bIgnoreShcedule;
        PerformanceTrack.endTrackWithWarning("YMS isIgnoreScheduleRemind");
        return false;
    }

    public List<ConferenceHistory> getConfIDHistory() {
        // Always returns a list, empty when the response, its body or its entry list is missing;
        // each entry is copied field by field into a ConferenceHistory.
        GetConfIDHistoryResponse getIDHistoryResponse = LogicManager.getConfIDHistory();
        List<ConferenceHistory> confIDHistorylist = new ArrayList<ConferenceHistory>();
        if (getIDHistoryResponse != null && getIDHistoryResponse.getBody() != null
                && getIDHistoryResponse.getBody().getList() != null) {
            List<GetConfIDHistoryResponse.Body.List> list = getIDHistoryResponse.getBody().getList();
            for (GetConfIDHistoryResponse.Body.List item : list) {
                ConferenceHistory confHistory = new ConferenceHistory();
                confHistory.setConfId(item.getStrConfId());
                confHistory.setOpenCamera(item.getBOpenCamera());
                confHistory.setPassword(item.getStrPassword());
                confHistory.setServer(item.getStrServer());
                confHistory.setOpenMic(item.getBOpenMic());
                confHistory.setType(item.getStrServerType());
                confIDHistorylist.add(confHistory);
            }
        }
        return confIDHistorylist;
    }

    public void deleteConfIDHistory(String confid) {
        // Passes the ID straight to LogicManager; the outcome is not reported to the caller.
        LogicManager.deleteConfIDHistory(confid);
    }

    public int joinConfByConfID(String confId, String password,
                                String server, String type, boolean openCamera, boolean openMic,
                                String jonerName) {
        // LogicManager takes the joiner name third and the server type last, unlike this method's
        // parameter order, so the mapping must be kept when editing either side.
        JoinConfByConfIDResponse joinConfByConfIDResponse = LogicManager
                .joinConfByConfID(confId, password, jonerName, server, openCamera, openMic,
                        type);
        // Stays -1 unless the response's result type is exactly "resultType::SUCCESS" and a body
        // is present; unlike the other methods, success is checked by this string comparison
        // rather than ModelUtil.isSuccess.
        int callId = -1;
        if (joinConfByConfIDResponse != null
                && "resultType::SUCCESS".equals(joinConfByConfIDResponse
                .getResult().getType())
                && joinConfByConfIDResponse.getBody() != null) {
            callId = joinConfByConfIDResponse.getBody().getCallID();
            YLog.d(TAG, "callId = " + callId);
        }
        return callId;
    }

    private Meeting convertMeetingScheduleInfo(MeetingScheduleInfo meetingScheduleInfo) {
        Meeting meeting = new Meeting();

        // The composite id joins meeting and schedule IDs with no separator.
        meeting.setId(meetingScheduleInfo.m_strMeetingId + meetingScheduleInfo.m_strScheduleId);
        meeting.setMeetingId(meetingScheduleInfo.m_strMeetingId);
        meeting.setScheduledId(meetingScheduleInfo.m_strScheduleId);
        // Seconds become milliseconds here; the 1000L literal makes the product long even if the
        // native field is an int.
        meeting.setStartTime(meetingScheduleInfo.m_timeBegin * 1000L);
        meeting.setEndTime(meetingScheduleInfo.m_timeEnd * 1000L);
        meeting.setTitle(meetingScheduleInfo.m_strSubject);
        meeting.setOrganizer(meetingScheduleInfo.m_strOrganizer);
        meeting.setExpire(meetingScheduleInfo.m_bOutOfDate);
        meeting.setNumber(meetingScheduleInfo.m_strNumber);
        meeting.setFoucusUri(meetingScheduleInfo.m_strFocusUri);
        meeting.setAttendePin(meetingScheduleInfo.m_strAttendePin);
        meeting.setPresenterPin(meetingScheduleInfo.m_strPresenterPin);
        meeting.setLastUpdateTime(meetingScheduleInfo.m_timeLastUpdate * 1000L);
        meeting.setReminderMinutesBeforeStart(meetingScheduleInfo.m_nReminderMinutesBeforeStart);
        meeting.setCreationMinutesBeforeStart(meetingScheduleInfo.m_nCreationMinutesBeforeStart);
        meeting.setNew(meetingScheduleInfo.m_bUnread);
        // Computes state and join permission from the millisecond times just set, and may arm the
        // start timer.
        updateMeetingState(meeting);
        return meeting;
    }

    /**
     * Millisecond counterpart of the inline logic in getScheduleInfoById, used by both converters;
     * besides setting state it may queue the one pending start notice.
     */
    public void updateMeetingState(Meeting meeting) {
        // Division truncates toward zero, so 90,700 ms ahead gives 90 s and the delayed notice
        // fires up to a second before the exact start.
        long remainSeconds = (meeting.getStartTime() - System.currentTimeMillis()) / 1000;
        boolean start = remainSeconds <= 0;
        boolean end = System.currentTimeMillis() > meeting.getEndTime();

        if (end) {
            meeting.setState(2);//结束
            meeting.setCanJoin(false);
        } else {
            // Only an upcoming meeting arms the timer, and only when none is armed; removeMessages
            // drops any stale notice so at most one start message is queued.
            if (!start && !mIsSettingRunnable) {
                mIsSettingRunnable = true;
                mHandler.removeMessages(MSG_MEETING_START);
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("MeetingId", meeting.getMeetingId());
                bundle.putString("ScheduledId", meeting.getScheduledId());
                message.setData(bundle);
                message.what = MSG_MEETING_START;
                // Delay example: remainSeconds 90 queues the message 90,000 ms ahead on the main
                // looper.
                mHandler.sendMessageDelayed(message, remainSeconds * 1000);
            }
            meeting.setState(start ? 0 : 1);//0 进行中，1 未开始
            // For example, 299,999 ms ahead gives 299 s and 4 minutes, which is below a 5-minute
            // creation lead, so joining is allowed.
            meeting.setCanJoin(remainSeconds / 60 < meeting.getCreationMinutesBeforeStart());
        }

    }

    /**
     * Returns null for a null schedule and sets no state or join flag; callers that need those
     * compute them.
     */
    private Meeting convertMeetingSchedule(MeetingSchedule meetingSchedule) {
        Meeting meeting = null;
        if (meetingSchedule != null) {
            meeting = new Meeting();
            meeting.setId(meetingSchedule.m_strMeetingId + meetingSchedule.m_strScheduleId);
            meeting.setMeetingId(meetingSchedule.m_strMeetingId);
            meeting.setScheduledId(meetingSchedule.m_strScheduleId);
            meeting.setStartTime(meetingSchedule.m_timeBegin * 1000L);
            meeting.setEndTime(meetingSchedule.m_timeEnd * 1000L);
            meeting.setExpire(meetingSchedule.m_bOutOfDate);
            meeting.setIgnoreRemind(meetingSchedule.m_bIgnoreShcedule);
        }
        return meeting;
    }

    /**
     * Returns null for a null description; otherwise it copies descriptive, member and recurrence
     * fields and finally runs updateMeetingState, which may arm the start timer.
     */
    private Meeting convertMeetingDescription(MeetingDescript meetingDescript) {

        Meeting meeting = null;
        if (meetingDescript != null) {
            meeting = new Meeting();
            meeting.setHasData(meetingDescript.m_bHasData);
            meeting.setTitle(meetingDescript.m_strSubject);
            meeting.setOrganizer(meetingDescript.m_strOrganizer);
            meeting.setNumber(meetingDescript.m_strNumber);
            meeting.setFoucusUri(meetingDescript.m_strFocusUri);
            meeting.setAttendePin(meetingDescript.m_strAttendePin);
            meeting.setPresenterPin(meetingDescript.m_strPresenterPin);
            meeting.setLastUpdateTime(meetingDescript.m_timeLastUpdate);
            meeting.setReminderMinutesBeforeStart(meetingDescript.m_nReminderMinutesBeforeStart);
            meeting.setCreationMinutesBeforeStart(meetingDescript.m_nCreationMinutesBeforeStart);
            ArrayList<MeetingMember> memberList = new ArrayList<>();
            // A null native member list still yields an empty, non-null member list on the
            // Meeting.
            if (meetingDescript.m_listMember != null) {

                for (YMSMemberData data : meetingDescript.m_listMember) {
                    MeetingMember member = new MeetingMember();
                    member.setName(data.m_strName);
                    member.setRole(data.m_strRole);
                    member.setId(data.m_strId);
                    member.setNumber(data.m_strNumber);
                    memberList.add(member);
                }
            }

            meeting.setMemberList(memberList);

            meeting.setPattern(meetingDescript.m_ePattern);
            meeting.setDailyType(meetingDescript.m_iDailyType);
            meeting.setDayOfMonth(meetingDescript.m_iDayOfMonth);
            meeting.setDayOfWeek(meetingDescript.m_eDayOfWeek);
            // Each character must be one decimal digit, so "135" becomes [1, 3, 5]; any other
            // character makes Integer.valueOf throw NumberFormatException. An empty or null string
            // leaves daysOfWeeks unset.
            if (!TextUtils.isEmpty(meetingDescript.m_listDaysOfWeeks)) {
                char[] temp = meetingDescript.m_listDaysOfWeeks.toCharArray();
                int[] daysOfWeeks = new int[temp.length];
                for (int k = 0; k < temp.length; k++) {
                    daysOfWeeks[k] = Integer.valueOf(String.valueOf(temp[k]));
                }
                meeting.setDaysOfWeeks(daysOfWeeks);
            }
            meeting.setDayOfWeekIndex(meetingDescript.m_iDayOfWeekIndex);
            meeting.setInterval(meetingDescript.m_iInterval);
            meeting.setMonthOfYear(meetingDescript.m_iMonthOfYear);
            meeting.setRecurrenceRange(meetingDescript.m_iRecurrenceRange);
            meeting.setHasNoEndDate(meetingDescript.m_bHasNoEndDate);
            meeting.setOccurrences(meetingDescript.m_iOccurrences);
            meeting.setRangeStartDate(meetingDescript.m_strRangeStartDate);
            meeting.setRangeEndDate(meetingDescript.m_strRangeEndDate);
            meeting.setNote(meetingDescript.m_strNote);
            // Locations are joined with a full-width comma, so ["A", "B"] becomes "A，B"; with no
            // locations the address is not set.
            if (meetingDescript.m_listLocations != null && meetingDescript.m_listLocations.length > 0) {
                StringBuilder addressSb = new StringBuilder("");
                for (int i = 0; i < meetingDescript.m_listLocations.length; i++) {
                    //添加显示地址，用逗号分割
                    if (i == 0) {
                        addressSb.append(meetingDescript.m_listLocations[i]);
                    } else {
                        addressSb.append("，").append(meetingDescript.m_listLocations[i]);
                    }
                }
                meeting.setAddress(addressSb.toString());
            }

            updateMeetingState(meeting);
        }

        return meeting;
    }

    /**
     * 获取当前会议的会话
     *
     * @param callid
     * @return
     */
    public MeetingSession getMeetingSession(int callid) {
        PerformanceTrack.startTrack("YMS getMeetingSession");
        // Returns null when the native side has no property for this call; otherwise a fresh
        // MeetingSession filled by convert.
        dataConfCallProperty cp = YMSConferenceAPI.getConfCallProperty(callid);
        if (cp == null) {
            return null;
        }
        MeetingSession session = new MeetingSession();
        convert(cp, session);
        PerformanceTrack.endTrackWithWarning("YMS getMeetingSession");
        return session;
    }

    /**
     * Copies the native call property into the session. The two member arrays are assigned by
     * reference, so the session shares the native arrays rather than holding copies.
     */
    private void convert(dataConfCallProperty cp, MeetingSession session) {
        session.lastJoinedUser = cp.m_strLastJoinedUser;
        session.lastLeaveUser = cp.m_strLastLeaveUser;
        session.lastJoinedUserId = cp.m_strLastJoinedID;
        session.lastLeaveUserId = cp.m_strLastLeaveID;
        session.subject = cp.m_strSubject;
        session.number = cp.m_strNumber;
        session.uri = cp.m_strUri;
        session.mcuUri = cp.m_strMcuUri;
        session.organizerUri = cp.m_strOrganizerUri;
        session.organizer = cp.m_strOrganizer;
        session.organizerStaffId = cp.m_strOrganizerUID;
        session.inviter = cp.m_strInviter;
        session.joinPassword = cp.m_strJoinPassword;
        // me is always created, so callers can read it without a null check; when the native self
        // data is absent its fields keep their defaults and an error is logged.
        session.me = new MeetingSession.MeetingMember();
        if (cp.m_dataMe != null) {
            session.me.role = cp.m_dataMe.m_iRoleUser;
            session.me.joinState = cp.m_dataMe.m_iStaJoin;
            session.me.name = cp.m_dataMe.m_strName;
            session.me.uri = cp.m_dataMe.m_strUri;
            session.me.id = cp.m_dataMe.m_strId;
            session.me.audioId = cp.m_dataMe.m_nAudioId;
            session.me.audioMute = cp.m_dataMe.m_bAudioMute;
            session.me.requestSpeak = cp.m_dataMe.m_bRequestSpeak;
            session.me.muteByServer = cp.m_dataMe.m_bMuteByServer;
            session.me.lecturer = cp.m_dataMe.m_bLecturer;
            session.me.muteSpeakerByServer = cp.m_dataMe.m_bMuteSpeakerByServer;
            session.me.staffId = cp.m_dataMe.m_strUserUID;
            session.me.rpcId = cp.m_dataMe.m_strRpcId;
        } else {
            YLog.e(TAG, "dataConfCallProperty.m_dataMe is null!");
        }
        session.inviteMemberList = cp.m_listInviteMember;
        session.listMember = cp.m_listMember;
        session.conferencePattern = cp.m_iConferencePattern;
        if (cp.m_listRequstJoin != null) {
            // The array is sized to the native length but null entries are skipped without
            // advancing the index, so [a, null, b] becomes [A, B, null] with trailing slots left
            // null.
            session.requstJoinList = new MeetingSession.RequestJoinUser[cp.m_listRequstJoin.length];
            int index = 0;
            for (ConfRequestJoinData data : cp.m_listRequstJoin) {
                if (data == null) {
                    continue;
                }
                MeetingSession.RequestJoinUser user = new MeetingSession.RequestJoinUser();
                user.sessionId = data.m_nSessionId;
                user.userName = data.m_strUserName;
                session.requstJoinList[index++] = user;
            }
        }
    }

    public int finishConference(int callId) {
        YLog.i(TAG, "finishConference : " + callId);
        PerformanceTrack.startTrack("YMS finishConference");
        // The native int result is returned unchanged; this method applies no interpretation to
        // it.
        int result = YMSConferenceAPI.finishConference(callId);
        PerformanceTrack.endTrackWithWarning("YMS finishConference");
        return result;
    }

    /**
     * 获取成员列表信息
     */
    public List<MeetMember> getMeetingMemberList() {
        // Empty when there is no cached session or the request fails; disconnected members and
        // RTMP-type members are left out of the result.
        CallSession session = mCallManager.getCacheSession();
        List<MeetMember> datas = new ArrayList<>();
        if (session == null) {
            YLog.e(TAG, "getMeetingMemberList CallSession is null");
            return datas;
        }
        GetMemberInfoListResponse response = LogicManager.getMemberInfoList(session.getId());
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody() != null && response.getBody().getMemberInfoList() != null) {
                for (GetMemberInfoListResponse.Body.MemberInfoList item : response.getBody().getMemberInfoList()) {
                    MeetMember mm = ModelUtil.convertMeetingMember(item);
                    if (mm != null && !"CJS_DISCONNECTED".equals(mm.staJoin)
                            && !"CMT_RTMP".equals(mm.confMemberType)) {//排除"断开连接"的状态
                        datas.add(mm);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * 是否允许成员发言邀请
     *
     * @param memberIds
     * @param allow
     * @return
     */
    public boolean allowSpeakerRequest(ArrayList<String> memberIds, boolean allow) {
        // Acts on the cached session's ID for all given members; false when no session exists or
        // the request is not a success.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "getMeetingMemberList CallSession is null");
            return false;
        }
        return ModelUtil.isSuccess(LogicManager.allowSpeak(session.getId(), allow, memberIds));
    }

    public boolean allowSpeakerRequest(String memberId, boolean allow) {
        // The single-ID form rejects null or empty IDs before wrapping the ID in a one-element
        // list.
        if (TextUtils.isEmpty(memberId)) {
            YLog.e(TAG, "allowSpeakerRequest userId is null");
            return false;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(memberId);
        return allowSpeakerRequest(ids, allow);
    }

    /**
     * 取消邀请
     *
     * @param sessionId
     * @return
     */
    public boolean cancelInvite(int sessionId) {
        // Uses the given session ID directly, so it needs no cached call session.
        return ModelUtil.isSuccess(LogicManager.cancelInvite(sessionId));
    }

    /**
     * 禁听成员发言
     */
    public boolean disableMemberSpeaker(String member, boolean disable) {
        // Rejects null or empty IDs, then delegates with a one-element list.
        if (TextUtils.isEmpty(member)) {
            return false;
        }

        ArrayList<String> data = new ArrayList<>();
        data.add(member);
        return disableMemberSpeaker(data, disable);
    }


    public boolean disableMemberSpeaker(ArrayList<String> members, boolean disable) {
        // The disable flag applies to every listed member in one request on the cached session.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "disableMemberSpeaker CallSession is null");
            return false;
        }
        YLog.e(TAG, "disableMemberSpeaker");
        return ModelUtil.isSuccess(LogicManager.disableMemberSpeaker(session.getId(), members, disable));
    }

    /**
     * 获取变化的成员信息列表,此接口需要保证最终状态数据完整性；
     */
    public List<MeetMember> getChangeMemberInfo() {
        // Like getMeetingMemberList but for changed members only; it drops disconnected members
        // but keeps RTMP-type ones.
        CallSession session = mCallManager.getCacheSession();
        List<MeetMember> datas = new ArrayList<>();
        if (session == null) {
            YLog.e(TAG, "getMeetingMemberList CallSession is null");
            return datas;
        }
        YLog.e(TAG, "getChangeMemberInfo");
        GetChangeMemberInfoResponse response = LogicManager.getChangeMemberInfo(session.getId());
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody() != null) {
                for (GetChangeMemberInfoResponse.Body.MemberInfoList item : response.getBody().getMemberInfoList()) {
                    MeetMember mm = ModelUtil.convertMeetingMember(item);
                    if (mm != null && !"CJS_DISCONNECTED".equals(mm.staJoin)) {//排除"断开连接"的状态
                        datas.add(mm);
                    }
                }
            }
        }
        return datas;
    }

    /**
     * 获取会议内消息列表
     */
    public List<ConferenceMessage> getConferenceMsgList(int msgType) {
        // Empty when there is no session, the request fails, or the list is empty. Messages that
        // fail conversion are skipped and do not affect header marking.
        CallSession session = mCallManager.getCacheSession();
        List<ConferenceMessage> ret = new ArrayList<>();
        List<GetConfMsgListResponse.Body.ConfMsgList> msgList;
        if (session == null) {
            YLog.e(TAG, "getMeetingMemberList CallSession is null");
            return ret;
        }
        YLog.e(TAG, "getConferenceMsgList");
        GetConfMsgListResponse response = LogicManager.getConfMsgList(session.getId(), msgType);
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody() != null) {
                String dateMsgTime = "";
                boolean isHeadTime = false;
                if (response.getBody().getConfMsgList() != null && response.getBody().getConfMsgList().size() > 0) {
                    msgList = response.getBody().getConfMsgList();
                    for (GetConfMsgListResponse.Body.ConfMsgList item : msgList) {
                        ConferenceMessage message = ModelUtil.convertConferenceMessage(item);
                        if (message != null) {
                            // A message becomes a header when its formatted time differs from the
                            // previous kept message's. Times formatting as X, X, Y, X give headers
                            // true, false, true, true, because only adjacent messages are
                            // compared.
                            String msgTime = TimeUtils.getDateAndTime(message.getBornTime());
                            if (msgTime.equals(dateMsgTime)) {
                                isHeadTime = false;
                            } else {
                                isHeadTime = true;
                                dateMsgTime = msgTime;
                            }
                            message.setHeaderTime(isHeadTime);
                            ret.add(message);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 锁会议
     */
    public boolean lockConference(boolean isLock) {
        // Only sends the request; the cached lock flag read by getConfLock changes only on the
        // next updateConfGlobal.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "lockConference CallSession is null");
            return false;
        }
        YLog.e(TAG, "lockConference callid :" + session.getId() + " " + isLock);
        return ModelUtil.isSuccess(LogicManager.lockConference(session.getId(), isLock));
    }

    /***
     * 会议成员静音
     */
    public boolean memberSilence(ArrayList<String> memberIds, boolean mute) {
        // The mute flag applies to every listed member in one request; there is no single-ID
        // overload for this action.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "memberSilence CallSession is null");
            return false;
        }
        YLog.e(TAG, "memberSilence");
        return ModelUtil.isSuccess(LogicManager.memberSilence(session.getId(), memberIds, mute));
    }

    /**
     * 会议成员角色变更
     */
    public boolean modifyConfRole(String memberId, String role) {
        // Rejects null or empty IDs; the role string is passed through without validation.
        if (TextUtils.isEmpty(memberId)) {
            return false;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(memberId);
        return modifyConfRole(ids, role);
    }

    public boolean modifyConfRole(ArrayList<String> memberId, String role) {
        // One request changes the role of all listed members on the cached session.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "modifyConfRole CallSession is null");
            return false;
        }
        YLog.e(TAG, "modifyConfRole");
        return ModelUtil.isSuccess(LogicManager.modifyConfRole(session.getId(), memberId, role));
    }

    public boolean muteMemberVideo(String memberId, boolean mute) {
        // Rejects null or empty IDs, then delegates with a one-element list.
        if (TextUtils.isEmpty(memberId)) {
            return false;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(memberId);
        return muteMemberVideo(ids, mute);
    }

    public boolean muteMemberVideo(ArrayList<String> memberIds, boolean mute) {
        // The video mute flag applies to all listed members in one request.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "muteMemberVideo CallSession is null");
            return false;
        }
        YLog.e(TAG, "muteMemberVideo");
        return ModelUtil.isSuccess(LogicManager.muteMemberVideo(session.getId(), memberIds, mute));
    }

    /***
     * 移除会议成员
     */
    public boolean removeConfMember(String memberId) {
        // Rejects null or empty IDs, then delegates with a one-element list.
        if (TextUtils.isEmpty(memberId)) {
            return false;
        }
        ArrayList<String> data = new ArrayList<>();
        data.add(memberId);
        return removeConfMember(data);
    }

    public boolean removeConfMember(ArrayList<String> memberIds) {
        // Removes all listed members with one request; false when no session exists or the request
        // fails.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "removeConfMember CallSession is null");
            return false;
        }
        YLog.e(TAG, "removeConfMember");
        return ModelUtil.isSuccess(LogicManager.removeConfMember(session.getId(), memberIds));
    }

    /**
     * 设置会议成员为主持人
     */
    public boolean setMemberLecturer(String memberId, boolean isLecturer) {
        // Rejects null or empty IDs, then delegates with a one-element list.
        if (TextUtils.isEmpty(memberId)) {
            return false;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(memberId);
        return setMemberLecturer(ids, isLecturer);
    }

    public boolean setMemberLecturer(ArrayList<String> memberIds, boolean isLecturer) {
        // The lecturer flag is set or cleared for all listed members in one request.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "setMemberLecturer CallSession is null");
            return false;
        }
        YLog.e(TAG, "setMemberLecturer");
        return ModelUtil.isSuccess(LogicManager.setMemberLecturer(session.getId(), memberIds, isLecturer));
    }

    /**
     * 获取会议时间信息
     */
    public ConferenceTimeInfo getConferenceTimeInfo() {
        // Returns null when there is no session, the request fails, or the body or time info is
        // missing; a filled object is returned only on the full success path.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "getConferenceTimeInfo CallSession is null");
            return null;
        }
        YLog.e(TAG, "setMemberLecturer");
        GetConfTimeInfoResponse response = LogicManager.getConfTimeInfo(session.getId());
        ConferenceTimeInfo ti = new ConferenceTimeInfo();
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody() != null && response.getBody().getConfTimeInfo() != null) {
                YLog.d(TAG, "[begin time:" + response.getBody().getConfTimeInfo().getBookStartTime() + "]");
                YLog.d(TAG, "[end time:" + response.getBody().getConfTimeInfo().getBookEndTime() + "]");
                ti.setBookEndTime(response.getBody().getConfTimeInfo().getBookEndTime());
                ti.setBookStartTime(response.getBody().getConfTimeInfo().getBookStartTime());
                ti.setHasTime(response.getBody().getConfTimeInfo().getBHasTime());
                ti.setStartTime(response.getBody().getConfTimeInfo().getStartTime());
                return ti;
            }
        }
        return null;
    }

    /**
     * 会议RTMP直播信息的获取
     */
    public ServicePropertiesInfo getServicePropertiesInfo(int callId) {
        // Always returns a non-null object. The resource info and the share info come from two
        // independent requests, and either may fail without affecting the other.
        ServicePropertiesInfo pi = new ServicePropertiesInfo();
        GetMeetingResourceInfoResponse resourceInfoResponse =
                LogicManager.getMeetingResourceInfo();
        if (ModelUtil.isSuccess(resourceInfoResponse)) {
            ServicePropertiesInfo.covert(resourceInfoResponse, pi);
        }
        GetConfShareInfoResponse response = LogicManager.getConfRTMPInfo(callId);
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody().getShareInfo() != null && response.getBody().getShareInfo().getListRTMP() != null) {
                // Every non-empty web share URL overwrites the last, so the final one wins; ["u1",
                // "", "u2"] leaves "u2".
                for (GetConfShareInfoResponse.Body.ShareInfo.ListRTMP item : response.getBody().getShareInfo().getListRTMP()) {
                    if (item != null && !TextUtils.isEmpty(item.getStrWebShareUrl())) {
                        pi.setMeetingRtmpUrl(item.getStrWebShareUrl());
                    }
                }
            }
        }
        return pi;
    }

    /**
     * 升级为会议
     */
    public boolean upgradeToConf(ArrayList<String> memberIds, boolean beditMember) {
        // LogicManager takes the edit flag before the member list, the reverse of this method's
        // parameter order.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "upgradeToConf CallSession is null");
            return false;
        }
        YLog.e(TAG, "upgradeToConf");
        return ModelUtil.isSuccess(LogicManager.upgradeToConf(session.getId(),
                beditMember, memberIds));
    }

    public String getEntityByMeetingId(String meetingId) {
        // Failure returns an empty string, which callers cannot tell apart from an empty entity
        // value.
        GetEntityByMeetingIDResponse response = LogicManager.getEntityByMeetingId(meetingId);
        if (ModelUtil.isSuccess(response)) {
            return response.getBody().getStrEntity();
        }
        return "";
    }

    /**
     * Package-private refresh and the only writer of the cached conference fields; all of them are
     * taken from one response. With no session or a failed request it returns and leaves the
     * previous values.
     */
    void updateConfGlobal() {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "updateConfGlobal CallSession is null");
            return;
        }
        GetConfGlobalInfoResponse response = LogicManager.getConfGlobalInfo(session.getId());
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody() != null && response.getBody().getConfGlobalInfo() != null) {
                mConfLock.set(response.getBody().getConfGlobalInfo().getBConferenceLocked());
                mConfAllMute.set(response.getBody().getConfGlobalInfo().getBMemberAllMute());
                mConfBroadcastMemberCount.set(response.getBody().getConfGlobalInfo().getIBroadcastUserCnt());
                mParticipantCount.set(response.getBody().getConfGlobalInfo().getIParticipantCnt());
                mInteractiveUserCount.set(response.getBody().getConfGlobalInfo().getIInteractiveUserCnt());
                mConfLayerType = response.getBody().getConfGlobalInfo().getStrVideoLayout();
                mConfAllSilence.set(response.getBody().getConfGlobalInfo().getBMemberAllSilence());
                YLog.i(TAG, "updateConfGlobal" + " lock " + mConfLock.get() + ",allMute "
                        + mConfAllMute.get() + ",allSilence " + mConfAllSilence.get());
            }
        }
    }

    /**
     * 会议画面布局变更
     */

    public boolean modifyConferenceLayout(String layoutType, String browserId) {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "modifyConferenceLayout CallSession is null");
            return false;
        }
        boolean isRequestOk;
        // Exclusive sends -1 with the given browserId; SpeechExcitation sends 0 with an empty ID;
        // every other value, including NONE and Equality, sends -1 with an empty ID, so browserId
        // is ignored outside Exclusive.
        if (SIP_VIDEO_LAYER_EXCLUSIVE.equals(layoutType)) {//指定画面布局
            isRequestOk = ModelUtil.isSuccess(LogicManager.modifyConferenceLayout(session.getId(), -1, layoutType, browserId, false));
        } else if (SIP_VIDEO_LAYER_SPEECHEXCITATION.equals(layoutType)) {
            isRequestOk = ModelUtil.isSuccess(LogicManager.modifyConferenceLayout(session.getId(), 0, layoutType, "", false));
        } else {
            isRequestOk = ModelUtil.isSuccess(LogicManager.modifyConferenceLayout(session.getId(), -1, layoutType, "", false));
        }
        return isRequestOk;
    }

    public void setConfShareParam(final CallBack<Boolean, String> callBack) {
        // Runs on the ThreadPool; finish always calls onSuccess with the result, even when false,
        // so onFailure is never called and callers must check the Boolean.
        Job<Boolean> job = new Job<Boolean>("setConfShareParam") {
            @Override
            public Boolean run() {
                boolean isSuccess;
                Calendar calendar = Calendar.getInstance();
                // DST_OFFSET is in milliseconds for the default time zone, for example 3600000
                // during a one-hour summer-time shift and 0 otherwise.
                int dstOffset = calendar.get(Calendar.DST_OFFSET);
                String language = LogicUtils.getLanguage();
                isSuccess = ModelUtil.isSuccess(LogicManager.setConfShareParam(true,
                        dstOffset, language));
                if (isSuccess) {
                    return Boolean.TRUE;
                } else {
                    YLog.e(TAG, "setConfShareParam failed!");
                    return Boolean.FALSE;
                }
            }

            @Override
            public void finish(Boolean result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        };
        ThreadPool.post(job);
    }

    public ConfShareInfo getConfShareInfo(int callID) {
        // Returns null when the request fails; on success the conversion is left to ModelUtil.
        GetConfShareInfoResponse response = LogicManager.getConfShareInfo(callID);
        if (ModelUtil.isSuccess(response)) {
            return ModelUtil.convertConfShareInfo(response);
        }
        return null;
    }

    public boolean getConfLock() {
        // Cached value from the last successful updateConfGlobal, not a live query.
        return mConfLock.get();
    }

    /**
     * @return 会议是否全体静音
     */
    public boolean getConfAllMute() {
        return mConfAllMute.get();
    }

    /**
     * @return 获取视频画面布局类型
     */
    public String getConfLayerType() {
        return mConfLayerType;
    }

    public boolean getConfAllSilence() {
        // Cached all-silence flag from the last successful updateConfGlobal.
        return mConfAllSilence.get();
    }

    public int getConfBroadcastMemberCount() {
        // Broadcast member count as of the last successful updateConfGlobal.
        return mConfBroadcastMemberCount.get();
    }

    /**
     * Returns the live counter rather than a snapshot, so its value follows later refreshes, and a
     * caller calling set on it changes what this class holds.
     */
    public AtomicInteger getParticipantCount() {
        return mParticipantCount;
    }

    /**
     * Also the live counter, shared in the same way as the participant count.
     */
    public AtomicInteger getInteractiveUserCount() {
        return mInteractiveUserCount;
    }

    public boolean lobbyDelUser(String userId) {
        // Lobby actions send an operation string, the session's id field and a user list; this
        // single-user form does not check userId, so a null or empty ID is sent as given.
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "lobbyDelUser CallSession is null");
            return false;
        }
        ArrayList<String> users = new ArrayList<>();
        users.add(userId);
        boolean isOk = ModelUtil.isSuccess(LogicManager.setLobbyUserStates("OLU_DEL_LOBBY_USER", session.id, users));
        return isOk;
    }

    public boolean lobbyDelAll() {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "lobbyDelAll CallSession is null");
            return false;
        }
        // The all-user operations pass a null list, so the operation string alone selects every
        // lobby user.
        boolean isOk = ModelUtil.isSuccess(LogicManager.setLobbyUserStates("OLU_DEL_LOBBY_ALL", session.id, null));
        return isOk;
    }

    public boolean lobbyAllowUser(String userId) {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "lobbyAllowUser CallSession is null");
            return false;
        }
        ArrayList<String> users = new ArrayList<>();
        users.add(userId);
        // Same request shape as lobbyDelUser with the allow operation for one user.
        boolean isOk = ModelUtil.isSuccess(LogicManager.setLobbyUserStates("OLU_ALLOW_LOBBY_USER", session.id, users));
        return isOk;
    }

    public boolean lobbyAllowAll() {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "lobbyDelAll CallSession is null");
            return false;
        }
        // Admits every lobby user with a null list, mirroring lobbyDelAll.
        boolean isOk = ModelUtil.isSuccess(LogicManager.setLobbyUserStates("OLU_ALLOW_LOBBY_ALL", session.id, null));
        return isOk;
    }

    public boolean lobbyWaitUser(String userId) {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "lobbyAllowUser CallSession is null");
            return false;
        }
        ArrayList<String> users = new ArrayList<>();
        users.add(userId);
        // Puts one user back into waiting with the same one-element list form as the other
        // single-user lobby actions.
        boolean isOk = ModelUtil.isSuccess(LogicManager.setLobbyUserStates("OLU_WAIT_LOBBY_USER", session.id, users));
        return isOk;
    }

    public boolean lobbyHoldOnAll() {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            YLog.e(TAG, "lobbyDelAll CallSession is null");
            return false;
        }
        // Puts every lobby user on hold with a null list, like the other all-user operations.
        boolean isOk = ModelUtil.isSuccess(LogicManager.setLobbyUserStates("OLU_WAIT_LOBBY_ALL", session.id, null));
        return isOk;
    }


}
