package com.gardetia.smartcity.model.main.city.water;

import java.io.Serializable;

/**
 * One water bill of an account (Gson names = the answer's keys).
 */
public class WaterInfo implements Serializable {

    /**
     * Field names must match the answer's keys. The status is text and must be compared as a
     * string.
     */
    private String cardNo;
    private String companyName;
    private String yearDate;
    private String chargeWater;
    private String waterPay;
    private String penalty;
    private String status;

    public String getCardNo() {
        return cardNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getYearDate() {
        return yearDate;
    }

    public String getChargeWater() {
        return chargeWater;
    }

    public String getWaterPay() {
        return waterPay;
    }

    public String getPenalty() {
        return penalty;
    }

    public String getStatus() {
        return status;
    }
}
