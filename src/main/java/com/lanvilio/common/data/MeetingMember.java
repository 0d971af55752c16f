/*
 * Holds one meeting participant's role, name, id and number, with the known role strings given as
 * constants, and lets a Meeting carry its member list through a Parcel. writeToParcel and the
 * Parcel constructor must agree on field order, which here is role, name, id.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingMember implements Parcelable {

    /**
     * Role values meant for mRole; setRole stores any string without checking it against these.
     */
    public final static String ROLE_ORGANIZER="organizer"; //主持人
    public final static String ROLE_ATTEND="attendee"; //参与人
    public final static String ROLE_PRESENTER="presenter"; //演讲人
    public final static String ROLE_CASTVIEWER="castviewer"; //观看者

    public String mRole;
    public String mName;
    public String mId;
    public String mNumber;

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public MeetingMember() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go out in the order role, name, id; the Parcel constructor reads them in that
        // order, and Meeting's typed member list relies on this for each member.
        dest.writeString(this.mRole);
        dest.writeString(this.mName);
        dest.writeString(this.mId);
    }

    protected MeetingMember(Parcel in) {
        this.mRole = in.readString();
        this.mName = in.readString();
        this.mId = in.readString();
    }

    public static final Parcelable.Creator<MeetingMember> CREATOR = new Parcelable.Creator<MeetingMember>() {
        @Override
        public MeetingMember createFromParcel(Parcel source) {
            return new MeetingMember(source);
        }

        @Override
        public MeetingMember[] newArray(int size) {
            return new MeetingMember[size];
        }
    };
}
