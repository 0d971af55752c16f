/*
 * Flattens a personal info bean into a fixed 13-entry string list for display by position.
 */
package com.gardetia.smartcity.model.main.city.healthrecord;

import java.util.ArrayList;

public class InfoList {
  /**
   * Shared static field that each call replaces, so a list returned earlier is no longer the one
   * held here after the next call.
   */
  public static ArrayList<String> infolist;
    /**
     * Entries go in a fixed order, sex first and marriage last, and missing values are added as
     * null. A null infoBean throws NullPointerException at the first getter.
     */
    public static ArrayList<String> getinfoList(HealthRecordBean.InfoBeanX.InfoBean infoBean){
        infolist= new ArrayList<String>();
        infolist.add(infoBean.getSex());
        infolist.add(infoBean.getBirthday());
        infolist.add(infoBean.getIdCard());
        infolist.add(infoBean.getCompany());
        infolist.add(infoBean.getTel());
        infolist.add(infoBean.getContactName());
        infolist.add(infoBean.getContactTel());
        infolist.add(infoBean.getResidentType());
        infolist.add(infoBean.getNation());
        infolist.add(infoBean.getBloodType());
        infolist.add(infoBean.getEducation());
        infolist.add(infoBean.getCareer());
        infolist.add(infoBean.getMarriage());
        return  infolist;
    }
}
