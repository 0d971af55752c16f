/*
 * Represents one call-history entry and can send it across Android Parcels. An entry covers the
 * direction, protocol, media, duration, creation time, number, name, contact, and cloud or
 * conference details. Two display-name getters look up a name through ContactManager, fall back to
 * the stored name and then to the number, and cache the result in a field. The Parcel constructor
 * reads fields in the order writeToParcel writes them. The two cached display names are not
 * written, so they are looked up again after unparcelling.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvilio.common.ContactManager;

public class Calllog implements Parcelable {
    /**
     * Bit flags that can be combined: OUTGOING 1, INCOMING 2, MISSCALL 4, CONFERENCE 8, and
     * TYPE_ALL as their union, 15.
     */
    public static final int TYPE_UNKNOW = 0;
    public static final int TYPE_OUTGOING = 1;
    public static final int TYPE_INCOMING = 1 << 1;
    public static final int TYPE_MISSCALL = 1 << 2;
    public static final int TYPE_CONFERENCE = 1 << 3;
    public static final int TYPE_ALL = TYPE_OUTGOING | TYPE_INCOMING | TYPE_MISSCALL | TYPE_CONFERENCE;

    /**
     * The audio and video values are 1 and 2. isVideoTalk tests for equality with 2, so a value
     * with both bits set (3) does not count as video.
     */
    public static final int STREAM_TYPE_UNKNOW = 0;
    public static final int STREAM_TYPE_AUDIO = 1;
    public static final int STREAM_TYPE_VIDEO = 1 << 1;

    public static final int PROTOCOL_H323 = 1;
    public static final int PROTOCOL_SIP = 2;
    public static final int PROTOCOL_AUTO = 3;

    /**
     * 呼叫类型
     *
     * @see #TYPE_UNKNOW
     * @see #TYPE_OUTGOING
     * @see #TYPE_INCOMING
     * @see #TYPE_MISSCALL
     * @see #TYPE_CONFERENCE
     * @see #TYPE_ALL
     */
    public int type;
    /**
     * 协议
     *
     * @see #PROTOCOL_AUTO
     * @see #PROTOCOL_H323
     * @see #PROTOCOL_SIP
     */
    public int protocol;
    /**
     * 媒体类型
     *
     * @see #STREAM_TYPE_UNKNOW
     * @see #STREAM_TYPE_AUDIO
     * @see #STREAM_TYPE_VIDEO
     */
    public int streamType;
    /**
     * 持续时间
     */
    public int duration;
    /**
     * 呼叫创建时间
     */
    public long createTime;

    /**
     * 本行呼叫记录号码
     */
    public String number;
    public String name;
    /**
     * 呼叫记录ID
     */
    public long mId;

    /**
     * 联系人信息
     */
    public Contact mContact;

    public boolean cloudCallLog;

    public Calllog() {
        super();
    }


    public long getId() {
        return mId;
    }

    /**
     * @return 返回呼叫记录的名称
     */
    public String getDisplayName(boolean isContactFirst) {
        // The isContactFirst flag is not read; the stored name is returned as it is, possibly
        // null.
        return name;
    }

    public int accountId;
    public String cloudName;
    public String server;
    public String displayCloudName;


    /**
     * The name is found once. The cached contact name for number is used unless it is empty or
     * equal to the number; then name is tried, then number itself. Example: the cache returns
     * "8001" for number "8001" and name is "Lobby", so the result is "Lobby". The result is kept
     * in displayCloudName and reused, and is recomputed only while it is empty.
     */
    public String getCloudDisplayName() {
        if (TextUtils.isEmpty(displayCloudName)) {
            String tmpName = ContactManager.getInstance().getCachedName(number);
            if (TextUtils.isEmpty(tmpName) || tmpName.equals(number)) {
                tmpName = name;
            }
            displayCloudName = TextUtils.isEmpty(tmpName) ? number : tmpName;
        }
        return displayCloudName;
    }

    public String displayLocalName;

    /**
     * Follows the same steps as getCloudDisplayName but asks only the local name cache and stores
     * the result in displayLocalName, so the two names can differ for one entry.
     */
    public String getLocalDisplayName() {
        if (TextUtils.isEmpty(displayLocalName)) {
            String tmpName = ContactManager.getInstance().getLocalCacheName(number);
            if (TextUtils.isEmpty(tmpName) || tmpName.equals(number)) {
                tmpName = name;
            }
            displayLocalName = TextUtils.isEmpty(tmpName) ? number : tmpName;
        }
        return displayLocalName;
    }

    public boolean isVideoTalk() {
        return streamType == STREAM_TYPE_VIDEO;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "com.lanvilio.videophone.common.wrapper.Calllog{" +
                "type=" + type +
                ", protocol=" + protocol +
                ", streamType=" + streamType +
                ", duration=" + duration +
                ", createTime=" + createTime +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", id=" + mId +
                ", mContact=" + mContact +
                ", cloudCallLog=" + cloudCallLog +
                ", accountId=" + accountId +
                ", cloudName='" + cloudName + '\'' +
                ", server='" + server + '\'' +
                ", displayCloudName='" + displayCloudName + '\'' +
                ", mConferenceNumber='" + mConferenceNumber + '\'' +
                ", uri='" + mUri + '\'' +
                ", subject='" + mSubject + '\'' +
                ", mEntity='" + mEntity + '\'' +
                '}';
    }

    public String mConferenceNumber;
    public String mUri;
    public String mSubject;
    public String mEntity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.protocol);
        dest.writeInt(this.streamType);
        dest.writeInt(this.duration);
        dest.writeLong(this.createTime);
        dest.writeString(this.number);
        dest.writeString(this.name);
        dest.writeLong(this.mId);
        // mContact travels as a nested Parcelable and is read back with Contact's class loader.
        dest.writeParcelable(this.mContact, flags);
        // Stored as one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte(this.cloudCallLog ? (byte) 1 : (byte) 0);
        dest.writeInt(this.accountId);
        dest.writeString(this.cloudName);
        dest.writeString(this.server);
        dest.writeString(this.mConferenceNumber);
        dest.writeString(this.mUri);
        dest.writeString(this.mSubject);
        dest.writeString(this.mEntity);
    }

    protected Calllog(Parcel in) {
        this.type = in.readInt();
        this.protocol = in.readInt();
        this.streamType = in.readInt();
        this.duration = in.readInt();
        this.createTime = in.readLong();
        this.number = in.readString();
        this.name = in.readString();
        this.mId = in.readLong();
        this.mContact = in.readParcelable(Contact.class.getClassLoader());
        this.cloudCallLog = in.readByte() != 0;
        this.accountId = in.readInt();
        this.cloudName = in.readString();
        this.server = in.readString();
        this.mConferenceNumber = in.readString();
        this.mUri = in.readString();
        this.mSubject = in.readString();
        this.mEntity = in.readString();
    }

    public static final Creator<Calllog> CREATOR = new Creator<Calllog>() {
        @Override
        public Calllog createFromParcel(Parcel source) {
            return new Calllog(source);
        }

        @Override
        public Calllog[] newArray(int size) {
            return new Calllog[size];
        }
    };
}
