/*
 * Carries five payment-way fields through plain getter and setter pairs, with no checks or derived
 * values; each setter overwrites its field and each getter returns it as stored.
 */
package com.selrotra.bspaymentplaformsdk.entity;

public class BsAddPayWayBean {
    private String paywayType;

    private String name;

    private String showAccountNo;

    /**
     * A primitive int, so an object that was never given a count reports 0, while the four String
     * fields default to null.
     */
    private int totalNum;

    private String paywayMode;

    public String getPaywayType() {
        return paywayType;
    }

    public void setPaywayType(String paywayType) {
        this.paywayType = paywayType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowAccountNo() {
        return showAccountNo;
    }

    public void setShowAccountNo(String showAccountNo) {
        this.showAccountNo = showAccountNo;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getPaywayMode() {
        return paywayMode;
    }

    public void setPaywayMode(String paywayMode) {
        this.paywayMode = paywayMode;
    }
}
