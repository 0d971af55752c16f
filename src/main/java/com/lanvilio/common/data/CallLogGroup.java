/*
 * Groups call-log entries under one name together with a list of numbers, and carries the group
 * across Android Parcels. Writing and reading use the same order: the name, then the typed Calllog
 * list handled through Calllog.CREATOR, then the number list. The two sides must therefore change
 * together.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CallLogGroup implements Parcelable {
    public String mName;
    public List<Calllog> mCallLogList;
    public List<String> mNumberList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns the first number in the list, or an empty string when the list is empty.
     */
    public String getNumber() {
        if (mNumberList.size() > 0) {
            return mNumberList.get(0);
        }
        return "";
    }

    /**
     * Gives null for a null or empty list. Otherwise it returns the entry at index 0, so the
     * result depends on the order in which the list was stored through setCallLogList.
     */
    public Calllog getLastCalllog() {
        if (mCallLogList == null || mCallLogList.size() == 0) {
            return null;
        }
        return mCallLogList.get(0);
    }

    public List<Calllog> getCallLogList() {
        return mCallLogList;
    }

    public void setCallLogList(List<Calllog> callLogList) {
        mCallLogList = callLogList;
    }

    public List<String> getNumberList() {
        return mNumberList;
    }

    public void setNumberList(List<String> numberList) {
        mNumberList = numberList;
    }

    public CallLogGroup() {}

    protected CallLogGroup(Parcel in) {
        mName = in.readString();
        // In a newly built object this field is still null, so an empty list is created for
        // readTypedList to fill.
        if (mCallLogList == null) {
            mCallLogList = new ArrayList<>();
        }
        in.readTypedList(mCallLogList, Calllog.CREATOR);
        mNumberList = new ArrayList<>();
        in.readStringList(mNumberList);
    }

    public static final Creator<CallLogGroup> CREATOR = new Creator<CallLogGroup>() {
        @Override
        public CallLogGroup createFromParcel(Parcel in) {
            return new CallLogGroup(in);
        }

        @Override
        public CallLogGroup[] newArray(int size) {
            return new CallLogGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mCallLogList);
        dest.writeStringList(mNumberList);
    }
}
