package com.lanvilio.common.data;

import nortaDex.YMSMemberData;

/**
 * The current conference as ScheduleManager.getMeetingSession reads it from the engine: subject,
 * organiser, who joined or left last, the local member (me) and the pending join requests.
 * conferencePattern: 1 conference, 3 broadcast.
 */
public class MeetingSession {

    /** The local member of the conference. role 1 is the presenter. */
    public static class MeetingMember {
        /**
         * A number here (1 presenter), while MeetMember.role holds a name such as "CUR_PRESENTER";
         * the two cannot be compared directly.
         */
        public int role;
        public int joinState;
        public String name;
        public String uri;
        public String id;
        public int audioId;
        public boolean audioMute;
        public boolean requestSpeak;
        public boolean muteByServer;
        public boolean lecturer;
        public boolean muteSpeakerByServer;
        public String staffId;
        public String rpcId;
    }

    /** Someone waiting to be let into the conference. */
    public static class RequestJoinUser {
        public int sessionId;
        public String userName;
    }

    public int id;
    public MeetingMember me;
    /**
     * Values other than 1 and 3 have no meaning given here.
     */
    public int conferencePattern;
    public String lastJoinedUser;
    public String lastLeaveUser;
    public String lastJoinedUserId;
    public String lastLeaveUserId;
    public String subject;
    public String number;
    public String uri;
    public String mcuUri;
    public String organizerUri;
    public String organizer;
    public String organizerStaffId;
    public String inviter;
    public String joinPassword;
    /**
     * The arrays stay null until filled; nothing here gives them an empty default, so check before
     * iterating.
     */
    public String[] inviteMemberList;
    public YMSMemberData[] listMember;
    public RequestJoinUser[] requstJoinList;

    public int getId() {
        return id;
    }
}
