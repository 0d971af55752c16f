/*
 * Holds one menu entry's tag, its normal and selected text and icon resources, and a select flag,
 * built through chained setters after create(). Equality depends only on tag, so an entry can be
 * found by tag whatever its text; update copies the display fields from another item and keeps
 * this item's tag and select state. The item is Parcelable, writing and reading its fields in one
 * fixed order.
 */
package com.lanvilio.callscreen.sheet;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItem implements Parcelable {

    public int tag;

    public String normalText;
    public String selectedText;
    public int normalIconRes;
    public int selectedIconRes;
    public boolean select;

    public MenuItem() {
    }

    public static MenuItem create() {
        return new MenuItem();
    }

    public MenuItem setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public MenuItem setSelectedRes(String selectedText, int selectedIconRes) {
        this.selectedText = selectedText;
        this.selectedIconRes = selectedIconRes;
        return this;
    }

    public MenuItem setNormalRes(String normalText, int normalIconRes) {
        this.normalText = normalText;
        this.normalIconRes = normalIconRes;
        return this;
    }


    /**
     * A null argument leaves this item unchanged and still returns it for chaining.
     */
    public MenuItem update(MenuItem item) {
        if (item != null) {
            this.normalIconRes = item.normalIconRes;
            this.normalText = item.normalText;
            this.selectedIconRes = item.selectedIconRes;
            this.selectedText = item.selectedText;
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MenuItem)) {
            return false;
        }
        MenuItem item = (MenuItem) obj;
        // Only tag is compared, e.g. two items with tag 3 but different text are equal.
        return this.tag == item.tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tag);
        dest.writeString(this.normalText);
        dest.writeString(this.selectedText);
        dest.writeInt(this.normalIconRes);
        dest.writeInt(this.selectedIconRes);
        // select is stored as one byte, 1 for true and 0 for false; the field order here must
        // match the Parcel constructor below.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    protected MenuItem(Parcel in) {
        this.tag = in.readInt();
        this.normalText = in.readString();
        this.selectedText = in.readString();
        this.normalIconRes = in.readInt();
        this.selectedIconRes = in.readInt();
        this.select = in.readByte() != 0;
    }

    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel source) {
            return new MenuItem(source);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
