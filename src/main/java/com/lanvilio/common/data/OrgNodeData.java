package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data of an organisation node: names, mail, extension, number and the count of contacts
 * below it.
 */
public class OrgNodeData implements Parcelable {
    private String name;
    private String namePinyin;
    private String namePinyinAlis;
    private String email;
    private int index;
    private String extension;
    private String number;
    /**
     * The number of contacts below this node; 0 until set.
     */
    private int count;

    /**
     * Leaves every string null and both ints 0.
     */
    public OrgNodeData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public void setNamePinyinAlis(String namePinyinAlis) {
        this.namePinyinAlis = namePinyinAlis;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Reads the eight fields in the order writeToParcel writes them: four strings, an int, two
     * strings, an int. Changing one side alone shifts every later field.
     */
    protected OrgNodeData(Parcel in) {
        name = in.readString();
        namePinyin = in.readString();
        namePinyinAlis = in.readString();
        email = in.readString();
        index = in.readInt();
        extension = in.readString();
        number = in.readString();
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(namePinyin);
        dest.writeString(namePinyinAlis);
        dest.writeString(email);
        dest.writeInt(index);
        dest.writeString(extension);
        dest.writeString(number);
        dest.writeInt(count);
    }

    public static final Creator<OrgNodeData> CREATOR = new Creator<OrgNodeData>() {
        @Override
        public OrgNodeData createFromParcel(Parcel source) {
            return new OrgNodeData(source);
        }

        @Override
        public OrgNodeData[] newArray(int size) {
            return new OrgNodeData[size];
        }
    };
}
