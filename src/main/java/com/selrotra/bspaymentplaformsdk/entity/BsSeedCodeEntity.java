/*
 * A Serializable holder of eleven string fields, with a getter and setter for each and a toString
 * that lists them all. The accessors store and return values unchanged, so numeric-looking fields
 * are never parsed here, and an unset field is null.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsSeedCodeEntity implements Serializable {
    private String seedCodeId;
    private String platformCertificate;
    /**
     * The private key and the platform certificate are plain strings in this object, so they
     * travel with it through default serialization and appear in toString output.
     */
    private String privateKey;
    private String platformCertificateIndate;
    /**
     * Both create-code limits are strings; code that compares or counts against them must convert
     * them itself and handle null or malformed text.
     */
    private String createCodeMaxValue;
    private String createCodeFrequency;
    private String versionCode;
    private String userTag;
    private String cardInfo;
    private String payType;
    private String cretatCodeMode;

    public String getSeedCodeId() {
        return seedCodeId;
    }

    public void setSeedCodeId(String seedCodeId) {
        this.seedCodeId = seedCodeId;
    }

    public String getPlatformCertificate() {
        return platformCertificate;
    }

    public void setPlatformCertificate(String platformCertificate) {
        this.platformCertificate = platformCertificate;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPlatformCertificateIndate() {
        return platformCertificateIndate;
    }

    public void setPlatformCertificateIndate(String platformCertificateIndate) {
        this.platformCertificateIndate = platformCertificateIndate;
    }

    public String getCreateCodeMaxValue() {
        return createCodeMaxValue;
    }

    public void setCreateCodeMaxValue(String createCodeMaxValue) {
        this.createCodeMaxValue = createCodeMaxValue;
    }

    public String getCreateCodeFrequency() {
        return createCodeFrequency;
    }

    public void setCreateCodeFrequency(String createCodeFrequency) {
        this.createCodeFrequency = createCodeFrequency;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCretatCodeMode() {
        return cretatCodeMode;
    }

    public void setCretatCodeMode(String cretatCodeMode) {
        this.cretatCodeMode = cretatCodeMode;
    }

    /**
     * Builds the text by concatenating every field in declaration order, each wrapped in single
     * quotes; a null field prints as 'null'. Example: with only seedCodeId set to 7, the result
     * starts BsSeedCodeEntity{seedCodeId='7', platformCertificate='null', and ends
     * cretatCodeMode='null'}.
     */
    @Override
    public String toString() {
        return "BsSeedCodeEntity{" +
                "seedCodeId='" + seedCodeId + '\'' +
                ", platformCertificate='" + platformCertificate + '\'' +
                ", privateKey='" + privateKey + '\'' +
                ", platformCertificateIndate='" + platformCertificateIndate + '\'' +
                ", createCodeMaxValue='" + createCodeMaxValue + '\'' +
                ", createCodeFrequency='" + createCodeFrequency + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", userTag='" + userTag + '\'' +
                ", cardInfo='" + cardInfo + '\'' +
                ", payType='" + payType + '\'' +
                ", cretatCodeMode='" + cretatCodeMode + '\'' +
                '}';
    }
}
