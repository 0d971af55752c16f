package com.gardetia.smartcity.model.main.city.healthrecord;

import java.util.List;

/** One titled group of health record lines. */
public class GroupBean {
    private final String groupName;
    /**
     * The caller's list is kept as given, not copied, so later changes to it show in the group.
     */
    private final List<ChildBean> children;

    public GroupBean(String groupName, List<ChildBean> children) {
        this.groupName = groupName;
        this.children = children;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ChildBean> getChildren() {
        return children;
    }
}
