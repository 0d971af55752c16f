package com.gardetia.smartcity.model.main.city.reservation;

import java.util.List;

/**
 * One bookable time slot shown in the list: its day (dateInfo, weekDay), start, end and places left, and the day's slots.
 */
public class TimeInfo {

    /**
     * Everything is text. A date, time or place count must be parsed before comparing, for example
     * before testing surplusNumber against zero.
     */
    private String dateInfo;
    private String weekDay;
    private String startTime;
    private String endTime;
    private String surplusNumber;
    /**
     * Has a setter only in this class. It is filled by whoever builds the row.
     */
    private List<Time> timeList;

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(String surplusNumber) {
        this.surplusNumber = surplusNumber;
    }

    public void setTimeList(List<Time> timeList) {
        this.timeList = timeList;
    }

    /** One time slot of a day as the answer gives it. */
    public static class Time {

        /**
         * Same keys as the outer slot fields, so one slot's values can be set on a TimeInfo field
         * by field.
         */
        private String startTime;
        private String endTime;
        private String surplusNumber;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getSurplusNumber() {
            return surplusNumber;
        }
    }
}
