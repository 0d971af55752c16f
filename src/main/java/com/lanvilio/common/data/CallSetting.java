package com.lanvilio.common.data;

/**
 * Call settings (bandwidths, call type, site name, video quality), read and written by
 * SettingsManager.get/setCallSetting.
 */
public class CallSetting {
    /**
     * Downlink and uplink each have a separate 3G value below.
     */
    public int downlinkBandwidth;
    public int uplinkBandwidth;
    public int downlinkBandwidth3G;
    public int uplinkBandwidth3G;
    public String callType;
    public String siteName;
    public int videoQualityMode;
}
