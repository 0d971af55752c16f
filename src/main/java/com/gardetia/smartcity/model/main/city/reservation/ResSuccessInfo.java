package com.gardetia.smartcity.model.main.city.reservation;

import java.io.Serializable;

/**
 * One appointment (made, waiting or past) as the answer gives it (Gson names = its keys).
 */
public class ResSuccessInfo implements Serializable {

    /**
     * Field names must match the answer's keys. Fields absent from a given answer stay null.
     */
    private String hospital;
    private String hospitalId;
    private String hospitalPic;
    private String section;
    private String sectionId;
    private String patientName;
    private String patientCard;
    /**
     * The fee and the times are text and must be parsed before any arithmetic or comparison.
     */
    private String price;
    private String startTime;
    private String endTime;
    private String codeImg;
    /**
     * Kept as the answer's text, not a boolean, so compare it as a string.
     */
    private String isCancel;

    public String getHospital() {
        return hospital;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalPic() {
        return hospitalPic;
    }

    public String getSection() {
        return section;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientCard() {
        return patientCard;
    }

    public String getPrice() {
        return price;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCodeImg() {
        return codeImg;
    }

    public String getIsCancel() {
        return isCancel;
    }
}
