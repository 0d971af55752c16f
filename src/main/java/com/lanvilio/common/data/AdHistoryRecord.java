package com.lanvilio.common.data;

/**
 * One remembered AD (domain) login of CloudManager.getADHistoryList.
 */
public class AdHistoryRecord {
    private String number;
    private String outbound;
    private String password;
    /**
     * Whether the password is remembered for this login.
     */
    private boolean rememPwd;
    private String server;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOutbound() {
        return outbound;
    }

    public void setOutbound(String outbound) {
        this.outbound = outbound;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememPwd() {
        return rememPwd;
    }

    public void setRememPwd(boolean rememPwd) {
        this.rememPwd = rememPwd;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
