/*
 * A holder of eight string fields with getter and setter pairs and no logic; it does not implement
 * Serializable. The accessors are not in field order, but each pair reads and writes only its own
 * field.
 */
package com.selrotra.bspaymentplaformsdk.entity;

public class BsPaymentCodeHintEntity {

    private String tradeNo;
    private String bizMsg;
    private String bizUrl;
    /**
     * A plain string that this class never compares against any set of codes.
     */
    private String rstCode;
    /**
     * Kept as a string, so no numeric parsing, rounding or currency handling happens here; any
     * formatting is left to the code that reads it.
     */
    private String amt;
    private String merchantName;
    private String merchantIcon;
    private String btnValue;

    public String getBtnValue() {
        return btnValue;
    }

    public void setBtnValue(String btnValue) {
        this.btnValue = btnValue;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getBizMsg() {
        return bizMsg;
    }

    public void setBizMsg(String bizMsg) {
        this.bizMsg = bizMsg;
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

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getMerchantIcon() {
        return merchantIcon;
    }

    public void setMerchantIcon(String merchantIcon) {
        this.merchantIcon = merchantIcon;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
