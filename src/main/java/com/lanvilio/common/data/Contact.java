package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the local or cloud phone book: name, its pinyin for sorting and search, and its
 * numbers. type: 0 local, 1/2 cloud staff, 3 VMR (org nodes use more, see OrgNode).
 */
public class Contact implements Parcelable, SelectableModel {

    /**
     * One number of a contact and its kind.
     */
    public static class NumberItem implements Parcelable {
        public String number;
        public int type;

        public NumberItem(String number, int type) {
            this.number = number;
            this.type = type;
        }

        /**
         * Reads number then type, the order writeToParcel writes them; keep both sides in step.
         */
        protected NumberItem(Parcel in) {
            this.number = in.readString();
            this.type = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
            dest.writeInt(type);
        }

        public static final Creator<NumberItem> CREATOR = new Creator<NumberItem>() {
            @Override
            public NumberItem createFromParcel(Parcel source) {
                return new NumberItem(source);
            }

            @Override
            public NumberItem[] newArray(int size) {
                return new NumberItem[size];
            }
        };
    }

    private long id;
    /**
     * The id that picking lists compare (SelectableModel). It is null until set and separate from
     * the numeric id.
     */
    private String selectedId;
    private String name;
    /**
     * Starts as "" so a new contact sorts under "#". A parcel can still bring back null, which
     * getFirstLetter also takes.
     */
    private String pinyin = "";
    private boolean chinese;
    private int type;
    private int group;
    private String i18nKey;
    private int dataLoadStatus;
    /**
     * Starts empty, but setNumbers or a parcel written with null can leave it null;
     * getSerialNumber checks for that.
     */
    private List<NumberItem> numbers = new ArrayList<>();

    public Contact() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isChinese() {
        return chinese;
    }

    public void setChinese(boolean chinese) {
        this.chinese = chinese;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getI18nKey() {
        return i18nKey;
    }

    public void setI18nKey(String i18nKey) {
        this.i18nKey = i18nKey;
    }

    /** 0 only the id is known, 2 the node's data is loaded. */
    public int getDataLoadStatus() {
        return dataLoadStatus;
    }

    public void setDataLoadStatus(int dataLoadStatus) {
        this.dataLoadStatus = dataLoadStatus;
    }

    public List<NumberItem> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<NumberItem> numbers) {
        this.numbers = numbers;
    }

    /** Upper-case first letter of the pinyin, or "#" when it does not start with A-Z. */
    public String getFirstLetter() {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        // Only Latin A-Z count: "li" gives "L", while "3d" or an empty pinyin give "#".
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The number to dial for this contact: its first non-empty number, or "". */
    public String getSerialNumber() {
        if (numbers != null) {
            for (NumberItem item : numbers) {
                // Skips null items and empty numbers: [null, "", "8001"] gives "8001".
                if (item != null && !TextUtils.isEmpty(item.number)) {
                    return item.number;
                }
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "Contact{id=" + id + ", name=" + name + ", type=" + type + "}";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added or moved on
     * one side only shifts every later read.
     */
    protected Contact(Parcel in) {
        this.id = in.readLong();
        this.selectedId = in.readString();
        this.name = in.readString();
        this.pinyin = in.readString();
        this.chinese = in.readByte() != 0;
        this.type = in.readInt();
        this.group = in.readInt();
        this.i18nKey = in.readString();
        this.dataLoadStatus = in.readInt();
        this.numbers = in.createTypedArrayList(NumberItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(selectedId);
        dest.writeString(name);
        dest.writeString(pinyin);
        // The boolean goes as one byte, 1 or 0, and is read back as != 0.
        dest.writeByte((byte) (chinese ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(group);
        dest.writeString(i18nKey);
        dest.writeInt(dataLoadStatus);
        // A null list is written as such and comes back as null, not as an empty list.
        dest.writeTypedList(numbers);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
