/*
 * Pairs a classfy string with a SectionInfo.Section entry; it is not Serializable, unlike
 * SectionBean.
 */
package com.gardetia.smartcity.model.main.city.reservation;

public class SearchSectionBean {
    private String classfy;
    private SectionInfo.Section section;

    public String getClassfy() {
        return classfy;
    }

    public void setClassfy(String classfy) {
        this.classfy = classfy;
    }

    public SectionInfo.Section getSection() {
        return section;
    }

    public void setSection(SectionInfo.Section section) {
        this.section = section;
    }
}
