package nortaDex;

/**
 * One occurrence of a scheduled meeting (times in seconds).
 */
public class MeetingSchedule {
    public String m_strMeetingId;
    public String m_strScheduleId;
    /**
     * Seconds, per the class comment: multiply by 1000 for Java millisecond times.
     */
    public long m_timeBegin;
    public long m_timeEnd;
    public boolean m_bOutOfDate;
    public boolean m_bIgnoreShcedule;
}
