/*
 * A plain holder of two string fields, qrcodePackage and qrcodeMode, whose getters and setters
 * store values unchanged; it does not implement Serializable.
 */
package com.selrotra.bspaymentplaformsdk.entity;

public class BsOfflineQrCodeCheckBean {
    private String qrcodePackage;
    private String qrcodeMode;

    public String getQrcodeMode() {
        return qrcodeMode;
    }

    public void setQrcodeMode(String qrcodeMode) {
        this.qrcodeMode = qrcodeMode;
    }

    public String getQrcodePackage() {
        return qrcodePackage;
    }

    public void setQrcodePackage(String qrcodePackage) {
        this.qrcodePackage = qrcodePackage;
    }
}
