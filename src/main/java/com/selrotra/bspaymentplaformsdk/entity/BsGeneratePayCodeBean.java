/*
 * A Serializable wrapper around one string field, which the getQrcode and setQrcode pair read and
 * write without any checks.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsGeneratePayCodeBean implements Serializable{
    private String qrCode;

    public String getQrcode() {
        return qrCode;
    }

    public void setQrcode(String qrcode) {
        this.qrCode = qrcode;
    }

}
