/*
 * A Serializable record of eight fields with getter and setter pairs and no logic; seven are
 * strings, including the coordinates lng and lat, and one is a boxed counter. Values are returned
 * exactly as they were set.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsOfflineCodeLogInfoEntity implements Serializable {
    private String offlineId;
    private String payqrcodeId;
    private String clientSessionId;
    private String useDate;
    private String clientId;
    /**
     * A boxed Integer, so it stays null until set; a caller that unboxes it into an int in that
     * state gets a NullPointerException.
     */
    private Integer useCounts;
    /**
     * Coordinates are kept as strings, so no numeric range or format is enforced here.
     */
    private String lng;
    private String lat;

    public String getOfflineId() {
        return offlineId;
    }

    public void setOfflineId(String offlineId) {
        this.offlineId = offlineId;
    }

    public String getPayqrcodeId() {
        return payqrcodeId;
    }

    public void setPayqrcodeId(String payqrcodeId) {
        this.payqrcodeId = payqrcodeId;
    }

    public String getClientSessionId() {
        return clientSessionId;
    }

    public void setClientSessionId(String clientSessionId) {
        this.clientSessionId = clientSessionId;
    }

    public String getUseDate() {
        return useDate;
    }

    public void setUseDate(String useDate) {
        this.useDate = useDate;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getUseCounts() {
        return useCounts;
    }

    public void setUseCounts(Integer useCounts) {
        this.useCounts = useCounts;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
