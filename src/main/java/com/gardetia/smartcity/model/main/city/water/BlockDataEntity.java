package com.gardetia.smartcity.model.main.city.water;

/**
 * One bar of a block chart: its date, value and which chart it belongs to (0 BMI, 1 temperature).
 */
public class BlockDataEntity {

    private String date;
    /**
     * A key missing from the answer leaves 0.0 here, not null.
     */
    private double value;
    private int dataType;

    public String getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }

    public int getDataType() {
        return dataType;
    }
}
