package com.gardetia.smartcity.model.main.city.healthrecord;

import java.io.Serializable;

/**
 * 在智慧生活的app中 体检信息的实体
 *
 */
public class ExaminationInfo implements Serializable {
    /**
     * 体质指数(BMI)
     */
    private String PHYSIQUE_INDEX;
    /**
     * 血压
     */
    private String BLOOD_PRESSURE;

    /**
     * 血型
     */
    private String BLOOD_TYPE;
    /**
     * 体质指数(BMI).characteristic
     */
    private String PHYSIQUE_INDEX_INFO;
    /**
     * 体重
     */
    private String WEIGHT;
    /**
     * 身高
     */
    private String HEIGHT;
    /**
     * 尿微量白蛋白
     */
    private String MALB;
    /**
     * 空腹血糖
     */
    private String EMPTY_BLOOD_SUGAR;

    /**
     * 胸部X线检查, X光胸片
     */
    private String CRADIOGRAM;
    /**
     * 检查日期
     */
    private String HEALTH_DATE;

    /**
     * 大便隐血
     */
    private String OCCULT_BLOOD;
    /**
     * 身份证号
     */
    private String ID_CARD;
    /**
     * 被检查者的名字
     */
    private String NAME;

    /**
     * 被检查者的性别
     */
    private String SEX;

    /**
     * 糖化血红蛋白
     */
    private String GLYCOSYLATED_HEMOGLOBIN;
    /**
     * HBS抗原
     */
    private String HBS_ANTIGEN;
    /**
     * 肺
     */
    private Lung LUNG;
    /**
     * 肝功能
     */
    private Liver_function LIVER_FUNCTION;
    /**
     * 尿常规
     */
    private Urine_rt URINE_RT;
    /**
     * 血常规
     */
    private Blood_rt BLOOD_RT;
    /**
     * 腹部
     */
    private Abdomen ABDOMEN;
    /**
     * 心
     */
    private Heart HEART;
    /**
     * 肾功能
     */
    private Renal_function RENAL_FUNCTION;
    /**
     * 血脂
     */
    private Blood_flat BLOOD_FLAT;


    /**
     * 获取 大便隐血
     *
     * @return OCCULT_BLOOD 大便隐血
     */
    public String getOCCULT_BLOOD() {
        // All measurements are strings, so units and number formats come from the source
        // unchanged.
        return OCCULT_BLOOD;
    }

    /**
     * 设置 大便隐血
     *
     * @param OCCULT_BLOOD 大便隐血
     */
    public void setOCCULT_BLOOD(String OCCULT_BLOOD) {
        this.OCCULT_BLOOD = OCCULT_BLOOD;
    }

    /**
     * 获取 姓名
     *
     * @return NAME 姓名
     */
    public String getNAME() {
        return NAME;
    }

    /**
     * 设置 姓名
     *
     * @param NAME 姓名
     */
    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /**
     * 获取 检查日期
     *
     * @return HEALTH_DATE 检查日期
     */
    public String getHEALTH_DATE() {
        return HEALTH_DATE;
    }

    /**
     * 设置 检查日期
     *
     * @param HEALTH_DATE 检查日期
     */
    public void setHEALTH_DATE(String HEALTH_DATE) {
        this.HEALTH_DATE = HEALTH_DATE;
    }

    /**
     * 获取 胸部X线检查
     *
     * @return CRADIOGRAM 胸部X线检查
     */
    public String getCRADIOGRAM() {
        return CRADIOGRAM;
    }

    /**
     * 设置 胸部X线检查
     *
     * @param CRADIOGRAM 胸部X线检查
     */
    public void setCRADIOGRAM(String CRADIOGRAM) {
        this.CRADIOGRAM = CRADIOGRAM;
    }

    /**
     * 获取 体质指数(BMI)
     *
     * @return PHYSIQUE_INDEX 体质指数(BMI)
     */
    public String getPHYSIQUE_INDEX() {
        // Returned as text. Any numeric comparison needs parsing by the caller.
        return PHYSIQUE_INDEX;
    }

    /**
     * 设置 体质指数(BMI)
     *
     * @param PHYSIQUE_INDEX 体质指数(BMI)
     */
    public void setPHYSIQUE_INDEX(String PHYSIQUE_INDEX) {
        this.PHYSIQUE_INDEX = PHYSIQUE_INDEX;
    }

    /**
     * 获取 体质指数(BMI).characteristic
     *
     * @return PHYSIQUE_INDEX_INFO 体质指数(BMI).characteristic
     */
    public String getPHYSIQUE_INDEX_INFO() {
        return PHYSIQUE_INDEX_INFO;
    }

    /**
     * 设置 体质指数(BMI).characteristic
     *
     * @param PHYSIQUE_INDEX_INFO 体质指数(BMI).characteristic
     */
    public void setPHYSIQUE_INDEX_INFO(String PHYSIQUE_INDEX_INFO) {
        this.PHYSIQUE_INDEX_INFO = PHYSIQUE_INDEX_INFO;
    }

    /**
     * 获取 身高
     *
     * @return HEIGHT 身高
     */
    public String getHEIGHT() {
        return HEIGHT;
    }

    /**
     * 设置 身高
     *
     * @param HEIGHT 身高
     */
    public void setHEIGHT(String HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    /**
     * 获取 尿微量白蛋白
     *
     * @return MALB 尿微量白蛋白
     */
    public String getMALB() {
        return MALB;
    }

    /**
     * 设置 尿微量白蛋白
     *
     * @param MALB 尿微量白蛋白
     */
    public void setMALB(String MALB) {
        this.MALB = MALB;
    }

    /**
     * 获取 血型
     *
     * @return BLOOD_TYPE 血型
     */
    public String getBLOOD_TYPE() {
        return BLOOD_TYPE;
    }

    /**
     * 设置 血型
     *
     * @param BLOOD_TYPE 血型
     */
    public void setBLOOD_TYPE(String BLOOD_TYPE) {
        this.BLOOD_TYPE = BLOOD_TYPE;
    }

    /**
     * 获取 身份证号
     *
     * @return ID_CARD 身份证号
     */
    public String getID_CARD() {
        return ID_CARD;
    }

    /**
     * 设置 身份证号
     *
     * @param ID_CARD 身份证号
     */
    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }

    /**
     * 获取 体重
     *
     * @return WEIGHT 体重
     */
    public String getWEIGHT() {
        return WEIGHT;
    }

    /**
     * 设置 体重
     *
     * @param WEIGHT 体重
     */
    public void setWEIGHT(String WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    /**
     * 获取 空腹血糖
     *
     * @return EMPTY_BLOOD_SUGAR 空腹血糖
     */
    public String getEMPTY_BLOOD_SUGAR() {
        return EMPTY_BLOOD_SUGAR;
    }

    /**
     * 设置 空腹血糖
     *
     * @param EMPTY_BLOOD_SUGAR 空腹血糖
     */
    public void setEMPTY_BLOOD_SUGAR(String EMPTY_BLOOD_SUGAR) {
        this.EMPTY_BLOOD_SUGAR = EMPTY_BLOOD_SUGAR;
    }

    /**
     * 获取 被检查者的性别
     *
     * @return SEX 被检查者的性别
     */
    public String getSEX() {
        return SEX;
    }

    /**
     * 设置 被检查者的性别
     *
     * @param SEX 被检查者的性别
     */
    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    /**
     * 获取 血压
     *
     * @return BLOOD_PRESSURE 血压
     */
    public String getBLOOD_PRESSURE() {
        // A single string. Systolic and diastolic values are not split here.
        return BLOOD_PRESSURE;
    }

    /**
     * 设置 血压
     *
     * @param BLOOD_PRESSURE 血压
     */
    public void setBLOOD_PRESSURE(String BLOOD_PRESSURE) {
        this.BLOOD_PRESSURE = BLOOD_PRESSURE;
    }

    /**
     * 获取 糖化血红蛋白
     *
     * @return GLYCOSYLATED_HEMOGLOBIN 糖化血红蛋白
     */
    public String getGLYCOSYLATED_HEMOGLOBIN() {
        return GLYCOSYLATED_HEMOGLOBIN;
    }

    /**
     * 设置 糖化血红蛋白
     *
     * @param GLYCOSYLATED_HEMOGLOBIN 糖化血红蛋白
     */
    public void setGLYCOSYLATED_HEMOGLOBIN(String GLYCOSYLATED_HEMOGLOBIN) {
        this.GLYCOSYLATED_HEMOGLOBIN = GLYCOSYLATED_HEMOGLOBIN;
    }

    /**
     * 获取 HBS抗原
     *
     * @return HBS_ANTIGEN HBS抗原
     */
    public String getHBS_ANTIGEN() {
        return HBS_ANTIGEN;
    }

    /**
     * 设置 HBS抗原
     *
     * @param HBS_ANTIGEN HBS抗原
     */
    public void setHBS_ANTIGEN(String HBS_ANTIGEN) {
        this.HBS_ANTIGEN = HBS_ANTIGEN;
    }

    /**
     * 获取 肺
     *
     * @return LUNG 肺
     */
    public Lung getLUNG() {
        // Null when the record has no lung section, so callers check it before use.
        return LUNG;
    }

    /**
     * 设置 肺
     *
     * @param LUNG 肺
     */
    public void setLUNG(Lung LUNG) {
        this.LUNG = LUNG;
    }

    /**
     * 获取 肝功能
     *
     * @return LIVER_FUNCTION 肝功能
     */
    public Liver_function getLIVER_FUNCTION() {
        // May be null when the section is missing.
        return LIVER_FUNCTION;
    }

    /**
     * 设置 肝功能
     *
     * @param LIVER_FUNCTION 肝功能
     */
    public void setLIVER_FUNCTION(Liver_function LIVER_FUNCTION) {
        this.LIVER_FUNCTION = LIVER_FUNCTION;
    }

    /**
     * 获取 血常规
     *
     * @return BLOOD_RT 血常规
     */
    public Blood_rt getBLOOD_RT() {
        // May be null when the section is missing.
        return BLOOD_RT;
    }

    /**
     * 设置 血常规
     *
     * @param BLOOD_RT 血常规
     */
    public void setBLOOD_RT(Blood_rt BLOOD_RT) {
        this.BLOOD_RT = BLOOD_RT;
    }

    /**
     * 获取 腹部
     *
     * @return ABDOMEN 腹部
     */
    public Abdomen getABDOMEN() {
        // May be null when the section is missing.
        return ABDOMEN;
    }

    /**
     * 设置 腹部
     *
     * @param ABDOMEN 腹部
     */
    public void setABDOMEN(Abdomen ABDOMEN) {
        this.ABDOMEN = ABDOMEN;
    }

    /**
     * 获取 尿常规
     *
     * @return URINE_RT 尿常规
     */
    public Urine_rt getURINE_RT() {
        // May be null when the section is missing.
        return URINE_RT;
    }

    /**
     * 设置 尿常规
     *
     * @param URINE_RT 尿常规
     */
    public void setURINE_RT(Urine_rt URINE_RT) {
        this.URINE_RT = URINE_RT;
    }

    /**
     * 获取 心
     *
     * @return HEART 心
     */
    public Heart getHEART() {
        // May be null when the section is missing.
        return HEART;
    }

    /**
     * 设置 心
     *
     * @param HEART 心
     */
    public void setHEART(Heart HEART) {
        this.HEART = HEART;
    }

    /**
     * 获取 肾功能
     *
     * @return RENAL_FUNCTION 肾功能
     */
    public Renal_function getRENAL_FUNCTION() {
        // May be null when the section is missing.
        return RENAL_FUNCTION;
    }

    /**
     * 设置 肾功能
     *
     * @param RENAL_FUNCTION 肾功能
     */
    public void setRENAL_FUNCTION(Renal_function RENAL_FUNCTION) {
        this.RENAL_FUNCTION = RENAL_FUNCTION;
    }

    /**
     * 获取 血脂
     *
     * @return BLOOD_FLAT 血脂
     */
    public Blood_flat getBLOOD_FLAT() {
        // May be null when the section is missing.
        return BLOOD_FLAT;
    }

    /**
     * 设置 血脂
     *
     * @param BLOOD_FLAT 血脂
     */
    public void setBLOOD_FLAT(Blood_flat BLOOD_FLAT) {
        this.BLOOD_FLAT = BLOOD_FLAT;
    }

    /**
     * Inner, non-static class, so serializing a Lung also writes its enclosing ExaminationInfo.
     * This works only because the outer class is also Serializable.
     */
    public class Lung implements Serializable {
        /**
         * 哮鸣音
         */
        private String RALE;

        /**
         * 桶状胸
         */
        private String BARREL_CHEST;
        /**
         * 呼吸音
         */
        private String BREATH_SOUNDS;

        /**
         * 获取 哮鸣音
         *
         * @return RALE 哮鸣音
         */
        public String getRALE() {
            return RALE;
        }

        /**
         * 设置 哮鸣音
         *
         * @param RALE 哮鸣音
         */
        public void setRALE(String RALE) {
            this.RALE = RALE;
        }

        /**
         * 获取 桶状胸
         *
         * @return BARREL_CHEST 桶状胸
         */
        public String getBARREL_CHEST() {
            return BARREL_CHEST;
        }

        /**
         * 设置 桶状胸
         *
         * @param BARREL_CHEST 桶状胸
         */
        public void setBARREL_CHEST(String BARREL_CHEST) {
            this.BARREL_CHEST = BARREL_CHEST;
        }

        /**
         * 获取 呼吸音
         *
         * @return BREATH_SOUNDS 呼吸音
         */
        public String getBREATH_SOUNDS() {
            return BREATH_SOUNDS;
        }

        /**
         * 设置 呼吸音
         *
         * @param BREATH_SOUNDS 呼吸音
         */
        public void setBREATH_SOUNDS(String BREATH_SOUNDS) {
            this.BREATH_SOUNDS = BREATH_SOUNDS;
        }
    }

    /**
     * Inner class as well. Its serialized form carries the enclosing ExaminationInfo.
     */
    public class Liver_function implements Serializable {
        /**
         * 天门冬氨酸基转化
         */
        private String RICIM;

        /**
         * 总胆红素
         */
        private String TOTAL_BILIRUBIN;
        /**
         * 谷草转氨酸
         */
        private String SGOT;

        /**
         * 结合胆红素
         */
        private String CONJUGATED_BILIRUBIN;

        /**
         * 谷丙转氨酸
         */
        private String SGPT;

        /**
         * 获取 天门冬氨酸基转化
         *
         * @return RICIM 天门冬氨酸基转化
         */
        public String getRICIM() {
            return RICIM;
        }

        /**
         * 设置 天门冬氨酸基转化
         *
         * @param RICIM 天门冬氨酸基转化
         */
        public void setRICIM(String RICIM) {
            this.RICIM = RICIM;
        }

        /**
         * 获取 总胆红素
         *
         * @return TOTAL_BILIRUBIN 总胆红素
         */
        public String getTOTAL_BILIRUBIN() {
            return TOTAL_BILIRUBIN;
        }

        /**
         * 设置 总胆红素
         *
         * @param TOTAL_BILIRUBIN 总胆红素
         */
        public void setTOTAL_BILIRUBIN(String TOTAL_BILIRUBIN) {
            this.TOTAL_BILIRUBIN = TOTAL_BILIRUBIN;
        }

        /**
         * 获取 谷草转氨酸
         *
         * @return SGOT 谷草转氨酸
         */
        public String getSGOT() {
            return SGOT;
        }

        /**
         * 设置 谷草转氨酸
         *
         * @param SGOT 谷草转氨酸
         */
        public void setSGOT(String SGOT) {
            this.SGOT = SGOT;
        }

        /**
         * 获取 结合胆红素
         *
         * @return CONJUGATED_BILIRUBIN 结合胆红素
         */
        public String getCONJUGATED_BILIRUBIN() {
            return CONJUGATED_BILIRUBIN;
        }

        /**
         * 设置 结合胆红素
         *
         * @param CONJUGATED_BILIRUBIN 结合胆红素
         */
        public void setCONJUGATED_BILIRUBIN(String CONJUGATED_BILIRUBIN) {
            this.CONJUGATED_BILIRUBIN = CONJUGATED_BILIRUBIN;
        }

        /**
         * 获取 谷丙转氨酸
         *
         * @return SGPT 谷丙转氨酸
         */
        public String getSGPT() {
            return SGPT;
        }

        /**
         * 设置 谷丙转氨酸
         *
         * @param SGPT 谷丙转氨酸
         */
        public void setSGPT(String SGPT) {
            this.SGPT = SGPT;
        }
    }

    /**
     * 尿常规
     */
    public class Urine_rt implements Serializable {
        /**
         * 尿酮体
         */
        private String DKA;
        /**
         * 尿糖
         */
        private String GLU;
        /**
         * 尿常规异常
         */
        private String OC;

        /**
         * 蛋白尿
         */
        private String PROTEINURIA;

        /**
         * 获取 蛋白尿
         *
         * @return PROTEINURIA 蛋白尿
         */
        public String getPROTEINURIA() {
            return PROTEINURIA;
        }

        /**
         * 设置 蛋白尿
         *
         * @param PROTEINURIA 蛋白尿
         */
        public void setPROTEINURIA(String PROTEINURIA) {
            this.PROTEINURIA = PROTEINURIA;
        }

        /**
         * 获取 尿糖
         *
         * @return GLU 尿糖
         */
        public String getGLU() {
            return GLU;
        }

        /**
         * 设置 尿糖
         *
         * @param GLU 尿糖
         */
        public void setGLU(String GLU) {
            this.GLU = GLU;
        }

        /**
         * 获取 尿酮体
         *
         * @return DKA 尿酮体
         */
        public String getDKA() {
            return DKA;
        }

        /**
         * 设置 尿酮体
         *
         * @param DKA 尿酮体
         */
        public void setDKA(String DKA) {
            this.DKA = DKA;
        }

        /**
         * 获取 尿常规异常
         *
         * @return OC 尿常规异常
         */
        public String getOC() {
            return OC;
        }

        /**
         * 设置 尿常规异常
         *
         * @param OC 尿常规异常
         */
        public void setOC(String OC) {
            this.OC = OC;
        }

    }

    /**
     * 血常规
     */
    public class Blood_rt implements Serializable {
        /**
         * 白细胞
         */
        private String WBC;
        /**
         * 血小板
         */
        private String PLATELET;
        /**
         * 血红蛋白
         */
        private String HGB;

        /**
         * 获取 血红蛋白
         *
         * @return HGB 血红蛋白
         */
        public String getHGB() {
            return HGB;
        }

        /**
         * 设置 血红蛋白
         *
         * @param HGB 血红蛋白
         */
        public void setHGB(String HGB) {
            this.HGB = HGB;
        }

        /**
         * 获取 白细胞
         *
         * @return WBC 白细胞
         */
        public String getWBC() {
            return WBC;
        }

        /**
         * 设置 白细胞
         *
         * @param WBC 白细胞
         */
        public void setWBC(String WBC) {
            this.WBC = WBC;
        }

        /**
         * 获取 血小板
         *
         * @return PLATELET 血小板
         */
        public String getPLATELET() {
            return PLATELET;
        }

        /**
         * 设置 血小板
         *
         * @param PLATELET 血小板
         */
        public void setPLATELET(String PLATELET) {
            this.PLATELET = PLATELET;
        }

    }

    /**
     * 腹部
     */
    public class Abdomen implements Serializable {
        /**
         * 肝大
         */
        private String HEPATOMEGALY;

        /**
         * 脾大
         */
        private String SPLENOMEGALY;

        /**
         * 压痛
         */
        private String TENDERNESS;
        /**
         * 面包腹
         */
        private String BREAD;
        /**
         * 移动性浊音
         */
        private String SHIFTING_DULLNESS;

        /**
         * 获取 压痛
         *
         * @return TENDERNESS 压痛
         */
        public String getTENDERNESS() {
            return TENDERNESS;
        }

        /**
         * 设置 压痛
         *
         * @param TENDERNESS 压痛
         */
        public void setTENDERNESS(String TENDERNESS) {
            this.TENDERNESS = TENDERNESS;
        }

        /**
         * 获取 面包腹
         *
         * @return BREAD 面包腹
         */
        public String getBREAD() {
            return BREAD;
        }

        /**
         * 设置 面包腹
         *
         * @param BREAD 面包腹
         */
        public void setBREAD(String BREAD) {
            this.BREAD = BREAD;
        }

        /**
         * 获取 肝大
         *
         * @return HEPATOMEGALY 肝大
         */
        public String getHEPATOMEGALY() {
            return HEPATOMEGALY;
        }

        /**
         * 设置 肝大
         *
         * @param HEPATOMEGALY 肝大
         */
        public void setHEPATOMEGALY(String HEPATOMEGALY) {
            this.HEPATOMEGALY = HEPATOMEGALY;
        }


        /**
         * 获取 脾大
         *
         * @return SPLENOMEGALY 脾大
         */
        public String getSPLENOMEGALY() {
            return SPLENOMEGALY;
        }

        /**
         * 设置 脾大
         *
         * @param SPLENOMEGALY 脾大
         */
        public void setSPLENOMEGALY(String SPLENOMEGALY) {
            this.SPLENOMEGALY = SPLENOMEGALY;
        }


        /**
         * 获取 移动性浊音
         *
         * @return SHIFTING_DULLNESS 移动性浊音
         */
        public String getSHIFTING_DULLNESS() {
            return SHIFTING_DULLNESS;
        }

        /**
         * 设置 移动性浊音
         *
         * @param SHIFTING_DULLNESS 移动性浊音
         */
        public void setSHIFTING_DULLNESS(String SHIFTING_DULLNESS) {
            this.SHIFTING_DULLNESS = SHIFTING_DULLNESS;
        }

    }

    /**
     * 心脏
     */
    public class Heart implements Serializable {
        /**
         * 心率
         */
        private String HEART_RATE;

        /**
         * 心律
         */
        private String HEART_RHYTHM;

        /**
         * 杂音
         */
        private String NOSIE;

        /**
         * 获取 心率
         *
         * @return HEART_RATE 心率
         */
        public String getHEART_RATE() {
            // Text value, not an integer rate.
            return HEART_RATE;
        }

        /**
         * 设置 心率
         *
         * @param HEART_RATE 心率
         */
        public void setHEART_RATE(String HEART_RATE) {
            this.HEART_RATE = HEART_RATE;
        }

        /**
         * 获取 心律
         *
         * @return HEART_RHYTHM 心律
         */
        public String getHEART_RHYTHM() {
            return HEART_RHYTHM;
        }

        /**
         * 设置 心律
         *
         * @param HEART_RHYTHM 心律
         */
        public void setHEART_RHYTHM(String HEART_RHYTHM) {
            this.HEART_RHYTHM = HEART_RHYTHM;
        }

        /**
         * 获取 杂音
         *
         * @return NOSIE 杂音
         */
        public String getNOSIE() {
            return NOSIE;
        }

        /**
         * 设置 杂音
         *
         * @param NOSIE 杂音
         */
        public void setNOSIE(String NOSIE) {
            this.NOSIE = NOSIE;
        }

    }

    /**
     * 肾功能
     */
    public class Renal_function implements Serializable {
        /**
         * 尿素氮
         */
        private String BUN;
        /**
         * 肌酐清除率
         */
        private String SPC;
        /**
         * 尿素清除率
         */
        private String SSC;
        /**
         * 肌酐
         */
        private String SCR;

        /**
         * 获取 肌酐
         *
         * @return SCR 肌酐
         */
        public String getSCR() {
            return SCR;
        }

        /**
         * 设置 肌酐
         *
         * @param SCR 肌酐
         */
        public void setSCR(String SCR) {
            this.SCR = SCR;
        }

        /**
         * 获取 尿素氮
         *
         * @return BUN 尿素氮
         */
        public String getBUN() {
            return BUN;
        }

        /**
         * 设置 尿素氮
         *
         * @param BUN 尿素氮
         */
        public void setBUN(String BUN) {
            this.BUN = BUN;
        }

        /**
         * 获取 肌酐清除率
         *
         * @return SPC 肌酐清除率
         */
        public String getSPC() {
            return SPC;
        }

        /**
         * 设置 肌酐清除率
         *
         * @param SPC 肌酐清除率
         */
        public void setSPC(String SPC) {
            this.SPC = SPC;
        }

        /**
         * 获取 尿素清除率
         *
         * @return SSC 尿素清除率
         */
        public String getSSC() {
            return SSC;
        }

        /**
         * 设置 尿素清除率
         *
         * @param SSC 尿素清除率
         */
        public void setSSC(String SSC) {
            this.SSC = SSC;
        }

    }

    /**
     * 血脂
     */
    public class Blood_flat implements Serializable {
        /**
         * 高密度
         */
        private String SH_DLC;

        /**
         * 血清胆固醇
         */
        private String TOTAL_CHOLESTEROL;

        /**
         * 三酸甘油酯
         */
        private String TRIGLYCERIDE;
        /**
         * 低密度
         */
        private String SL_DLC;

        /**
         * 获取 血清胆固醇
         *
         * @return TOTAL_CHOLESTEROL 血清胆固醇
         */
        public String getTOTAL_CHOLESTEROL() {
            return TOTAL_CHOLESTEROL;
        }

        /**
         * 设置 血清胆固醇
         *
         * @param TOTAL_CHOLESTEROL 血清胆固醇
         */
        public void setTOTAL_CHOLESTEROL(String TOTAL_CHOLESTEROL) {
            this.TOTAL_CHOLESTEROL = TOTAL_CHOLESTEROL;
        }

        /**
         * 获取 三酸甘油酯
         *
         * @return TRIGLYCERIDE 三酸甘油酯
         */
        public String getTRIGLYCERIDE() {
            return TRIGLYCERIDE;
        }

        /**
         * 设置 三酸甘油酯
         *
         * @param TRIGLYCERIDE 三酸甘油酯
         */
        public void setTRIGLYCERIDE(String TRIGLYCERIDE) {
            this.TRIGLYCERIDE = TRIGLYCERIDE;
        }

        /**
         * 获取 低密度
         *
         * @return SL_DLC 低密度
         */
        public String getSL_DLC() {
            return SL_DLC;
        }

        /**
         * 设置 低密度
         *
         * @param SL_DLC 低密度
         */
        public void setSL_DLC(String SL_DLC) {
            this.SL_DLC = SL_DLC;
        }

        /**
         * 获取 高密度
         *
         * @return SH_DLC 高密度
         */
        public String getSH_DLC() {
            return SH_DLC;
        }

        /**
         * 设置 高密度
         *
         * @param SH_DLC 高密度
         */
        public void setSH_DLC(String SH_DLC) {
            this.SH_DLC = SH_DLC;
        }

    }

}
