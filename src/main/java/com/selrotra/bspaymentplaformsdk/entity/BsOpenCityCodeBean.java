package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * The member's details shown before opening the city code.
 */
public class BsOpenCityCodeBean implements Serializable {
    private String mobile;
    private String memberName;
    /**
     * certType and certNo are kept as received. Nothing here formats or masks them.
     */
    private String certType;
    private String certNo;

    public String getMobile() {
        return mobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertNo() {
        return certNo;
    }
}
