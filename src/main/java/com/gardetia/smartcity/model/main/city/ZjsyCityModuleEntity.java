package com.gardetia.smartcity.model.main.city;

import java.io.Serializable;

/**
 * One service module of the menu list ("menuList" of the menu answer, parsed by Gson): the field
 * names are the answer's keys.
 */
public class ZjsyCityModuleEntity implements Serializable {
    /**
     * Field names must match the answer's keys exactly for Gson. No serialVersionUID is declared,
     * so adding or renaming a field changes the computed one and an old serialized copy no longer
     * reads back.
     */
    private String id;
    private String menuCode;
    private String menuName;
    private String menuType;
    private String menuHref;
    private String androidIcon;
    private String androidNav;
    private String backIcon;
    private String backIcon2;
    /**
     * Kept as the answer's text, not a boolean, so compare it as a string.
     */
    private String isPassword;
    private String classify;

    public String getId() {
        return id;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getMenuHref() {
        return menuHref;
    }

    public String getAndroidIcon() {
        return androidIcon;
    }

    public String getAndroidNav() {
        return androidNav;
    }

    public String getBackIcon() {
        return backIcon;
    }

    public String getBackIcon2() {
        return backIcon2;
    }

    public String getIsPassword() {
        return isPassword;
    }

    public String getClassify() {
        return classify;
    }
}
