/*
 * Serializable mutable holder of thirty String fields covering trade and trip identifiers, result
 * and message texts, merchant and amount details, station entries and exit times, image
 * references, button texts and payway identifiers. Each field has a getter and setter that store
 * and return the reference unchanged, with no parsing, validation or derived values. Every number,
 * amount or time it carries therefore reaches callers as raw text, and a field never set reads
 * null.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field changes it and makes previously serialized instances fail to deserialize with
 * InvalidClassException.
 */
public class BsWaitPayCodeBean implements Serializable {

    private String tradeNo;
    /**
     * Held as text, so checks against a result code must compare strings with equals rather than
     * numerically or with ==.
     */
    private String rstCode;
    private String bizUrl;
    private String bizMsg;
    private String cacheId;
    private String failMsg;
    private String merchantName;
    private String title;
    /**
     * The amount stays a String; callers parse it themselves and must handle null or non-numeric
     * text, as nothing here checks the format.
     */
    private String amt;
    private String orderPayKey;
    private String paywayId;
    private String showAccountNo;
    /**
     * Written out with the other fields whenever the object is serialized, since it is not marked
     * transient.
     */
    private String tmpToken;
    private String btnValue;
    private String tripTypePic;
    private String sucPic;
    private String inStation;
    private String outStation;
    /**
     * Entry, exit and total times are plain strings with no format enforced here; ordering or
     * duration math needs parsing first.
     */
    private String inTime;
    private String outTime;
    private String msg;
    private String btn;
    private String tripNo;
    private String totalTime;
    private String desc;
    private String merchantIcon;
    private String discountAmt;
    private String vcardType;
    private String paywayShortId;
    /**
     * BsUnipayCodeBean has a field of the same name, but the two classes share no type, so a value
     * moves between them only by copying it through the getters and setters.
     */
    private String qrcodeType;

    public String getQrcodeType() {
        return qrcodeType;
    }

    public void setQrcodeType(String qrcodeType) {
        this.qrcodeType = qrcodeType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * Strings are immutable, so storing the reference directly needs no defensive copy.
     */
    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getRstCode() {
        return rstCode;
    }

    public void setRstCode(String rstCode) {
        this.rstCode = rstCode;
    }

    public String getBizUrl() {
        return bizUrl;
    }

    public void setBizUrl(String bizUrl) {
        this.bizUrl = bizUrl;
    }

    public String getBizMsg() {
        return bizMsg;
    }

    public void setBizMsg(String bizMsg) {
        this.bizMsg = bizMsg;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getOrderPayKey() {
        return orderPayKey;
    }

    public void setOrderPayKey(String orderPayKey) {
        this.orderPayKey = orderPayKey;
    }

    public String getPaywayId() {
        return paywayId;
    }

    public void setPaywayId(String paywayId) {
        this.paywayId = paywayId;
    }

    public String getShowAccountNo() {
        return showAccountNo;
    }

    public void setShowAccountNo(String showAccountNo) {
        this.showAccountNo = showAccountNo;
    }

    public String getTmpToken() {
        return tmpToken;
    }

    public void setTmpToken(String tmpToken) {
        this.tmpToken = tmpToken;
    }

    public String getBtnValue() {
        return btnValue;
    }

    public void setBtnValue(String btnValue) {
        this.btnValue = btnValue;
    }

    public String getTripTypePic() {
        return tripTypePic;
    }

    public void setTripTypePic(String tripTypePic) {
        this.tripTypePic = tripTypePic;
    }

    public String getSucPic() {
        return sucPic;
    }

    public void setSucPic(String sucPic) {
        this.sucPic = sucPic;
    }

    public String getInStation() {
        return inStation;
    }

    public void setInStation(String inStation) {
        this.inStation = inStation;
    }

    public String getOutStation() {
        return outStation;
    }

    public void setOutStation(String outStation) {
        this.outStation = outStation;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getTripNo() {
        return tripNo;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMerchantIcon() {
        return merchantIcon;
    }

    public void setMerchantIcon(String merchantIcon) {
        this.merchantIcon = merchantIcon;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getVcardType() {
        return vcardType;
    }

    public void setVcardType(String vcardType) {
        this.vcardType = vcardType;
    }

    public String getPaywayShortId() {
        return paywayShortId;
    }

    public void setPaywayShortId(String paywayShortId) {
        this.paywayShortId = paywayShortId;
    }
}
