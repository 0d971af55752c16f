/*
 * Serializable holder for a section's name, remark and phone, all strings that are null until set.
 * Its accessors are final, so subclasses cannot override them.
 */
package com.gardetia.smartcity.model.main.city.reservation;

import java.io.Serializable;

public class SectionBean implements Serializable {
  private String SECTION_NAME;
  private String SECTION_REMARK;
  private String SECTION_MOBILE;

  public final String getSECTION_NAME() {
    return SECTION_NAME;
  }

  public final void setSECTION_NAME(String s) {
    SECTION_NAME = s;
  }

  public final String getSECTION_REMARK() {
    return SECTION_REMARK;
  }

  public final void setSECTION_REMARK(String s) {
    SECTION_REMARK = s;
  }

  public final String getSECTION_MOBILE() {
    return SECTION_MOBILE;
  }

  public final void setSECTION_MOBILE(String s) {
    SECTION_MOBILE = s;
  }
}
