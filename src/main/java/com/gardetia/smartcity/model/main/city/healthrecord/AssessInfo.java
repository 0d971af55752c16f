package com.gardetia.smartcity.model.main.city.healthrecord;

import java.io.Serializable;

/**
 * 在智慧生活的app中 健康评估信息的实体
 *
 */
public class AssessInfo implements Serializable {
    /**
     * 循环系统，脑血管疾病
     */
    private String CEREBRO_VASCULAR_DISEASE;
    /**
     * 检查日期
     */
    private String HEALTH_DATE;
    /**
     * 健康评估
     */
    private String HEALTH_ASSESS;
    /**
     * 身份证号
     */
    private String ID_CARD;
    /**
     * 健康指导
     */
    private String HEALTH_GUIDE;
    /**
     * 循环系统，血管疾病
     */
    private String VASULAR_DISEASE;
    /**
     * 眼部疾病
     */
    private String EYES_DISEASE;
    /**
     * 循环系统，肾脏疾病
     */
    private String KIDNEY_DISEASE;
    /**
     * 其它系统疾病
     */
    private String OTHER_SYSTEM_DISEASE;
    /**
     * 循环系统，心血管疾病
     */
    private String HEART_DISEASE;
    /**
     * 神经系统疾病
     */
    private String NERVOUS_SYSTEM_DISEASE;

    /**
     * All values are kept as strings. Dates and findings are not parsed or checked here.
     */
    public String getHEALTH_ASSESS() {
        return HEALTH_ASSESS;
    }

    public void setHEALTH_ASSESS(String HEALTH_ASSESS) {
        this.HEALTH_ASSESS = HEALTH_ASSESS;
    }

    public String getNERVOUS_SYSTEM_DISEASE() {
        return NERVOUS_SYSTEM_DISEASE;
    }

    public void setNERVOUS_SYSTEM_DISEASE(String NERVOUS_SYSTEM_DISEASE) {
        this.NERVOUS_SYSTEM_DISEASE = NERVOUS_SYSTEM_DISEASE;
    }

    /**
     * The date is raw text with no parsing.
     */
    public String getHEALTH_DATE() {
        return HEALTH_DATE;
    }

    public void setHEALTH_DATE(String HEALTH_DATE) {
        this.HEALTH_DATE = HEALTH_DATE;
    }

    /**
     * Holds the identity number as given, with no formatting or checking.
     */
    public String getID_CARD() {
        return ID_CARD;
    }

    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }

    public String getHEALTH_GUIDE() {
        return HEALTH_GUIDE;
    }

    public void setHEALTH_GUIDE(String HEALTH_GUIDE) {
        this.HEALTH_GUIDE = HEALTH_GUIDE;
    }

    /**
     * 获取 循环系统.血管疾病
     *
     * @return VASULAR_DISEASE 循环系统.血管疾病
     */
    public String getVASULAR_DISEASE() {
        return VASULAR_DISEASE;
    }

    /**
     * 设置 循环系统.血管疾病
     *
     * @param VASULAR_DISEASE 循环系统.血管疾病
     */
    public void setVASULAR_DISEASE(String VASULAR_DISEASE) {
        this.VASULAR_DISEASE = VASULAR_DISEASE;
    }

    /**
     * 获取 眼部疾病
     *
     * @return EYES_DISEASE 眼部疾病
     */
    public String getEYES_DISEASE() {
        return EYES_DISEASE;
    }

    /**
     * 设置 眼部疾病
     *
     * @param EYES_DISEASE 眼部疾病
     */
    public void setEYES_DISEASE(String EYES_DISEASE) {
        this.EYES_DISEASE = EYES_DISEASE;
    }

    /**
     * 获取 循环系统.肾脏疾病
     *
     * @return KIDNEY_DISEASE 循环系统.肾脏疾病
     */
    public String getKIDNEY_DISEASE() {
        return KIDNEY_DISEASE;
    }

    /**
     * 设置 循环系统.肾脏疾病
     *
     * @param KIDNEY_DISEASE 循环系统.肾脏疾病
     */
    public void setKIDNEY_DISEASE(String KIDNEY_DISEASE) {
        this.KIDNEY_DISEASE = KIDNEY_DISEASE;
    }

    /**
     * 获取 其它系统疾病
     *
     * @return OTHER_SYSTEM_DISEASE 其它系统疾病
     */
    public String getOTHER_SYSTEM_DISEASE() {
        return OTHER_SYSTEM_DISEASE;
    }

    /**
     * 设置 其它系统疾病
     *
     * @param OTHER_SYSTEM_DISEASE 其它系统疾病
     */
    public void setOTHER_SYSTEM_DISEASE(String OTHER_SYSTEM_DISEASE) {
        this.OTHER_SYSTEM_DISEASE = OTHER_SYSTEM_DISEASE;
    }

    /**
     * 获取 循环系统.心血管疾病
     *
     * @return HEART_DISEASE 循环系统.心血管疾病
     */
    public String getHEART_DISEASE() {
        return HEART_DISEASE;
    }

    /**
     * 设置 循环系统.心血管疾病
     *
     * @param HEART_DISEASE 循环系统.心血管疾病
     */
    public void setHEART_DISEASE(String HEART_DISEASE) {
        this.HEART_DISEASE = HEART_DISEASE;
    }

    /**
     * 获取 循环系统.脑血管疾病
     *
     * @return CEREBRO_VASCULAR_DISEASE 循环系统.脑血管疾病
     */
    public String getCEREBRO_VASCULAR_DISEASE() {
        return CEREBRO_VASCULAR_DISEASE;
    }

    /**
     * 设置 循环系统.脑血管疾病
     *
     * @param CEREBRO_VASCULAR_DISEASE 循环系统.脑血管疾病
     */
    public void setCEREBRO_VASCULAR_DISEASE(String CEREBRO_VASCULAR_DISEASE) {
        this.CEREBRO_VASCULAR_DISEASE = CEREBRO_VASCULAR_DISEASE;
    }
}
