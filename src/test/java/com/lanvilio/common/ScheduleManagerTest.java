package com.lanvilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.listener.MeetingListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import nortaDex.EngineTestSupport;

/** Meeting schedules: the start of an upcoming meeting is announced, and the engine's schedule reports reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {
    /**
     * Records listener calls in the order they arrive. The listener is unregistered before the
     * reset, so the singleton holds no listener from an earlier test.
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
        ScheduleManager.getInstance().unregisterMeetingListener(listener);
        EngineTestSupport.reset();
    }

    @Test
    public void upcomingMeetingIsJoinableEarlyAndAnnouncedWhenItStarts() {
        long now = System.currentTimeMillis();
        // The meeting starts in 90 s with 3 creation minutes (180 s). 90 s is inside that window,
        // so it is joinable while still not started.
        Meeting meeting = meeting("m1", "s1", now + 90_000, now + 3_600_000, 3);
        ScheduleManager.getInstance().updateMeetingState(meeting);
        assertEquals(Meeting.STATE_NOT_START, meeting.getState());
        assertTrue(meeting.isCanJoin());

        // only one start timer at a time: a second upcoming meeting arms none
        ScheduleManager.getInstance().updateMeetingState(meeting("m2", "s2", now + 30_000, now + 3_600_000, 0));
        // 91 s takes the clock one second past m1's start, so exactly one start announcement has
        // fired.
        ShadowLooper.idleMainLooper(91, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("[MM_START_CHANGE m1 s1]", heard.toString());
    }

    @Test
    public void endedMeetingCannotBeJoined() {
        long now = System.currentTimeMillis();
        // The meeting started 2 h ago and ended 1 h ago. Ten creation minutes do not make it
        // joinable.
        Meeting meeting = meeting("m1", "s1", now - 7_200_000, now - 3_600_000, 10);
        ScheduleManager.getInstance().updateMeetingState(meeting);
        assertEquals(Meeting.STATE_OUT_DATE, meeting.getState());
        assertEquals(false, meeting.isCanJoin());
    }

    @Test
    public void enginesScheduleFetchReportsTellFailureFromSuccess() {
        // For this message the second argument carries a result: "1" reports failure and "0"
        // reports success.
        EngineTestSupport.meetingChanged("MM_GET_SCHEDULE_FAIL", "1", "");
        EngineTestSupport.meetingChanged("MM_GET_SCHEDULE_FAIL", "0", "");
        EngineTestSupport.meetingChanged("MM_MEETING_REMOVEED", "m1", "s1");
        // Any other message reaches the listener with its ids unchanged, and the order of calls is
        // kept.
        assertEquals("[fail, success, MM_MEETING_REMOVEED m1 s1]", heard.toString());
    }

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
