package com.lanvilio.common.data;

import java.util.List;

/**
 * One entry of a conference's message list (someone joined, left, was invited, ...). msgType
 * names the kind of entry ("joinConf", "inviteFailed", ...).
 */
public class ConferenceMessage {
    private long bornTime;
    /**
     * setDepart keeps the given list object itself, so later changes to that list show through
     * getDepart.
     */
    private List<String> depart;
    /**
     * The error code is held as text, so compare it with equals, not as a number.
     */
    private String errorCode;
    private String errorInfo;
    private int index;
    private String msgType;
    private String name;
    private String number;
    /**
     * Set by whoever builds the list; this class never works it out from bornTime.
     */
    private boolean headerTime;

    /** Time of the message in milliseconds. */
    public long getBornTime() {
        return bornTime;
    }

    public void setBornTime(long bornTime) {
        this.bornTime = bornTime;
    }

    public List<String> getDepart() {
        return depart;
    }

    public void setDepart(List<String> depart) {
        this.depart = depart;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** Whether the list shows the message's time above it. */
    public boolean isHeaderTime() {
        return headerTime;
    }

    public void setHeaderTime(boolean headerTime) {
        this.headerTime = headerTime;
    }
}
