package com.gardetia.smartcity.model.main.city.education;

/**
 * One school type tab: its name and serial number.
 */
public class SchoolTabInfo {

    private String schoolTypeName;
    private String serialNumber;

    public String getSchoolTypeName() {
        return schoolTypeName;
    }

    /**
     * Kept as text: sorted as strings, "10" comes before "9".
     */
    public String getSerialNumber() {
        return serialNumber;
    }
}
