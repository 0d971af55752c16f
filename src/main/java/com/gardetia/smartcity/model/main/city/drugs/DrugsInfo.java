package com.gardetia.smartcity.model.main.city.drugs;

import java.io.Serializable;

/**
 * One drug of the medical insurance catalogue (Gson names = the answer's keys).
 */
public class DrugsInfo implements Serializable {

    /**
     * Field names must match the answer's keys. Every value, level and flag included, is kept as
     * text and must be compared as a string.
     */
    private String id;
    private String name;
    private String commonName;
    private String catalogNo;
    private String type;
    private String level;
    private String flag;
    private String standard;
    private String unit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getCatalogNo() {
        return catalogNo;
    }

    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }

    public String getFlag() {
        return flag;
    }

    public String getStandard() {
        return standard;
    }

    public String getUnit() {
        return unit;
    }
}
