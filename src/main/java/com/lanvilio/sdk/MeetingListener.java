package com.lanvilio.sdk;

/**
 * The app's listener of scheduled meeting changes.
 */
public interface MeetingListener {
    /**
     * Each meeting callback names both the meeting id and the schedule id.
     */
    void onMeetingDelete(String meetingId, String scheduleId);

    void onMeetingDetailUpdate(String meetingId, String scheduleId);

    void onMeetingEnd(String meetingId, String scheduleId);

    void onMeetingStart(String meetingId, String scheduleId);

    void onMeetingListUpdate();
}
