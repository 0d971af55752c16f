package com.gardetia.smartcity.model.main.city.healthrecord;

/** One date of the date picker list, and whether it is the selected one. */
public class Healthdate {
    /**
     * Public and settable directly. The selected flag is false until set.
     */
    public String date;
    private boolean selected;

    public String getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
