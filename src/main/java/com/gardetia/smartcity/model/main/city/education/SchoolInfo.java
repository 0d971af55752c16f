package com.gardetia.smartcity.model.main.city.education;

import java.io.Serializable;

/**
 * One school (Gson names = the answer's keys).
 */
public class SchoolInfo implements Serializable {

    /**
     * Field names must match the answer's keys. Any key that is absent from the answer leaves its
     * field null, so callers check before display.
     */
    private String schoolName;
    private String schoolRunByName;
    private String address;
    private String phone;
    private String linkMan;
    private String webSite;
    private String introduction;

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolRunByName() {
        return schoolRunByName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getIntroduction() {
        return introduction;
    }
}
