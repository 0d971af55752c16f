package com.lanvilio.common;

/**
 * Network settings (static NAT, port ranges, packet capture), read and written by
 * SettingsManager.get/setNetworkSetting.
 */
public class NetworkSetting {
    public int mode;
    public String manualNatAddress;
    public String realAddress;
    /**
     * Each port range runs from its start port to its end port.
     */
    public int udpStartPort;
    public int udpEndPort;
    public int tcpStartPort;
    public int tcpEndPort;
    public boolean isNetPacketEnabled;
}
