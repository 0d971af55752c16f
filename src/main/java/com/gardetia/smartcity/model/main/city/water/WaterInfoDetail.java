/*
 * Wraps one EmptyPayload as waterInfo, with a getter and setter that store and return the same
 * reference unchanged.
 */
package com.gardetia.smartcity.model.main.city.water;

import com.ixlavik.intelligenceportal.session.placeholder.EmptyPayload;

public class WaterInfoDetail {
    public EmptyPayload getWaterInfo() {
        return waterInfo;
    }

    public void setWaterInfo(EmptyPayload waterInfo) {
        this.waterInfo = waterInfo;
    }

    private EmptyPayload waterInfo;
}
