/*
 * Serializable holder for one doctor's display details: name, specialty, clinic place and time,
 * title, picture and qualification. Every field is a string that stays null until its setter runs.
 */
package com.gardetia.smartcity.model.main.city.reservation;

import java.io.Serializable;

public class DoctorBean implements Serializable {
    private String DOCTOR_NAME;
    /**
     * Free-text description of what the doctor is good at, shown as it is.
     */
    private String DOCTOR_GOOD;
    private String CLINIC_ADDRESS; // 出诊地点
    private String DOCTOR_TITLE;
    /**
     * Clinic time is kept as text and never parsed, so no time slot logic can rely on its format.
     */
    private String CLINIC_TIME;
    /**
     * Holds the picture value as a plain string; nothing here loads or checks it.
     */
    private String DOCTOR_PIC;
    private String DOCTOR_APTITUDE;

    public String getDOCTOR_APTITUDE() {
        return DOCTOR_APTITUDE;
    }

    public void setDOCTOR_APTITUDE(String DOCTOR_APTITUDE) {
        this.DOCTOR_APTITUDE = DOCTOR_APTITUDE;
    }

    public String getDOCTOR_PIC() {
        return DOCTOR_PIC;
    }

    public void setDOCTOR_PIC(String DOCTOR_PIC) {
        this.DOCTOR_PIC = DOCTOR_PIC;
    }

    public String getDOCTOR_NAME() {
        return DOCTOR_NAME;
    }

    public void setDOCTOR_NAME(String DOCTOR_NAME) {
        this.DOCTOR_NAME = DOCTOR_NAME;
    }


    public String getDOCTOR_GOOD() {
        return DOCTOR_GOOD;
    }

    public void setDOCTOR_GOOD(String DOCTOR_GOOD) {
        this.DOCTOR_GOOD = DOCTOR_GOOD;
    }

    public String getCLINIC_ADDRESS() {
        return CLINIC_ADDRESS;
    }

    public void setCLINIC_ADDRESS(String CLINIC_ADDRESS) {
        this.CLINIC_ADDRESS = CLINIC_ADDRESS;
    }


    public String getDOCTOR_TITLE() {
        return DOCTOR_TITLE;
    }

    public void setDOCTOR_TITLE(String DOCTOR_TITLE) {
        this.DOCTOR_TITLE = DOCTOR_TITLE;
    }

    public String getCLINIC_TIME() {
        return CLINIC_TIME;
    }

    public void setCLINIC_TIME(String CLINIC_TIME) {
        this.CLINIC_TIME = CLINIC_TIME;
    }
}
