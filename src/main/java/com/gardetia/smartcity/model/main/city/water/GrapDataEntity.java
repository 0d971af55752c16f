package com.gardetia.smartcity.model.main.city.water;

/**
 * One point of a water, electricity or gas chart: its date and value.
 */
public class GrapDataEntity {

    private String date;
    /**
     * A missing value stays 0.0, which the chart draws as a real zero point.
     */
    private double value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
