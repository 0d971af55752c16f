package nortaDex;

/**
 * Stand-in for the video engine's conference interface (native in the engine library, which can't
 * be had here). It answers as an engine with no meeting server connection: no conference can be
 * created, joined or changed, no schedule is known and no member list exists.
 */
public class YMSConferenceAPI {
    /** No conference without a server: the failed call id. */
    private static final int NO_CALL = -1;

    public static int createConference(String[] uris, boolean isSpecifiedAccount) {
        return NO_CALL;
    }

    public static int joinConference(String number, String password, String server, String type) {
        return NO_CALL;
    }

    public static int rejoinConference(String number, String password, String server, String type) {
        return NO_CALL;
    }

    public static int upgradeTalkToConference(int callId) {
        return NO_CALL;
    }

    public static int finishConference(int callId) {
        return NO_CALL;
    }

    public static boolean inviteMember(int callId, String[] members, boolean newProtocol) {
        return false;
    }

    public static boolean audioToVideo(int callId) {
        return false;
    }

    public static boolean videoToAudio(int callId) {
        return false;
    }

    public static void requestSpeak(int callId) {
    }

    public static void cancelRequestSpeak(int callId) {
    }

    public static void disableMemberSpeak(int callId, ConfUserData member, boolean disable) {
    }

    public static boolean findRequestSession(int callId, int sessionId, ConfRequestJoinData data) {
        return false;
    }

    public static boolean acceptJoinConferenceRequest(int callId, int sessionId) {
        return false;
    }

    public static boolean ignoreJoinConferenceRequest(int callId, int sessionId) {
        return false;
    }

    public static String[] getMemberList(int callId) {
        return new String[0];
    }

    public static String[] getPreviousJoinedMemberList(int callId) {
        return new String[0];
    }

    public static String getConferenceLastJoineUser(int callId, boolean withTime) {
        return "";
    }

    public static String getConferenceLastLeaveUser(int callId, boolean withTime) {
        return "";
    }

    public static dataConfCallProperty getConfCallProperty(int callId) {
        return null;
    }

    public static MeetingScheduleInfo[] getMeetingScheduleInfoList() {
        return new MeetingScheduleInfo[0];
    }

    public static MeetingSchedule getScheduleInfoById(String meetingId, String scheduleId) {
        return null;
    }

    public static MeetingDescript getMeetingDesc(String meetingId, String scheduleId) {
        return null;
    }

    public static int getUnreadScheduleCnt() {
        return 0;
    }

    public static boolean ignoreThisSchedule(String meetingId, String scheduleId) {
        return false;
    }

    public static boolean setMeetingToReaded(String meetingId, String scheduleId) {
        return false;
    }
}
