/*
 * Groups a list of follow-up records under one name; the getter hands back the stored list itself,
 * so changes made through it alter this object.
 */
package com.gardetia.smartcity.model.main.city.healthrecord;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowInfos implements Serializable {
    private ArrayList<FollowInfo> followInfoList;
    private String name;

    public ArrayList<FollowInfo> getFollowInfo() {
        return followInfoList;
    }

    public void setFollowInfo(ArrayList<FollowInfo> followInfoList) {
        this.followInfoList = followInfoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
