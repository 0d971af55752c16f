package com.lanvilio.common.listener;

/**
 * Notified by ScheduleManager of meeting schedule events; each one does nothing unless overridden.
 */
public abstract class MeetingListener {

    /** The schedule list could not be loaded. */
    public void onGetScheduleFail() {
    }

    /** The schedule list was loaded. */
    public void onGetScheduleSuccess() {
    }

    /** A meeting changed; msgID names the change ("MM_MEETING_REMOVEED", "MM_DUE_NOTIFY", ...). */
    public void onYMSMeetingChanged(String msgID, String meetID, String scheduleId) {
    }
}
