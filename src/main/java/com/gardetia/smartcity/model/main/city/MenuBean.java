/*
 * Holds the home-page menu list together with a version string for it. Both
 * getMenuList/setMenuList and getZjsyCityModuleEntities/setZjsyCityModuleEntities read and write
 * the single menuList field.
 */
package com.gardetia.smartcity.model.main.city;

import java.util.List;

/**
 * 首页所有的菜单 包含服务的版本 和 菜单的列表
 *
 */
public class MenuBean {

    /**
     * 保存菜单的版本的
     */
    private String menuVersion;


    /**
     * 首页展示的菜单
     */
    private List<ZjsyCityModuleEntity> menuList;


    public String getMenuVersion() {
        return menuVersion;
    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public List<ZjsyCityModuleEntity> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<ZjsyCityModuleEntity> menuList) {
        this.menuList = menuList;
    }


    /**
     * Same as getMenuList: returns the same list reference, so a change made through either
     * accessor pair is seen through the other.
     */
    public List<ZjsyCityModuleEntity> getZjsyCityModuleEntities() {
        return menuList;
    }

    public void setZjsyCityModuleEntities(List<ZjsyCityModuleEntity> zjsyCityModuleEntities) {
        this.menuList = zjsyCityModuleEntities;
    }


}
