/*
 * Holds one follow-up visit record as plain strings: the visit type, suggestion, examination
 * notes, this and next visit dates, plus two nested groups for vital signs (Sign) and lifestyle
 * guidance (Lifeway_guide). Every field starts as null and changes only through its setter; no
 * value is parsed or checked. Sign and Lifeway_guide are non-static inner classes, so each
 * instance is bound to an enclosing FollowInfo.
 */
package com.gardetia.smartcity.model.main.city.healthrecord;

import java.io.Serializable;

public class FollowInfo implements Serializable {
    private String ID_CARD;
    private String FOLLOW_TYPE;
    private String FOLLOW_SUGGESTION;
    private String ACCESSORY_EXAMINATION;
    /**
     * Both visit dates are kept as raw text, so any ordering or date arithmetic needs parsing
     * first.
     */
    private String FOLLOW_DATE;
    private String NEXT_FOLLOW_DATE;
    /**
     * Stays null until setLIFEWAY_GUIDE is called, so readers must null-check before reading the
     * nested guidance values.
     */
    private Lifeway_guide LIFEWAY_GUIDE;
    /**
     * Also null until set; an empty visit record has no Sign at all, not a Sign with empty values.
     */
    private Sign SIGN;

    public Sign getSIGN() {
        return SIGN;
    }

    public void setSIGN(Sign SIGN) {
        this.SIGN = SIGN;
    }

    public String getNEXT_FOLLOW_DATE() {
        return NEXT_FOLLOW_DATE;
    }

    public void setNEXT_FOLLOW_DATE(String NEXT_FOLLOW_DATE) {
        this.NEXT_FOLLOW_DATE = NEXT_FOLLOW_DATE;
    }

    public String getID_CARD() {
        return ID_CARD;
    }

    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }

    public String getFOLLOW_TYPE() {
        return FOLLOW_TYPE;
    }

    public void setFOLLOW_TYPE(String FOLLOW_TYPE) {
        this.FOLLOW_TYPE = FOLLOW_TYPE;
    }

    public String getFOLLOW_SUGGESTION() {
        return FOLLOW_SUGGESTION;
    }

    public void setFOLLOW_SUGGESTION(String FOLLOW_SUGGESTION) {
        this.FOLLOW_SUGGESTION = FOLLOW_SUGGESTION;
    }

    public String getACCESSORY_EXAMINATION() {
        return ACCESSORY_EXAMINATION;
    }

    public void setACCESSORY_EXAMINATION(String ACCESSORY_EXAMINATION) {
        this.ACCESSORY_EXAMINATION = ACCESSORY_EXAMINATION;
    }

    public String getFOLLOW_DATE() {
        return FOLLOW_DATE;
    }

    public void setFOLLOW_DATE(String FOLLOW_DATE) {
        this.FOLLOW_DATE = FOLLOW_DATE;
    }

    public Lifeway_guide getLIFEWAY_GUIDE() {
        return LIFEWAY_GUIDE;
    }

    public void setLIFEWAY_GUIDE(Lifeway_guide LIFEWAY_GUIDE) {
        this.LIFEWAY_GUIDE = LIFEWAY_GUIDE;
    }
    /**
     * Being an inner class, a Sign can only be built from an existing record, as in followInfo.new
     * Sign(), and serializing it also writes out that enclosing FollowInfo.
     */
    public class Sign implements Serializable{
        /**
         * Readings such as blood pressure and height are stored verbatim with no units or numeric
         * form, so a value like "120/80" stays one string.
         */
        private String BLOOD_PRESSURE;
        private String HEIGHT;

        public String getBLOOD_PRESSURE() {
            return BLOOD_PRESSURE;
        }

        public void setBLOOD_PRESSURE(String BLOOD_PRESSURE) {
            this.BLOOD_PRESSURE = BLOOD_PRESSURE;
        }

        public String getHEIGHT() {
            return HEIGHT;
        }

        public void setHEIGHT(String HEIGHT) {
            this.HEIGHT = HEIGHT;
        }

        public String getWEIGHT() {
            return WEIGHT;
        }

        public void setWEIGHT(String WEIGHT) {
            this.WEIGHT = WEIGHT;
        }

        public String getPHYSIQUE_INDEX() {
            return PHYSIQUE_INDEX;
        }

        public void setPHYSIQUE_INDEX(String PHYSIQUE_INDEX) {
            this.PHYSIQUE_INDEX = PHYSIQUE_INDEX;
        }

        public String getHEART_RATE() {
            return HEART_RATE;
        }

        public void setHEART_RATE(String HEART_RATE) {
            this.HEART_RATE = HEART_RATE;
        }

        public String getOTHER() {
            return OTHER;
        }

        public void setOTHER(String OTHER) {
            this.OTHER = OTHER;
        }

        /**
         * These fields are declared after the accessors that use them, which Java allows because
         * field order within a class does not affect access.
         */
        private String WEIGHT;
        private String PHYSIQUE_INDEX;
        private String HEART_RATE;
        private String OTHER;
    }
    /**
     * Like Sign, each instance needs an enclosing FollowInfo to be created and is serialized
     * together with it.
     */
    public class Lifeway_guide implements Serializable{
        private String DAY_SMOKE;

        public String getDAY_SMOKE() {
            return DAY_SMOKE;
        }

        public void setDAY_SMOKE(String DAY_SMOKE) {
            this.DAY_SMOKE = DAY_SMOKE;
        }

        public String getDAY_WINE() {
            return DAY_WINE;
        }

        public void setDAY_WINE(String DAY_WINE) {
            this.DAY_WINE = DAY_WINE;
        }

        public String getSPORT() {
            return SPORT;
        }

        public void setSPORT(String SPORT) {
            this.SPORT = SPORT;
        }

        public String getSALT() {
            return SALT;
        }

        public void setSALT(String SALT) {
            this.SALT = SALT;
        }

        public String getHEART_ADJUST() {
            return HEART_ADJUST;
        }

        public void setHEART_ADJUST(String HEART_ADJUST) {
            this.HEART_ADJUST = HEART_ADJUST;
        }

        public String getACTION() {
            return ACTION;
        }

        public void setACTION(String ACTION) {
            this.ACTION = ACTION;
        }

        /**
         * Every guidance value is free text, so amounts such as smoking or drinking per day are
         * not numbers here.
         */
        private String DAY_WINE ;
        private String SPORT ;
        private String SALT;
        private String HEART_ADJUST;
        private String ACTION;
    }

}
