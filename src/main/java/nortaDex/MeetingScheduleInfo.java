package nortaDex;

/**
 * One entry of the meeting schedule list (times in seconds).
 */
public class MeetingScheduleInfo {
    public String m_strMeetingId;
    public String m_strScheduleId;
    /**
     * Seconds, like MeetingSchedule: multiply by 1000 before building a java.util.Date.
     */
    public long m_timeBegin;
    public long m_timeEnd;
    public String m_strSubject;
    public String m_strOrganizer;
    public String m_strNumber;
    public String m_strFocusUri;
    public String m_strAttendePin;
    public String m_strPresenterPin;
    public long m_timeLastUpdate;
    public int m_nReminderMinutesBeforeStart;
    public int m_nCreationMinutesBeforeStart;
    public boolean m_bOutOfDate;
    /**
     * Read state of this entry; MeetingSchedule has no such field.
     */
    public boolean m_bUnread;
}
