/*
 * Serializable record of one patient's name, ID card, mobile, ID and sex, plus a selected flag for
 * picking a patient from a list. Strings start as null and the flag starts as false.
 */
package com.gardetia.smartcity.model.main.city.reservation;

import java.io.Serializable;

public class PatientInfoBean implements Serializable {
    private String NAME;
    private String ID_CARD;
    private String MOBILE;
    private String ID;
    /**
     * Unlike the other fields, sex uses a lowercase name, so a mapping from upper-case keys will
     * not fill it automatically.
     */
    private String sex;
    /**
     * Stays false until setSelected(true); this class does nothing to clear the flag on other
     * patients.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

    }



    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getID_CARD() {
        return ID_CARD;
    }

    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

}
