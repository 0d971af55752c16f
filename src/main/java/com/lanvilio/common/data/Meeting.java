/*
 * Holds one meeting's schedule, identity, dial-in details, members and recurrence settings, and
 * turns its start and end milliseconds into display strings and an ordering. getFormatTime and
 * getMeetNowStyleTime build their text once and keep it in transient fields, while
 * formatDetailTime rebuilds its text on every call. Equality and hashing use only the scheduled id
 * and the meeting id. COMPARATOR orders meetings by start time, then by the upper-case pinyin of
 * the title. Instances move between Android components as parcels, so writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvilio.utils.PinYinUtils;
import com.lanvilio.utils.YSonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class Meeting implements Parcelable {

    /**
     * Meeting states stored through setState; nothing in this class derives them from the start or
     * end time.
     */
    public static final int STATE_START = 0;
    public static final int STATE_NOT_START = 1;
    public static final int STATE_OUT_DATE = 2;


    /**
     * Recurrence kind codes; the class only stores numbers and does not check that any field holds
     * one of these.
     */
    public static final int RT_NONE = 0;
    public static final int RT_DAILY = 1;
    public static final int RT_WEEKLY = 2;
    public static final int RT_MONTHLY = 3;
    public static final int RT_MONTH_NTH = 4;
    public static final int RT_YEARLY = 5;
    public static final int RT_YEAR_NTH = 6;

    /**
     * Day-of-week selector codes listed for mDayOfWeekIndex, numbered 0 to 9, with Sunday at 3 and
     * Saturday at 9.
     */
    public static final int DOW_DAY = 0;
    public static final int DOW_WEEKDAY = 1;
    public static final int DOW_WEEKENDDAY = 2;
    public static final int DOW_SUNDAY = 3;
    public static final int DOW_MONDAY = 4;
    public static final int DOW_TUESDAY = 5;
    public static final int DOW_WEDNESDAY = 6;
    public static final int DOW_THURSDAY = 7;
    public static final int DOW_FRIDAY = 8;
    public static final int DOW_SATURDAY = 9;

    /**
     * 类型，普通/周期
     */
    private int mPattern;

    /**
     * 日循环类型
     */
    private int mDailyType;

    /**
     * 每月的第几天
     */
    private int mDayOfMonth;

    /**
     * 周循环时的周几
     */
    private int mDayOfWeek;

    /**
     * 周循环时的一组周几
     */
    public int[] mDaysOfWeeks;

    /**
     * 每月循环时，每月的第几个 weekday DOW_DAY DOW_WEEKDAY DOW_WEEKENDDAY
     * DOW_SUNDAY DOW_MONDAY DOW_TUESDAY DOW_WEDNESDAY DOW_THURSDAY DOW_FRIDAY
     * DOW_SATURDAY
     */
    private int mDayOfWeekIndex;

    /**
     * 日循环时的间隔天数，周循环时的间隔周数，月循环时的间隔月数，年循环时的间隔年数
     */
    private int mInterval;

    /**
     * 年循环时的第几月
     */
    private int mMonthOfYear;

    /**
     * 会议结束方式：无结束，到结束日期，结束次数
     */
    private int mRecurrenceRange;

    /**
     * 是否长期有效
     */
    private boolean mHasNoEndDate;

    /**
     * 循环次数
     */
    private int mOccurrences;

    /**
     * 循环活动开始日期
     */
    private String mRangeStartDate;

    /**
     * 循环活动结束日期
     */
    private String mRangeEndDate;

    private String mId;
    private long mStartTime;
    private long mEndTime;
    private int mState;
    private boolean isNew;
    private String mTitle;
    private String mOrganizer;
    private String mMeetingId;
    private String mScheduledId;
    private String mNumber;
    private String mFoucusUri;
    private String mAttendePin;
    private String mPresenterPin;
    private ArrayList<MeetingMember> mMemberList;
    private long mLastUpdateTime;
    private int mReminderMinutesBeforeStart;
    private int mCreationMinutesBeforeStart;
    private String mAddress;

    //会议备注
    private String mNote;
    /**
     * 是否可加入
     */
    private boolean mCanJoin;

    /**
     * 会议是否已过期
     */
    private boolean mExpire;

    /**
     * 是否忽略提醒
     */
    private boolean isIgnoreRemind;

    /**
     * 标题拼音
     */
    private String mTitlePinyin;

    private boolean hasData;

    /**
     * Computes the pinyin of the title on the first call and caches it upper-cased; an empty or
     * null cache triggers recomputation, so a value given to setTitlePinyin is kept only when it
     * is non-empty. setTitle does not clear this cache, so a changed title keeps the old pinyin.
     */
    public String getTitlePinyin() {
        if (TextUtils.isEmpty(mTitlePinyin)) {
            mTitlePinyin = PinYinUtils.getPingYin(mTitle).toUpperCase();
        }
        return mTitlePinyin;
    }

    public void setTitlePinyin(String titlePinyin) {
        mTitlePinyin = titlePinyin;
    }

    public boolean isCanJoin() {
        return mCanJoin;
    }

    public void setCanJoin(boolean canJoin) {
        mCanJoin = canJoin;
    }

    public boolean isIgnoreRemind() {
        return isIgnoreRemind;
    }

    public void setIgnoreRemind(boolean ignoreRemind) {
        isIgnoreRemind = ignoreRemind;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getOrganizer() {
        return mOrganizer;
    }

    public void setOrganizer(String organizer) {
        mOrganizer = organizer;
    }

    public String getMeetingId() {
        return mMeetingId;
    }

    public void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    public String getScheduledId() {
        return mScheduledId;
    }

    public void setScheduledId(String scheduledId) {
        mScheduledId = scheduledId;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getFoucusUri() {
        return mFoucusUri;
    }

    public void setFoucusUri(String focusUri) {
        mFoucusUri = focusUri;
    }

    public String getAttendePin() {
        return mAttendePin;
    }

    public void setAttendePin(String attendePin) {
        mAttendePin = attendePin;
    }

    public String getPresenterPin() {
        return mPresenterPin;
    }

    public void setPresenterPin(String presenter) {
        mPresenterPin = presenter;
    }

    public ArrayList<MeetingMember> getMemberList() {
        return mMemberList;
    }

    public void setMemberList(ArrayList<MeetingMember> memberList) {
        mMemberList = memberList;
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    public int getReminderMinutesBeforeStart() {
        return mReminderMinutesBeforeStart;
    }

    public void setReminderMinutesBeforeStart(int reminderMinutesBeforeStart) {
        mReminderMinutesBeforeStart = reminderMinutesBeforeStart;
    }

    public int getPattern() {
        return mPattern;
    }

    public void setPattern(int pattern) {
        mPattern = pattern;
    }

    public int getDailyType() {
        return mDailyType;
    }

    public void setDailyType(int dailyType) {
        mDailyType = dailyType;
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        mDayOfMonth = dayOfMonth;
    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }

    public int[] getDaysOfWeeks() {
        return mDaysOfWeeks;
    }

    public void setDaysOfWeeks(int[] daysOfWeeks) {
        mDaysOfWeeks = daysOfWeeks;
    }

    public int getDayOfWeekIndex() {
        return mDayOfWeekIndex;
    }

    public void setDayOfWeekIndex(int dayOfWeekIndex) {
        mDayOfWeekIndex = dayOfWeekIndex;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public int getMonthOfYear() {
        return mMonthOfYear;
    }

    public void setMonthOfYear(int monthOfYear) {
        mMonthOfYear = monthOfYear;
    }

    public int getRecurrenceRange() {
        return mRecurrenceRange;
    }

    public void setRecurrenceRange(int recurrenceRange) {
        mRecurrenceRange = recurrenceRange;
    }

    public boolean isHasNoEndDate() {
        return mHasNoEndDate;
    }

    public void setHasNoEndDate(boolean hasNoEndDate) {
        mHasNoEndDate = hasNoEndDate;
    }

    public int getOccurrences() {
        return mOccurrences;
    }

    public void setOccurrences(int occurrences) {
        mOccurrences = occurrences;
    }

    public String getRangeStartDate() {
        return mRangeStartDate;
    }

    public void setRangeStartDate(String rangeStartDate) {
        mRangeStartDate = rangeStartDate;
    }

    public String getRangeEndDate() {
        return mRangeEndDate;
    }

    public void setRangeEndDate(String rangeEndDate) {
        mRangeEndDate = rangeEndDate;
    }

    public int getCreationMinutesBeforeStart() {
        return mCreationMinutesBeforeStart;
    }

    public void setCreationMinutesBeforeStart(int creationMinutesBeforeStart) {
        mCreationMinutesBeforeStart = creationMinutesBeforeStart;
    }

    public boolean isExpire() {
        return mExpire;
    }

    public void setExpire(boolean expire) {
        mExpire = expire;
    }

    /**
     * 是否今天的会议
     */
    public boolean isToday() {
        // Compares the calendar year and the day of the year in the default time zone, so a
        // meeting at the same time a year earlier or later is not today; the setTime call repeats
        // the current time that getInstance already holds.
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(new Date());
        Calendar meetingTime = Calendar.getInstance();
        meetingTime.setTimeInMillis(getStartTime());
        return currentTime.get(Calendar.YEAR) == meetingTime.get(Calendar.YEAR) && currentTime.get(Calendar.DAY_OF_YEAR) == meetingTime.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 是否明天的会议
     */
    public boolean isTomorrow() {
        // Adding one DAY_OF_YEAR lets Calendar carry over year ends, so on the last day of a year
        // tomorrow becomes day 1 of the next year and the year check still matches.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(new Date());
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar meetingTime = Calendar.getInstance();
        meetingTime.setTimeInMillis(getStartTime());
        return tomorrow.get(Calendar.YEAR) == meetingTime.get(Calendar.YEAR) && tomorrow.get(Calendar.DAY_OF_YEAR) == meetingTime.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取会议开始日期在一年中的第几天
     */
    public int getDay() {
        // Returns 1 to 366 in the default time zone with no year, so meetings on the same date in
        // different years give the same value.
        Calendar meetingTime = Calendar.getInstance();
        meetingTime.setTimeInMillis(getStartTime());
        return meetingTime.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取会议开始结束的时间，开始时间只显示时分
     */
    public String getFormatTime() {
        // The text is built only while the cache is empty; later setStartTime or setEndTime calls
        // leave the cached text unchanged.
        if (TextUtils.isEmpty(mFormatTime)) {
            Calendar s = Calendar.getInstance();
            s.setTimeInMillis(getStartTime());
            Calendar e = Calendar.getInstance();
            e.setTimeInMillis(getEndTime());

            int startYear = s.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so one is added to show January as 01.
            int startMonth = s.get(Calendar.MONTH) + 1;
            int startDay = s.get(Calendar.DAY_OF_MONTH);
            int startHour = s.get(Calendar.HOUR_OF_DAY);
            int startMinute = s.get(Calendar.MINUTE);
            int endYear = e.get(Calendar.YEAR);
            int endMonth = e.get(Calendar.MONTH) + 1;
            int endDay = e.get(Calendar.DAY_OF_MONTH);
            int endHour = e.get(Calendar.HOUR_OF_DAY);
            int endMinute = e.get(Calendar.MINUTE);

            mFormatTime = formatStr(startHour) + ":" + formatStr(startMinute) + " ~ ";
            // A start at 09:05 and an end at 10:30 on the same day give "09:05 ~ 10:30"; an end on
            // another day adds the full end date, as "09:05 ~ yyyy/MM/dd 10:30", with the year not
            // padded.
            if (!(startYear == endYear && startMonth == endMonth && startDay == endDay)) {
                mFormatTime += endYear + "/" + formatStr(endMonth) + "/" + formatStr(endDay)
                        + " " + formatStr(endHour) + ":" + formatStr(endMinute);
            } else {
                mFormatTime += formatStr(endHour) + ":" + formatStr(endMinute);
            }
        }
        return mFormatTime;
    }

    /**
     * Cache for getFormatTime; it is written to and read back from the parcel, so a copy keeps the
     * text computed before it was sent.
     */
    private transient String mFormatTime;

    /**
     * 获取会议开始时间-结束时间，不在同一天时显示日期
     */
    public String getMeetNowStyleTime() {
        // The text is built once while the cache is empty, in the same way as getFormatTime, and
        // later time changes leave it as it is.
        if (TextUtils.isEmpty(mMeetNowStyleTime)) {
            Calendar s = Calendar.getInstance();
            s.setTimeInMillis(getStartTime());
            Calendar e = Calendar.getInstance();
            e.setTimeInMillis(getEndTime());

            Calendar cal = Calendar.getInstance();
            // Today is read when the cache is first built, so the text does not change when the
            // day rolls over.
            cal.setTimeInMillis(System.currentTimeMillis());
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH) + 1;
            int curDay = cal.get(Calendar.DAY_OF_MONTH);

            int sYear = s.get(Calendar.YEAR);
            int sMonth = s.get(Calendar.MONTH) + 1;
            int sDay = s.get(Calendar.DAY_OF_MONTH);
            int sHour = s.get(Calendar.HOUR_OF_DAY);
            int sMinute = s.get(Calendar.MINUTE);

            int eYear = e.get(Calendar.YEAR);
            int eMonth = e.get(Calendar.MONTH) + 1;
            int eDay = e.get(Calendar.DAY_OF_MONTH);
            int eHour = e.get(Calendar.HOUR_OF_DAY);
            int eMinute = e.get(Calendar.MINUTE);

            mMeetNowStyleTime = "";
            // A start today shows only its time; any other start, past or future, is prefixed with
            // yyyy/MM/dd.
            if (!(sYear == curYear && sMonth == curMonth && sDay == curDay)) {
                mMeetNowStyleTime += sYear + "/" + formatStr(sMonth) + "/" + formatStr(sDay) + " ";
            }
            mMeetNowStyleTime += formatStr(sHour) + ":" + formatStr(sMinute) + " ~ ";
            // The end date appears when the end falls on a different day from the start, not from
            // today: a meeting today from 23:00 to 01:00 gives "23:00 ~ yyyy/MM/dd 01:00".
            if (!(sYear == eYear && sMonth == eMonth && sDay == eDay)) {
                mMeetNowStyleTime += eYear + "/" + formatStr(eMonth) + "/" + formatStr(eDay) + " ";
            }
            mMeetNowStyleTime += formatStr(eHour) + ":" + formatStr(eMinute);
        }
        return mMeetNowStyleTime;
    }

    /**
     * Cache for getMeetNowStyleTime; unlike mFormatTime it is not written to the parcel, so it is
     * rebuilt after unparcelling.
     */
    private transient String mMeetNowStyleTime;

    /**
     * 格式化输出会议起止时间
     */
    public String formatDetailTime() {
        // Built fresh on every call, so the text always reflects the current start and end times.
        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(getStartTime());
        Calendar e = Calendar.getInstance();
        e.setTimeInMillis(getEndTime());

        int startYear = s.get(Calendar.YEAR);
        int startMonth = s.get(Calendar.MONTH) + 1;
        int startDay = s.get(Calendar.DAY_OF_MONTH);
        int startHour = s.get(Calendar.HOUR_OF_DAY);
        int startMinute = s.get(Calendar.MINUTE);
        int endYear = e.get(Calendar.YEAR);
        int endMonth = e.get(Calendar.MONTH) + 1;
        int endDay = e.get(Calendar.DAY_OF_MONTH);
        int endHour = e.get(Calendar.HOUR_OF_DAY);
        int endMinute = e.get(Calendar.MINUTE);

        StringBuilder detalttime = new StringBuilder();
        // The start always shows MM/dd HH:mm without its year.
        detalttime.append(formatStr(startMonth) + "/" + formatStr(startDay) + " " + formatStr(startHour) + ":" + formatStr(startMinute) + " ~ ");
        // The same year and the same day of the year show only the end time. The same year on
        // another day adds MM/dd. A different year adds yyyy/MM/dd, so 12/31 23:00 to 01/01 01:00
        // of the next year ends in the full year form.
        if (startYear == endYear) {
            //同年
            if (s.get(Calendar.DAY_OF_YEAR) == e.get(Calendar.DAY_OF_YEAR)) {
                detalttime.append(formatStr(endHour) + ":" + formatStr(endMinute));
            } else {
                detalttime.append(formatStr(endMonth) + "/" + formatStr(endDay) + " " + formatStr(endHour) + ":" + formatStr(endMinute));
            }
        } else {
            //不同年
            detalttime.append(endYear + "/" + formatStr(endMonth) + "/" + formatStr(endDay) + " " + formatStr(endHour) + ":" + formatStr(endMinute));
        }
        return detalttime.toString();
    }

    /**
     * Sorts null entries after all meetings, and two nulls compare equal. Non-null meetings are
     * ordered with the earlier start first. Equal starts fall back to the upper-case title pinyin,
     * which getTitlePinyin computes and caches as a side effect.
     */
    public static Comparator<Meeting> COMPARATOR = new Comparator<Meeting>() {
        @Override
        public int compare(Meeting o1, Meeting o2) {
            if (o1 == null || o2 == null) {
                if (o1 == null && o2 != null) {
                    return 1;
                } else if (o1 != null) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (o1.getStartTime() < o2.getStartTime())
                    return -1;
                else if (o1.getStartTime() > o2.getStartTime())
                    return 1;
                else {
                    int compare = o1.getTitlePinyin().compareTo(o2.getTitlePinyin());
                    return compare;
                }
            }
        }
    };

    /**
     * Pads values below 10 with one leading zero, so 5 becomes "05" and 12 stays "12".
     */
    private String formatStr(int time) {
        if (time < 10) {
            return "0" + String.valueOf(time);
        } else {
            return String.valueOf(time);
        }
    }

    public Meeting() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // A meeting missing either id equals only itself. Otherwise both the scheduled id and the
        // meeting id must match; the other meeting's ids are passed to equals, so a null there
        // gives false.
        if (getMeetingId() == null || !(o instanceof Meeting) || getScheduledId() == null) {
            return false;
        }

        Meeting that = (Meeting) o;
        return getScheduledId().equals(that.getScheduledId()) && getMeetingId().equals(that.getMeetingId());
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: meetings equal by both ids get the same sum of the two string
        // hashes, and any meeting missing an id hashes to 0.
        if (getScheduledId() == null || getMeetingId() == null) {
            return 0;
        }
        return getScheduledId().hashCode() + getMeetingId().hashCode();
    }

    @Override
    public String toString() {
        // Produces the JSON form built by YSonUtil instead of a hand-written field list.
        return YSonUtil.convertModel2Json(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeLong(this.mStartTime);
        dest.writeLong(this.mEndTime);
        dest.writeInt(this.mState);
        // Booleans go out as one byte, 1 or 0; the Parcel constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.mTitle);
        dest.writeString(this.mOrganizer);
        dest.writeString(this.mMeetingId);
        dest.writeString(this.mScheduledId);
        dest.writeString(this.mNumber);
        dest.writeString(this.mFoucusUri);
        dest.writeString(this.mAttendePin);
        dest.writeString(this.mPresenterPin);
        // A null member list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.mMemberList);
        dest.writeLong(this.mLastUpdateTime);
        dest.writeInt(this.mReminderMinutesBeforeStart);
        dest.writeInt(this.mCreationMinutesBeforeStart);
        dest.writeString(this.mFormatTime);
        dest.writeString(this.mAddress);
        dest.writeString(mNote);
        dest.writeByte(this.mCanJoin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mExpire ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side only shifts every later read onto the wrong value.
     */
    protected Meeting(Parcel in) {
        this.mId = in.readString();
        this.mStartTime = in.readLong();
        this.mEndTime = in.readLong();
        this.mState = in.readInt();
        this.isNew = in.readByte() != 0;
        this.mTitle = in.readString();
        this.mOrganizer = in.readString();
        this.mMeetingId = in.readString();
        this.mScheduledId = in.readString();
        this.mNumber = in.readString();
        this.mFoucusUri = in.readString();
        this.mAttendePin = in.readString();
        this.mPresenterPin = in.readString();
        // Each member is rebuilt through MeetingMember.CREATOR, which matches the writeTypedList
        // call in writeToParcel.
        this.mMemberList = in.createTypedArrayList(MeetingMember.CREATOR);
        this.mLastUpdateTime = in.readLong();
        this.mReminderMinutesBeforeStart = in.readInt();
        this.mCreationMinutesBeforeStart = in.readInt();
        this.mFormatTime = in.readString();
        this.mAddress = in.readString();
        this.mNote = in.readString();
        this.mCanJoin = in.readByte() != 0;
        this.mExpire = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild Meeting instances and arrays from parcels; it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Meeting> CREATOR = new Parcelable.Creator<Meeting>() {
        @Override
        public Meeting createFromParcel(Parcel source) {
            return new Meeting(source);
        }

        @Override
        public Meeting[] newArray(int size) {
            return new Meeting[size];
        }
    };
}
