/*
 * A Serializable holder of three string settings: a server URL, a long-connection URL and
 * refreshLate, each with a getter and setter.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsSdkConfigEntity implements Serializable {
    private String serverUrl;
    private String longConUrl;
    /**
     * No parsing happens here; a caller that needs a number must parse it and handle null or
     * non-numeric text.
     */
    private String refreshLate;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLongConUrl() {
        return longConUrl;
    }

    public void setLongConUrl(String longConUrl) {
        this.longConUrl = longConUrl;
    }

    public String getRefreshLate() {
        return refreshLate;
    }

    public void setRefreshLate(String refreshLate) {
        this.refreshLate = refreshLate;
    }
}
