/*
 * Collects search options through chained setters that each return this, and serializes them by
 * hand with toJson into a JSON object with the keys bGetName, bGetLeaves, filterOutType, index and
 * number. With the defaults the result is
 * {"bGetName":0,"bGetLeaves":1,"filterOutType":"","index":0,"number":100}.
 */
package com.lanvilio.common.data;

public class SearchExtParams {

    /**
     * 搜索结果默认数量
     */
    public static final int SEARCH_RESULT_DEFAULT_COUNT = 100;

    public static final String FILTER_TYPE_VMR = "vmr";

    public static final String FILTER_TYPE_DEVICE = "device";


    /**
     * 是否获取名称
     * 0:否
     * 1:是
     */
    private int bGetName = 0;

    /**
     * 设置是否获取所有下属节点
     * 0:不需要
     * 1:需要
     */
    private int bGetLeaves = 1;

    /**
     * 设置需要过滤的类型，可设置多个，用逗号分割。
     */
    private String mFilterOutType = "";

    /**
     * 搜索查询起始索引
     */
    private int mIndex = 0;

    /**
     * 本地搜索结果数目
     */
    private int mNumber = SEARCH_RESULT_DEFAULT_COUNT;

    public SearchExtParams() {

    }

    public SearchExtParams enableGetName() {
        this.bGetName = 1;
        return this;
    }

    public SearchExtParams disableGetName() {
        this.bGetName = 0;
        return this;
    }

    public SearchExtParams enableGetLeaves() {
        this.bGetLeaves = 1;
        return this;
    }

    /**
     * Always prepends a comma, so starting from the empty default, two calls with "vmr" then
     * "device" give ",vmr,device". The leading comma reaches the JSON unchanged.
     */
    public SearchExtParams addFilterOutType(String type) {
        this.mFilterOutType += "," + type;
        return this;
    }

    public SearchExtParams disableGetLeaves() {
        this.bGetLeaves = 0;
        return this;
    }

    public SearchExtParams setSearchIndex(int index) {
        this.mIndex = index;
        return this;
    }

    public SearchExtParams setSearchResultCount(int cnt) {
        this.mNumber = cnt;
        return this;
    }

    /**
     * The filter string is placed between quotes as it stands; the other four values are written
     * as bare integers.
     */
    public String toJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{")
          .append("\"bGetName\":").append(this.bGetName)
          .append(",")
          .append("\"bGetLeaves\":").append(this.bGetLeaves)
          .append(",")
          .append("\"filterOutType\":")
          .append("\"")
          .append(this.mFilterOutType)
          .append("\",")
          .append("\"index\":").append(this.mIndex)
          .append(",")
          .append("\"number\":").append(this.mNumber)
          .append("}");
        return sb.toString();
    }

}
