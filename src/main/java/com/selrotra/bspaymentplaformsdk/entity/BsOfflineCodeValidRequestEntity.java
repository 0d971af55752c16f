/*
 * A Serializable request body of six string fields, each exposed through a getter and setter that
 * store and return values unchanged. The class sets no defaults, so an unset field is null.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsOfflineCodeValidRequestEntity implements Serializable {
    private String offlineId;
    private String paywayShortId;
    private String qrcodeUserId;
    private String vcardType;
    private String version;
    /**
     * Held exactly as given; nothing in this class computes or checks it, and setting other fields
     * afterwards leaves it unchanged.
     */
    private String sign;

    public String getOfflineId() {
        return offlineId;
    }

    public void setOfflineId(String offlineId) {
        this.offlineId = offlineId;
    }

    public String getPaywayShortId() {
        return paywayShortId;
    }

    public void setPaywayShortId(String paywayShortId) {
        this.paywayShortId = paywayShortId;
    }

    public String getQrcodeUserId() {
        return qrcodeUserId;
    }

    public void setQrcodeUserId(String qrcodeUserId) {
        this.qrcodeUserId = qrcodeUserId;
    }

    public String getVcardType() {
        return vcardType;
    }

    public void setVcardType(String vcardType) {
        this.vcardType = vcardType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
