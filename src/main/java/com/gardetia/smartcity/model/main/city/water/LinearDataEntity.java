package com.gardetia.smartcity.model.main.city.water;

/**
 * One point of a range chart: its date and its high and low values.
 */
public class LinearDataEntity {

    private String date;
    /**
     * Gson matches the key exactly as spelled. A missing key leaves 0.0.
     */
    private double heighValue;
    private double lowValue;

    public String getDate() {
        return date;
    }

    public double getHeighValue() {
        return heighValue;
    }

    public double getLowValue() {
        return lowValue;
    }
}
