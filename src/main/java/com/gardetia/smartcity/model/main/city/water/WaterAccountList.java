/*
 * Pairs a family id string with a list of EmptyPayload detail entries, built on CacheableBean. Its
 * accessors store and return both fields exactly as given, with no checks.
 */
package com.gardetia.smartcity.model.main.city.water;

import com.ixlavik.intelligenceportal.session.placeholder.EmptyPayload;
import com.ixlavik.intelligenceportal.f.CacheableBean;

import java.util.ArrayList;

public class WaterAccountList extends CacheableBean {
    /**
     * 档案号
     */
    private String familyId;

    public ArrayList<EmptyPayload> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list reference, and null is accepted.
     */
    public void setDetails(ArrayList<EmptyPayload> details) {
        this.details = details;
    }

    /**
     * 明细
     */
    private ArrayList<EmptyPayload> details;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

}
