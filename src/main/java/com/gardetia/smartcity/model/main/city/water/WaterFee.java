/*
 * Carries one water bill record: meter readings, water volumes, fee parts, payment time and place,
 * and the arrears total. Every field is a String kept exactly as set, with no parsing or
 * validation. It implements Serializable with a fixed serialVersionUID so that instances can go
 * through Java serialization.
 */
package com.gardetia.smartcity.model.main.city.water;

import java.io.Serializable;

public class WaterFee implements Serializable {
    /**
     * Fixed at 1, so serialization does not compute a value from the class structure. Changing it
     * makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 客户号
     */
    private String custID;

    public String getArrearage() {
        return arrearage;
    }

    /**
     * arrearage is declared at the end of the class, and its accessors are placed first. It is
     * stored apart from the other amounts and is not computed from them.
     */
    public void setArrearage(String arrearage) {
        this.arrearage = arrearage;
    }

    /**
     * 应抄表日期
     */
    private String oughtReadDate;
    /**
     * 抄表日期
     */
    private String readDate;
    /**
     * 抄见数
     */
    private String meterData;
    /**
     * 抄表水量
     */
    private String waterSum;
    /**
     * 累计用水量
     */
    private String accWaterSum;
    /**
     * 供水费
     */
    private String waterFee;
    /**
     * 违约金
     */
    private String penalty;
    /**
     * 往期欠费
     */
    private String prevBalanc;
    /**
     * 调整金额
     */
    private String feeFrac;
    /**
     * 总计
     */
    private String waterFeeAll;
    /**
     * 垃圾费
     */
    private String garbageFee;
    /**
     * 缴费时间
     */
    private String payDate;
    /**
     * 缴费地点
     */
    private String payPlace;
    /**
     * 欠费合计
     */
    private String arrearage;

    public String getCustID() {
        return custID;
    }

    public void setCustID(String custID) {
        this.custID = custID;
    }

    public String getOughtReadDate() {
        return oughtReadDate;
    }

    public void setOughtReadDate(String oughtReadDate) {
        this.oughtReadDate = oughtReadDate;
    }

    public String getReadDate() {
        return readDate;
    }

    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    public String getMeterData() {
        return meterData;
    }

    public void setMeterData(String meterData) {
        this.meterData = meterData;
    }

    public String getWaterSum() {
        return waterSum;
    }

    /**
     * Volumes are not parsed, so an empty or non-numeric string passes through unchanged to
     * whoever reads it.
     */
    public void setWaterSum(String waterSum) {
        this.waterSum = waterSum;
    }


    public String getAccWaterSum() {
        return accWaterSum;
    }

    public void setAccWaterSum(String accWaterSum) {
        this.accWaterSum = accWaterSum;
    }


    public String getWaterFee() {
        return waterFee;
    }

    public void setWaterFee(String waterFee) {
        this.waterFee = waterFee;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getPrevBalanc() {
        return prevBalanc;
    }

    public void setPrevBalanc(String prevBalanc) {
        this.prevBalanc = prevBalanc;
    }

    public String getFeeFrac() {
        return feeFrac;
    }

    public void setFeeFrac(String feeFrac) {
        this.feeFrac = feeFrac;
    }

    public String getWaterFeeAll() {
        return waterFeeAll;
    }

    /**
     * Stored as given. Nothing here derives it from waterFee, penalty, prevBalanc, feeFrac or
     * garbageFee, so it can disagree with their sum.
     */
    public void setWaterFeeAll(String waterFeeAll) {
        this.waterFeeAll = waterFeeAll;
    }

    public String getGarbageFee() {
        return garbageFee;
    }

    public void setGarbageFee(String garbageFee) {
        this.garbageFee = garbageFee;
    }

    public String getPayDate() {
        return payDate;
    }

    /**
     * The date is kept as a raw string. No format is checked or converted here.
     */
    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayPlace() {
        return payPlace;
    }

    public void setPayPlace(String payPlace) {
        this.payPlace = payPlace;
    }
}
