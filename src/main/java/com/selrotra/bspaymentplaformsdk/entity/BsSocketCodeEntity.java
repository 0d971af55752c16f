package com.selrotra.bspaymentplaformsdk.entity;


/**
 * Holds a single asyncToken string.
 */
public class BsSocketCodeEntity {
    private String asyncToken;

    public String getAsyncToken() {
        return asyncToken;
    }

    public void setAsyncToken(String asyncToken) {
        this.asyncToken = asyncToken;
    }
}
