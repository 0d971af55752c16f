/*
 * A Serializable holder of five string fields: a channel id, a short number, a show name, an icon
 * URL and a request URL. Its accessors store and return values unchanged.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsPayWayBean implements Serializable {
    private String channelId;
    private String channelShortNo;
    private String channelShowName;
    /**
     * Both URL fields are plain strings that are never parsed or validated here, so a malformed
     * value shows up only where it is used.
     */
    private String iconUrl;
    private String reqUrl;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelShortNo() {
        return channelShortNo;
    }

    public void setChannelShortNo(String channelShortNo) {
        this.channelShortNo = channelShortNo;
    }

    public String getChannelShowName() {
        return channelShowName;
    }

    public void setChannelShowName(String channelShowName) {
        this.channelShowName = channelShowName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }
}
