package com.gardetia.smartcity.model.main.city;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of the "all services" grid: the group's title and its module entries (and, for
 * a tab, its classify, icon and picture).
 */
public class AllInfo {
    /**
     * A group of the grid uses title and gridModuleList. A tab also uses classify, icon and image.
     */
    private String title;
    private String classify;
    private String icon;
    private String image;
    /**
     * Starts as an empty list so a fresh instance returns no null, but the setter may replace it
     * with null.
     */
    private List<ZjsyCityMainName> gridModuleList = new ArrayList<>();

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

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
