/*
 * Plain holder for one supply-platform goods record: nine String fields, each with a getter and a
 * setter. There is no constructor logic and no validation, so every field stays null until its
 * setter runs.
 */
package com.gardetia.smartcity.model.main.city;

public class SupplyPlatform {
    /**
     * The id is a String, so leading zeros or non-numeric ids are kept exactly as given.
     */
    private String id;
    private String goodsStatus;
    private String headIcon;
    /**
     * Kept as raw text; no date parsing or format check happens in this class, so any conversion
     * is left to the code that reads it.
     */
    private String goodsReleaseDate;
    private String goodsTags;
    private String goodsTitle;
    private String goodsReleaseType;
    private String goodsAuditOpinion;
    private String supplyPlatformInfo;

    public String getGoodsAuditOpinion() {
        return goodsAuditOpinion;
    }

    /**
     * Like every setter here, it stores the value as given, including null or an empty string, and
     * overwrites any earlier value.
     */
    public void setGoodsAuditOpinion(String goodsAuditOpinion) {
        this.goodsAuditOpinion = goodsAuditOpinion;
    }

    public String getGoodsReleaseDate() {
        return goodsReleaseDate;
    }

    public void setGoodsReleaseDate(String goodsReleaseDate) {
        this.goodsReleaseDate = goodsReleaseDate;
    }

    public String getGoodsReleaseType() {
        return goodsReleaseType;
    }

    public void setGoodsReleaseType(String goodsReleaseType) {
        this.goodsReleaseType = goodsReleaseType;
    }

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public String getGoodsTags() {
        return goodsTags;
    }

    public void setGoodsTags(String goodsTags) {
        this.goodsTags = goodsTags;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    /**
     * Returns the stored string as is, or null if it was never set.
     */
    public String getSupplyPlatformInfo() {
        return supplyPlatformInfo;
    }

    public void setSupplyPlatformInfo(String supplyPlatformInfo) {
        this.supplyPlatformInfo = supplyPlatformInfo;
    }


}
