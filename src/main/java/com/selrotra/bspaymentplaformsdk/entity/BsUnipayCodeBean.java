/*
 * Plain mutable holder of ten fields, nine Strings plus the int expiry, each exposed through a
 * getter and setter that store and return the value unchanged, with no validation, parsing or
 * derived values. It has only the implicit no-argument constructor, so callers create an empty
 * instance and fill it through the setters. Unlike BsWaitPayCodeBean it does not implement
 * Serializable, so it cannot be passed as a Serializable extra or written with Java serialization.
 */
package com.selrotra.bspaymentplaformsdk.entity;

public class BsUnipayCodeBean {

    private String qrcode;
    /**
     * The only primitive field: it reads 0 when never set, while the unset String fields read
     * null.
     */
    private int expiryTime;
    private String qrcodeType;
    private String bankTitle;
    private String bankId;
    private String bizUrl;
    private String bizCode;
    private String paymentCode;
    private String bizMsg;
    /**
     * Stored and returned exactly as given; nothing in this class computes or checks it.
     */
    private String sign;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(int expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getQrcodeType() {
        return qrcodeType;
    }

    public void setQrcodeType(String qrcodeType) {
        this.qrcodeType = qrcodeType;
    }

    public String getBankTitle() {
        return bankTitle;
    }

    public void setBankTitle(String bankTitle) {
        this.bankTitle = bankTitle;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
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
}
