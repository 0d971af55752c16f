/*
 * Holds one hospital's listing details together with data for route planning through the AMap
 * route search types. Coordinates come in as strings and must be parsed before use. Both distance
 * and fromAndTo are filled in by setters after the object is built. Unlike the other beans here,
 * this class is not Serializable.
 */
package com.gardetia.smartcity.model.main.city.reservation;

import com.amap.api.services.route.RouteSearch;

public class HospitalBean {
    private String HOSPITAL_NAME;
    private String HOSPITAL_ADDRESS;
    private String HOSPITAL_MOBILE; //电话
    private String HOSPITAL_REMARK; //备注
    private String HOSPITAL_PIC;
    /**
     * Latitude and longitude are strings, so parse them to double before building any map point; a
     * null or malformed value will fail at that parse.
     */
    private String HOSPITAL_LAT;  //医院纬度
    private String HOSPITAL_LON;  //医院经度
    /**
     * Identifies the hospital as a string key; nothing here enforces that it is unique.
     */
    private String HOSPITAL_ID;
    /**
     * Starts at 10000 instead of 0, so a hospital whose distance was never set reads as 10000 and
     * not as zero.
     */
    private double distance = 10000;
    /**
     * Start and end pair for an AMap route search; it stays null until setFromAndTo is called.
     */
    private RouteSearch.FromAndTo fromAndTo;


    public RouteSearch.FromAndTo getFromAndTo() {
        return fromAndTo;
    }

    public void setFromAndTo(RouteSearch.FromAndTo fromAndTo) {
        this.fromAndTo = fromAndTo;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getHOSPITAL_NAME() {
        return HOSPITAL_NAME;
    }

    public void setHOSPITAL_NAME(String HOSPITAL_NAME) {
        this.HOSPITAL_NAME = HOSPITAL_NAME;
    }

    public String getHOSPITAL_LAT() {
        return HOSPITAL_LAT;
    }

    public void setHOSPITAL_LAT(String HOSPITAL_LAT) {
        this.HOSPITAL_LAT = HOSPITAL_LAT;
    }

    public String getHOSPITAL_MOBILE() {
        return HOSPITAL_MOBILE;
    }

    public void setHOSPITAL_MOBILE(String HOSPITAL_MOBILE) {
        this.HOSPITAL_MOBILE = HOSPITAL_MOBILE;
    }

    public String getHOSPITAL_ID() {
        return HOSPITAL_ID;
    }

    public void setHOSPITAL_ID(String HOSPITAL_ID) {
        this.HOSPITAL_ID = HOSPITAL_ID;
    }


    public String getHOSPITAL_ADDRESS() {
        return HOSPITAL_ADDRESS;
    }

    public void setHOSPITAL_ADDRESS(String HOSPITAL_ADDRESS) {
        this.HOSPITAL_ADDRESS = HOSPITAL_ADDRESS;
    }

    public String getHOSPITAL_REMARK() {
        return HOSPITAL_REMARK;
    }

    public void setHOSPITAL_REMARK(String HOSPITAL_REMARK) {
        this.HOSPITAL_REMARK = HOSPITAL_REMARK;
    }


    public String getHOSPITAL_PIC() {
        return HOSPITAL_PIC;
    }

    public void setHOSPITAL_PIC(String HOSPITAL_PIC) {
        this.HOSPITAL_PIC = HOSPITAL_PIC;
    }

    public String getHOSPITAL_LON() {
        return HOSPITAL_LON;
    }

    public void setHOSPITAL_LON(String HOSPITAL_LON) {
        this.HOSPITAL_LON = HOSPITAL_LON;
    }


}
