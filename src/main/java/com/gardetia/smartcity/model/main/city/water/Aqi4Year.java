package com.gardetia.smartcity.model.main.city.water;

/**
 * One air quality value of the year chart (carried in GraphicsEntity.data).
 */
public class Aqi4Year {


}
