package com.lanvilio.common.data;

/**
 * One SIP account's settings, read and written by SettingsManager.get/setSipProfile. state 2
 * means registered.
 */
public class SipProfile {
    /**
     * Plain fields with no range checks: port, outboundPort and stunPort can hold any int, and
     * every field starts at Java's default.
     */
    public boolean isEnabled;
    public boolean isEnableOutbound;
    public int outboundPort;
    public String outboundServer;
    public String password;
    public int port;
    public String registerName;
    public String server;
    public int state;
    public int transPort;
    public String userName;
    public int natTraversalType;
    public boolean isStunEnabled;
    public String stunServer;
    public int stunPort;
    public int srtpType;
    public int dtmfType;
    public int dtmfInfoType;
    public boolean isBFCPEnabled;
    public int dtmfPayLoad;
    public boolean isRPortEnabled;
}
