package nortaDex;

/**
 * The description of a scheduled meeting: subject, organiser, pins, members, recurrence and locations.
 */
public class MeetingDescript {
    public boolean m_bHasData;
    public String m_strSubject;
    public String m_strOrganizer;
    public String m_strNumber;
    public String m_strFocusUri;
    public String m_strAttendePin;
    public String m_strPresenterPin;
    public long m_timeLastUpdate;
    public int m_nReminderMinutesBeforeStart;
    public int m_nCreationMinutesBeforeStart;
    /**
     * Members as YMSMemberData entries, unlike m_listLocations, which holds plain strings.
     */
    public YMSMemberData[] m_listMember;
    public int m_ePattern;
    public int m_iDailyType;
    public int m_iDayOfMonth;
    public int m_eDayOfWeek;
    /**
     * A single string, not an array, although it names several days.
     */
    public String m_listDaysOfWeeks;
    public int m_iDayOfWeekIndex;
    public int m_iInterval;
    public int m_iMonthOfYear;
    public int m_iRecurrenceRange;
    /**
     * Range dates are strings, not numeric times like m_timeLastUpdate.
     */
    public boolean m_bHasNoEndDate;
    public int m_iOccurrences;
    public String m_strRangeStartDate;
    public String m_strRangeEndDate;
    public String m_strNote;
    public String[] m_listLocations;
}
