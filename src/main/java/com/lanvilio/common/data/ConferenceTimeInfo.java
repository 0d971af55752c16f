/*
 * Holds a meeting's booked start and end times, a start time, and a flag for whether a booking
 * time exists. They are sent across Android Parcels in the order end time, flag, start time,
 * booked start time, and the Parcel constructor reads them in that same order. formatDetailTime
 * turns the booked range into short display text, using formatStr for two-digit padding.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class ConferenceTimeInfo implements Parcelable {
    private static final String TAG = "ConferenceTimeInfo";

    /** 预约结束时间 */
    private long bookEndTime;

    /** 是否有预约时间 */
    private boolean hasTime;

    private long startTime;

    /** 预约开始时间 */
    private long bookStartTime;

    public long getBookEndTime() {
        return bookEndTime;
    }

    public void setBookEndTime(long bookEndTime) {
        this.bookEndTime = bookEndTime;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getBookStartTime() {
        return bookStartTime;
    }

    public void setBookStartTime(long bookStartTime) {
        this.bookStartTime = bookStartTime;
    }
    
    /**
     * Treats both booked times as seconds and multiplies them by 1000 for Calendar, which uses the
     * default time zone. The start is always written as MM/dd HH:mm followed by " ~ ". The end
     * leaves out the date parts it shares with the start: the same day gives HH:mm, the same year
     * but another day gives MM/dd HH:mm, and a different year gives yyyy/MM/dd HH:mm. hasTime and
     * startTime are not read here.
     */
    public String formatDetailTime(){
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTimeInMillis(getBookStartTime() * 1000);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(getBookEndTime() * 1000);
        
        int beginYear = beginCal.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to show the first month as 01.
        int beginMonth = beginCal.get(Calendar.MONTH) + 1;
        int beginDate = beginCal.get(Calendar.DAY_OF_MONTH);
        int beginHour = beginCal.get(Calendar.HOUR_OF_DAY);
        int beginMin = beginCal.get(Calendar.MINUTE);
        
        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = endCal.get(Calendar.MONTH) + 1;
        int endDate = endCal.get(Calendar.DAY_OF_MONTH);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMin = endCal.get(Calendar.MINUTE);
        
        StringBuilder detailTime = new StringBuilder();
        detailTime.append(formatStr(beginMonth));
        detailTime.append("/");
        detailTime.append(formatStr(beginDate));
        detailTime.append(" ");
        detailTime.append(formatStr(beginHour));
        detailTime.append(":");
        detailTime.append(formatStr(beginMin));
        detailTime.append(" ~ ");
        // The same-day test compares DAY_OF_YEAR only after the years match, because that number
        // repeats every year.
        if (beginYear == endYear) {
            int beginDay = beginCal.get(Calendar.DAY_OF_YEAR);
            int endDay = endCal.get(Calendar.DAY_OF_YEAR);
            if (beginDay == endDay) {
                detailTime.append(formatStr(endHour));
                detailTime.append(":");
                detailTime.append(formatStr(endMin));
            } else {
                detailTime.append(formatStr(endMonth));
                detailTime.append("/");
                detailTime.append(formatStr(endDate));
                detailTime.append(" ");
                detailTime.append(formatStr(endHour));
                detailTime.append(":");
                detailTime.append(formatStr(endMin));
            }
        } else {
            // The year is appended without padding, as the full calendar year.
            detailTime.append(endYear);
            detailTime.append("/");
            detailTime.append(formatStr(endMonth));
            detailTime.append("/");
            detailTime.append(formatStr(endDate));
            detailTime.append(" ");
            detailTime.append(formatStr(endHour));
            detailTime.append(":");
            detailTime.append(formatStr(endMin));
        }
        return detailTime.toString();
    }
    
    /**
     * Adds a leading zero to values below 10, so 7 gives "07" and 12 stays "12".
     */
    private String formatStr(int value) {
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bookEndTime);
        // Stored as one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte(this.hasTime ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.bookStartTime);
    }

    public ConferenceTimeInfo() {
    }

    protected ConferenceTimeInfo(Parcel in) {
        this.bookEndTime = in.readLong();
        this.hasTime = in.readByte() != 0;
        this.startTime = in.readLong();
        this.bookStartTime = in.readLong();
    }

    public static final Creator<ConferenceTimeInfo> CREATOR = new Creator<ConferenceTimeInfo>() {
        @Override
        public ConferenceTimeInfo createFromParcel(Parcel source) {
            return new ConferenceTimeInfo(source);
        }

        @Override
        public ConferenceTimeInfo[] newArray(int size) {
            return new ConferenceTimeInfo[size];
        }
    };
}
