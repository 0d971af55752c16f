/*
 * Holds one conference's details, such as subject, id, password, time, join URLs and server
 * addresses, as a mutable bean that Android can pass between components as a Parcelable. Only
 * twelve strings cross a Parcel, and writeToParcel and the Parcel constructor must handle them in
 * one shared order. The address, both boolean flags, the two plain server IPs and the web URI are
 * not parceled, so a copy rebuilt from a Parcel holds their initial values. The two server-IP
 * getters prefer a non-empty static IP over the plain one.
 */
package com.lanvilio.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ConferenceInfo implements Parcelable {

    private String mMeName;
    private String mSubject;
    private String mId;
    private String mPassWord;
    private String mTime;
    /**
     * Starts as an empty string rather than null, and it is not parceled, so an unparcelled copy
     * returns this empty value.
     */
    private String mAddress = "";
    private String mUrl;
    private String mSipUrl;
    private String mH323Url;
    /**
     * Neither boolean is written to the Parcel, so both read back as false after unparcelling.
     */
    private boolean mHasTime;
    private boolean mInYmsServer;

    /**
     * The static IPs are parceled and, when non-empty, take precedence over the plain IPs in
     * getInnerServerIp and getOutsideServerIp.
     */
    private String mInnerServerStaicIp = "";
    private String mOutsideServerStaicIp = "";
    /**
     * The plain IPs and the web URI are not parceled, so these empty defaults are what an
     * unparcelled copy returns.
     */
    private String mInnerServerIp = "";
    private String mOutsideServerIp = "";
    private String mWebUri = "";
    private String mRtmpUri = "";
    private String mWholeMeetInfo = "";

    public ConferenceInfo() {
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. A mismatch would
     * shift every later field, for example putting the URL into the SIP URL. Fields not read here
     * keep their initializer values.
     */
    protected ConferenceInfo(Parcel in) {
        mMeName = in.readString();
        mSubject = in.readString();
        mId = in.readString();
        mPassWord = in.readString();
        mTime = in.readString();
        mUrl = in.readString();
        mSipUrl = in.readString();
        mH323Url = in.readString();
        mInnerServerStaicIp = in.readString();
        mOutsideServerStaicIp = in.readString();
        mRtmpUri = in.readString();
        mWholeMeetInfo = in.readString();
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getInnerServerIp() {
        if (!TextUtils.isEmpty(mInnerServerStaicIp)) {
            return mInnerServerStaicIp;
        }
        // Unlike getOutsideServerIp, this can return null if setInnerServerIp was given null.
        return mInnerServerIp;
    }

    public void setInnerServerIp(String innerServerIp) {
        mInnerServerIp = innerServerIp;
    }

    public String getOutsideServerIp() {
        if (!TextUtils.isEmpty(mOutsideServerStaicIp)) {
            return mOutsideServerStaicIp;
        }
        if(!TextUtils.isEmpty(mOutsideServerIp)){
            return mOutsideServerIp;
        }
        // When both are empty this returns "" instead of null, so callers get a non-null string
        // even if a setter was given null.
        return "";
    }

    public void setOutsideServerIp(String outsideServerIp) {
        mOutsideServerIp = outsideServerIp;
    }

    public String getWebUri() {
        return mWebUri;
    }

    public void setWebUri(String webUri) {
        mWebUri = webUri;
    }

    public boolean isHasTime() {
        return mHasTime;
    }

    public void setHasTime(boolean hasTime) {
        mHasTime = hasTime;
    }

    public String getMeName() {
        return mMeName;
    }

    public void setMeName(String meName) {
        mMeName = meName;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPassWord() {
        return mPassWord;
    }

    public void setPassWord(String passWord) {
        mPassWord = passWord;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getSipUrl() {
        return mSipUrl;
    }

    public void setSipUrl(String sipUrl) {
        mSipUrl = sipUrl;
    }

    public String getH323Url() {
        return mH323Url;
    }

    public void setH323Url(String h323Url) {
        mH323Url = h323Url;
    }

    public boolean isInYmsServer() {
        return mInYmsServer;
    }

    public void setInYmsServer(boolean inYmsServer) {
        mInYmsServer = inYmsServer;
    }

    public String getInnerServerStaicIp() {
        return mInnerServerStaicIp;
    }

    public void setInnerServerStaicIp(String innerServerStaicIp) {
        mInnerServerStaicIp = innerServerStaicIp;
    }

    public String getOutsideServerStaicIp() {
        return mOutsideServerStaicIp;
    }

    public void setOutsideServerStaicIp(String outsideServerStaicIp) {
        mOutsideServerStaicIp = outsideServerStaicIp;
    }

    public String getRtmpUri() {
        return mRtmpUri;
    }

    public void setRtmpUri(String rtmpUri) {
        mRtmpUri = rtmpUri;
    }

    public String getWholeMeetInfo() {
        return mWholeMeetInfo;
    }

    public void setWholeMeetInfo(String wholeMeetInfo) {
        mWholeMeetInfo = wholeMeetInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout shared with the Parcel constructor; a new field
        // must go at the same position in both.
        dest.writeString(mMeName);
        dest.writeString(mSubject);
        dest.writeString(mId);
        dest.writeString(mPassWord);
        dest.writeString(mTime);
        dest.writeString(mUrl);
        dest.writeString(mSipUrl);
        dest.writeString(mH323Url);
        dest.writeString(mInnerServerStaicIp);
        dest.writeString(mOutsideServerStaicIp);
        dest.writeString(mRtmpUri);
        dest.writeString(mWholeMeetInfo);
    }

    /**
     * Android finds this public static CREATOR by name to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<ConferenceInfo> CREATOR = new Creator<ConferenceInfo>() {
        @Override
        public ConferenceInfo createFromParcel(Parcel in) {
            return new ConferenceInfo(in);
        }

        @Override
        public ConferenceInfo[] newArray(int size) {
            return new ConferenceInfo[size];
        }
    };
}
