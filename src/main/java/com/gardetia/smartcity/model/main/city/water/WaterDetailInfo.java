package com.gardetia.smartcity.model.main.city.water;

/**
 * The detail of one water bill (Gson names = the answer's keys).
 */
public class WaterDetailInfo {

    /**
     * Field names must match the answer's keys. The amounts and the penalty are text and must be
     * parsed before any sum.
     */
    private String cardNo;
    private String address;
    private String yearDate;
    private String chargeWater;
    private String waterPay;
    private String penalty;
    private String companyName;
    private String companyAddress;
    private String companyTel;

    public String getCardNo() {
        return cardNo;
    }

    public String getAddress() {
        return address;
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

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyTel() {
        return companyTel;
    }
}
