/*
 * Robolectric tests of ScheduleManager, NotifyManager and one LogicManager query. Before each test
 * the engine is reset and started and the listener that appends readable strings to heard is
 * registered; tearDown unregisters it and resets. Meetings are built by the meeting helper with
 * times relative to the current clock and passed to updateMeetingState, which sets their state and
 * join flag. Engine reports are injected through EngineTestSupport or NotifyManager.OnNotify, and
 * one test swaps in a shadow of LogicInterface so rpc_call answers with fixed JSON.
 */
package com.lanvilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.common.listener.MeetingListener;
import com.lanvilio.vcm.logic.util.LogicManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import nortaDex.EngineTestSupport;
import nortaDex.LogicInterface;

/** Meeting schedules: the start of an upcoming meeting is announced, the engine's schedule and member-egress reports reach the listeners, and the schedule-support query asks for scheduling. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {
    /**
     * JUnit builds a new test instance for every test, so this list starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();
    private final MeetingListener listener = new MeetingListener() {
        @Override
        public void onGetScheduleFail() {
            heard.add("fail");
        }

        @Override
        public void onGetScheduleSuccess() {
            heard.add("success");
        }

        @Override
        public void onYMSMeetingChanged(String msgID, String meetID, String scheduleId) {
            heard.add(msgID + " " + meetID + " " + scheduleId);
        }
    };

    @Before
    public void start() {
        EngineTestSupport.reset();
        EngineTestSupport.startSdk();
        ScheduleManager.getInstance().registerMeetingListener(listener);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the listener of a finished test from being called by the manager
        // getInstance returns in later tests.
        ScheduleManager.getInstance().unregisterMeetingListener(listener);
        EngineTestSupport.reset();
    }

    @Test
    public void upcomingMeetingIsJoinableEarlyAndAnnouncedWhenItStarts() {
        long now = System.currentTimeMillis();
        // The start is 90 s ahead and creation is 3 minutes before it, so the meeting has not
        // started yet but the test expects it already joinable.
        Meeting meeting = meeting("m1", "s1", now + 90_000, now + 3_600_000, 3);
        ScheduleManager.getInstance().updateMeetingState(meeting);
        assertEquals(Meeting.STATE_NOT_START, meeting.getState());
        assertTrue(meeting.isCanJoin());

        // only one start timer at a time: a second upcoming meeting arms none
        ScheduleManager.getInstance().updateMeetingState(meeting("m2", "s2", now + 30_000, now + 3_600_000, 0));
        // Idling 91 s moves the clock past m1's start at 90 s and also past m2's at 30 s; only m1
        // is expected to be announced.
        ShadowLooper.idleMainLooper(91, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("[MM_START_CHANGE m1 s1]", heard.toString());
    }

    @Test
    public void endedMeetingCannotBeJoined() {
        long now = System.currentTimeMillis();
        // Start two hours ago and end one hour ago, so the meeting is past its end and expected to
        // be out of date.
        Meeting meeting = meeting("m1", "s1", now - 7_200_000, now - 3_600_000, 10);
        ScheduleManager.getInstance().updateMeetingState(meeting);
        assertEquals(Meeting.STATE_OUT_DATE, meeting.getState());
        assertEquals(false, meeting.isCanJoin());
    }

    @Test
    public void enginesScheduleFetchReportsTellFailureFromSuccess() {
        // For MM_GET_SCHEDULE_FAIL the second argument carries the outcome: "1" reaches
        // onGetScheduleFail and "0" onGetScheduleSuccess; other message ids reach
        // onYMSMeetingChanged with all three arguments.
        EngineTestSupport.meetingChanged("MM_GET_SCHEDULE_FAIL", "1", "");
        EngineTestSupport.meetingChanged("MM_GET_SCHEDULE_FAIL", "0", "");
        EngineTestSupport.meetingChanged("MM_MEETING_REMOVEED", "m1", "s1");
        assertEquals("[fail, success, MM_MEETING_REMOVEED m1 s1]", heard.toString());
    }

    @Test
    public void memberEgressResultsReachListenersWithTheirOutcome() {
        ConferenceListener conference = new ConferenceListener() {
            @Override
            public void resultEgressAudio(boolean isSuccess, int result, String userId) {
                heard.add("audio " + isSuccess + " " + result + " " + userId);
            }

            @Override
            public void resultEgressVideo(boolean isSuccess, int result, String userId) {
                heard.add("video " + isSuccess + " " + result + " " + userId);
            }
        };
        NotifyManager.instance().registConferenceLsnr(conference);
        for (int code = 0; code < 4; code++) {
            // lparam codes 0 to 3 select audio success, audio failure, video success and video
            // failure, with the code passed on as result and extradata as userId.
            NotifyManager.instance().OnNotify("MSG_TALK_CONFERENCE_EGRESS_RESULT", "{\"lparam\":" + code + ",\"extradata\":\"u1\"}");
        }
        NotifyManager.instance().unRegistConferenceLsnr(conference);
        assertEquals("[audio true 0 u1, audio false 1 u1, video true 2 u1, video false 3 u1]", heard.toString());
    }

    /** The engine answers whether the account may schedule meetings, and that it may not meet now. */
    @Implements(LogicInterface.class)
    public static class ScheduleOnlyEngine {
        @Implementation
        protected static String rpc_call(String request) {
            // A request naming isSupportShcedule gets scheduling enabled; every other request gets
            // a body with bEnableMeetNow false.
            return request.contains("\"isSupportShcedule\"") ? "{\"body\":{\"bEnableShcedule\":true}}"
                    : "{\"body\":{\"bEnableMeetNow\":false}}";
        }
    }

    /**
     * The Config applies the shadow to this test only, so the query parses the fixed body instead
     * of calling the engine.
     */
    @Test
    @Config(shadows = ScheduleOnlyEngine.class)
    public void scheduleSupportQueryAsksForScheduling() {
        assertTrue(LogicManager.isSupportShcedule().getBody().getBEnableShcedule());
    }

    /**
     * Sets only ids, start and end times and the creation lead in minutes; state and join flag are
     * left for updateMeetingState to fill.
     */
    private static Meeting meeting(String id, String scheduleId, long start, long end, int creationMinutes) {
        Meeting meeting = new Meeting();
        meeting.setMeetingId(id);
        meeting.setScheduledId(scheduleId);
        meeting.setStartTime(start);
        meeting.setEndTime(end);
        meeting.setCreationMinutesBeforeStart(creationMinutes);
        return meeting;
    }
}
