package com.lanvilio.common.data;

/**
 * The remote party's name and number of the current call, as CallManager.getUpdateInfo reads them.
 */
public class SessionUpdateInfo {
    /**
     * Both fields are null until set; nothing here gives them a default.
     */
    public String name;
    public String number;
}
