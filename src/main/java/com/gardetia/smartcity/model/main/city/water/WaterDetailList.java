/*
 * Holds an untyped list of water fee detail entries on top of CacheableBean. A plain getter and
 * setter keep the caller's list reference.
 */
package com.gardetia.smartcity.model.main.city.water;

import com.ixlavik.intelligenceportal.f.CacheableBean;

import java.util.ArrayList;

public class WaterDetailList extends CacheableBean {
    /**
     * 水费明细
     */
    private ArrayList<Object> waterDetails;

    public ArrayList<Object> getWaterDetails() {
        return waterDetails;
    }

    public void setWaterDetails(ArrayList<Object> waterDetails) {
        this.waterDetails = waterDetails;
    }

}
