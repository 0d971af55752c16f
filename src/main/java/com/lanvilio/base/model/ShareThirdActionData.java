/*
 * Bundles a package name, a name and an int id into a mutable Parcelable, written to a Parcel as
 * two strings followed by one int.
 */
package com.lanvilio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareThirdActionData implements Parcelable {

    private String mPackage;
    private String name;
    /**
     * This is zero until set; it is the only primitive and goes last in the Parcel.
     */
    private int srcId;
    public String getPackage() {
        return mPackage;
    }
    public void setPackage(String mPackage) {
        this.mPackage = mPackage;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getSrcId() {
        return srcId;
    }
    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }
    public ShareThirdActionData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the Parcel layout that the Parcel constructor below reads back.
        dest.writeString(this.mPackage);
        dest.writeString(this.name);
        dest.writeInt(this.srcId);
    }

    /**
     * Must read in the same order as writeToParcel: strings first, then int.
     */
    protected ShareThirdActionData(Parcel in) {
        this.mPackage = in.readString();
        this.name = in.readString();
        this.srcId = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ShareThirdActionData> CREATOR = new Creator<ShareThirdActionData>() {
        @Override
        public ShareThirdActionData createFromParcel(Parcel source) {
            return new ShareThirdActionData(source);
        }

        @Override
        public ShareThirdActionData[] newArray(int size) {
            return new ShareThirdActionData[size];
        }
    };
}
