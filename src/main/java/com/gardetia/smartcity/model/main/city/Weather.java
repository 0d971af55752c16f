/*
 * Holds weather data: an air-quality string and a nested Temp with a type code plus day and night
 * temperatures. All values are strings, with no parsing.
 */
package com.gardetia.smartcity.model.main.city;

/**
 * 天气模型
 *
 */
public class Weather {

    //空气质量
    private String aqi;

    //温度信息
    private Temp temperature;

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    /**
     * Returns null until setTemperature is called.
     */
    public Temp getTemperature() {
        return temperature;
    }

    /**
     * Temp is a non-static inner class, so a value for this setter has to be created through a
     * Weather instance, as in weather.new Temp().
     */
    public void setTemperature(Temp temperature) {
        this.temperature = temperature;
    }


    /**
     * 白天温度，夜晚温度和天气类型
     */
    public class Temp {
        //天气类型
        private String code;
        //白天温度
        private String dayTemper;
        //夜晚温度
        private String nightTemper;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Temperatures are strings, so this class enforces no unit or numeric range.
         */
        public String getDayTemper() {
            return dayTemper;
        }

        public void setDayTemper(String dayTemper) {
            this.dayTemper = dayTemper;
        }

        public String getNightTemper() {
            return nightTemper;
        }

        public void setNightTemper(String nightTemper) {
            this.nightTemper = nightTemper;
        }
    }
}
