package com.gardetia.smartcity.model.main.city;

import java.util.List;

/**
 * One titled group of the "all services" grid: the group's title and its module entries.
 */
public class AllInfo {
    private String title;
    private List<ZjsyCityMainName> gridModuleList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ZjsyCityMainName> getGridModuleList() {
        return gridModuleList;
    }

    public void setGridModuleList(List<ZjsyCityMainName> gridModuleList) {
        this.gridModuleList = gridModuleList;
    }
}
