package com.gardetia.smartcity.model.main.city.weather;

/**
 * One hour of the 24-hour forecast: time, weather and temperature (Gson names = the answer's keys).
 */
public class HourForecastBean {

    private String time;
    private String weather;
    /**
     * Kept as the answer's text, units and all. Parse it before any numeric use.
     */
    private String temperature;

    public String getTime() {
        return time;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
