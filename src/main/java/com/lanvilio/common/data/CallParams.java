/*
 * Holds the settings for placing a call or joining a meeting, and passes them between Android
 * components as a Parcel. The settings cover the number, call type, protocol, account, media
 * flags, server and meeting details. Instances come from create(...) or the public constructor,
 * and are then filled through setters, some of which return this so they can be chained.
 * writeToParcel and CREATOR.createFromParcel handle the same seventeen values in the same order,
 * with each boolean stored as an int 1 or 0.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CallParams implements Parcelable {
    /**
     * Values for protocol; PROTOCOL_AUTO is the default.
     */
    public static final int PROTOCOL_H323 = 1;
    public static final int PROTOCOL_SIP = 2;
    public static final int PROTOCOL_AUTO = 3;

    /**
     * Values for callType, running from 0 to 5; CALL_TYPE_AUTO (0) is the default.
     */
    public static final int CALL_TYPE_AUTO = 0;
    public static final int CALL_TYPE_CLOUD = 1;
    public static final int CALL_TYPE_SIP_H323 = 2;
    public static final int CALL_TYPE_CREATE_MEETING = 3;
    public static final int CALL_TYPE_JOIN_MEETING = 4;
    public static final int CALL_TYPE_JOIN_MEETING_BY_ID = 5;

    /**
     * These initial values are what create() with no arguments yields: an empty number, automatic
     * call type and protocol, accountId -1, video on and made locally. All other fields start as
     * null or false.
     */
    private String number = "";
    private int callType = CallParams.CALL_TYPE_AUTO;
    private int protocol = PROTOCOL_AUTO;
    private boolean isRecall = false;
    private int accountId = -1;
    private boolean isVideoCall = true;
    private boolean isMakeByMe = true;
    private String server;

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    private String serverType;

    private List<String> memberList;
    private String uri;
    private String subject;
    private String meetingId;
    private String nickName;
    private String password;
    private boolean openCamera;
    private boolean openMic;

    /**
     * Sets the eight core fields directly. serverType, memberList, uri, the meeting details and
     * the camera and mic flags stay null or false until their own setters are called.
     */
    public CallParams(String number, int callType, int protocol, boolean isRecall, int accountId, boolean isVideoCall, boolean isMakeByMe, String server) {
        this.number = number;
        this.callType = callType;
        this.protocol = protocol;
        this.isRecall = isRecall;
        this.accountId = accountId;
        this.isVideoCall = isVideoCall;
        this.isMakeByMe = isMakeByMe;
        this.server = server;
    }

    /**
     * Private, so a blank instance is made only through create(), which keeps the field defaults
     * above.
     */
    private CallParams() {

    }

    public static CallParams create(String number, int callType, int protocol, boolean isRecall, int accountId, boolean isVideoCall, boolean isMakeByMe, String server) {
        return new CallParams(number, callType, protocol, isRecall, accountId, isVideoCall, isMakeByMe, server);
    }

    public static CallParams create() {
        return new CallParams();
    }

    /**
     * Returns exactly the text of toString, so the password stays masked here as well.
     */
    public String getLog() {
        return toString();
    }

    @Override
    public String toString() {
        return "com.lanvilio.common.data.CallParams{" +
                "number='" + number + '\'' +
                ", callType=" + callType +
                ", protocol=" + protocol +
                ", isRecall=" + isRecall +
                ", accountId=" + accountId +
                ", isVideoCall=" + isVideoCall +
                ", isMakeByMe=" + isMakeByMe +
                ", server='" + server + '\'' +
                ", serverType='" + serverType + '\'' +
                ", memberList=" + memberList +
                ", uri='" + uri + '\'' +
                ", subject='" + subject + '\'' +
                ", meetingId='" + meetingId + '\'' +
                ", nickName='" + nickName + '\'' +
                // the password is masked so that it never reaches the logs
                ", password='" + (password == null ? null : "******") + '\'' +
                ", openCamera=" + openCamera +
                ", openMic=" + openMic +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: createFromParcel must read each value back in exactly this
     * sequence, and a new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeInt(this.callType);
        dest.writeInt(this.protocol);
        dest.writeInt(this.isRecall ? 1 : 0);
        dest.writeInt(this.accountId);
        dest.writeInt(this.isVideoCall ? 1 : 0);
        dest.writeInt(this.isMakeByMe ? 1 : 0);
        dest.writeString(this.server);
        dest.writeString(this.serverType);
        dest.writeStringList(this.memberList);
        dest.writeString(this.uri);
        dest.writeString(this.subject);
        dest.writeString(this.meetingId);
        dest.writeString(this.nickName);
        dest.writeString(this.password);
        dest.writeInt(this.openCamera ? 1 : 0);
        dest.writeInt(this.openMic ? 1 : 0);
    }

    public String getNumber() {
        return number;
    }

    public int getCallType() {
        return callType;
    }

    public int getProtocol() {
        return protocol;
    }

    public boolean isRecall() {
        return isRecall;
    }

    public int getAccountId() {
        return accountId;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public boolean isMakeByMe() {
        return isMakeByMe;
    }

    public String getServer() {
        return server;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The setters from here through setServer return this so calls can be chained, for example
     * create().setNumber(n).setCallType(CALL_TYPE_CLOUD).setVideoCall(false). The setters for uri,
     * serverType, subject, memberList and the later fields return void and need separate
     * statements.
     */
    public CallParams setNumber(String number) {
        this.number = number;
        return this;
    }

    public CallParams setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public CallParams setProtocol(int protocol) {
        this.protocol = protocol;
        return this;
    }

    public CallParams setRecall(boolean recall) {
        isRecall = recall;
        return this;
    }

    public CallParams setAccountId(int accountId) {
        this.accountId = accountId;
        return this;
    }

    public CallParams setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
        return this;
    }

    public CallParams setMakeByMe(boolean makeByMe) {
        isMakeByMe = makeByMe;
        return this;
    }

    public CallParams setServer(String server) {
        this.server = server;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public static final Creator<CallParams> CREATOR = new Creator<CallParams>() {
        @Override
        public CallParams createFromParcel(Parcel source) {
            // Starts from the defaults of create() and then overwrites every field with the
            // parcel's values, so none of those defaults survive unparcelling.
            CallParams callParams = CallParams.create();
            callParams.setNumber(source.readString());
            callParams.setCallType(source.readInt());
            callParams.setProtocol(source.readInt());
            // A stored flag becomes true only when the int read back is exactly 1.
            callParams.setRecall(source.readInt() == 1);
            callParams.setAccountId(source.readInt());
            callParams.setVideoCall(source.readInt() == 1);
            callParams.setMakeByMe(source.readInt() == 1);
            callParams.setServer(source.readString());
            callParams.setServerType(source.readString());
            // memberList gets a new empty list first because readStringList fills a list it is
            // given rather than returning one.
            callParams.setMemberList(new ArrayList<String>());
            source.readStringList(callParams.getMemberList());
            callParams.setUri(source.readString());
            callParams.setSubject(source.readString());
            callParams.setMeetingId(source.readString());
            callParams.setNickName(source.readString());
            callParams.setPassword(source.readString());
            callParams.setOpenCamera(source.readInt() == 1);
            callParams.setOpenMic(source.readInt() == 1);
            return callParams;
        }

        @Override
        public CallParams[] newArray(int size) {
            return new CallParams[size];
        }
    };
}
