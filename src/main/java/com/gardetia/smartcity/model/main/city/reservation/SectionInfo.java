package com.gardetia.smartcity.model.main.city.reservation;

import java.io.Serializable;
import java.util.List;

/**
 * One classify of a hospital's sections and the sections under it.
 */
public class SectionInfo {

    /**
     * Only the nested Section is Serializable. A single section can travel alone in an Intent, but
     * this grouping cannot.
     */
    private String classify;
    private List<Section> sectionList;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }

    /** One section (department) of a hospital: id, name and registration fee. */
    public static class Section implements Serializable {

        /**
         * Values stay text as in the answer. The price is not parsed here.
         */
        private String id;
        private String name;
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
