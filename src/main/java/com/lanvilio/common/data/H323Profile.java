package com.lanvilio.common.data;

/**
 * The H.323 account's settings, read and written by SettingsManager.get/setH323Profile. state 2
 * means registered.
 */
public class H323Profile {
    /**
     * Plain public fields with no checks; each starts at Java's default (null, 0, false) until
     * set.
     */
    public String extension;
    public String gatekeeperPassword;
    public String gatekeeperServer1;
    public int gatekeeperServer1Port;
    public String gatekeeperUsername;
    public boolean gatekeeperVerify;
    public String h323Name;
    public boolean isEnabled;
    public boolean isH460Active;
    public boolean isH235EncryptEnabled;
    public int state;
    public int dtmfType;
}
