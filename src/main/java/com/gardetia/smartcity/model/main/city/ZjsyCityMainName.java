/*
 * Describes one main-menu entry. It is built with a key, an image resource id and a display name,
 * then filled through setters with module type, link, picture, category, pinyin, login flag and a
 * styled hint text. Only moudleType ("1") and line (false) start with values; every other
 * reference field is null until it is set.
 */
package com.gardetia.smartcity.model.main.city;

import android.text.SpannableString;

/**
 * 主菜单项
 */
public class ZjsyCityMainName {
    //模块类型，默认"1"
    private String moudleType = "1";

    //url链接
    private String moudleUrl;

    //图片名
    private String moudlePic;

    //图片路径
    private String moudlePicUrl;

    //城市分类id
    private String cityClassid;

    //是否带分割线
    private boolean line = false;

    //菜单key
    private String key;

    //图片id
    private int picId;

    //服务名
    private String name;

    //服务名称拼音
    private String pinyin;

    //是否需要登录
    private String isPassword;

    //用户菜单提示信息
    private SpannableString homeInfo;

    /**
     * homeInfo is an Android SpannableString, so it can carry styling spans along with the text;
     * the getter returns the stored object itself, not a copy.
     */
    public SpannableString getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(SpannableString homeInfo) {
        this.homeInfo = homeInfo;
    }

    /**
     * Held as a String rather than a boolean; this class attaches no meaning to its values.
     */
    public String getIsPassword() {
        return isPassword;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    /**
     * The only constructor, so every instance starts with key, picId and name; because it is
     * declared, Java provides no no-argument constructor.
     */
    public ZjsyCityMainName(String key, int picId, String name) {
        this.key = key;
        this.picId = picId;
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public String getName() {
        return name;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns "1" unless setMoudleType has replaced it.
     */
    public String getMoudleType() {
        return moudleType;
    }

    public void setMoudleType(String moudleType) {
        this.moudleType = moudleType;
    }

    public String getMoudleUrl() {
        return moudleUrl;
    }

    public void setMoudleUrl(String moudleUrl) {
        this.moudleUrl = moudleUrl;
    }

    public String getMoudlePic() {
        return moudlePic;
    }

    public void setMoudlePic(String moudlePic) {
        this.moudlePic = moudlePic;
    }

    public String getMoudlePicUrl() {
        return moudlePicUrl;
    }

    public void setMoudlePicUrl(String moudlePicUrl) {
        this.moudlePicUrl = moudlePicUrl;
    }

    public String getCityClassid() {
        return cityClassid;
    }

    public void setCityClassid(String cityClassid) {
        this.cityClassid = cityClassid;
    }

    /**
     * False unless setLine(true) has been called.
     */
    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }
}
