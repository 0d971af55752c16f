package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * One entry of the more-menu: name, icon, type (1 web page, 2 ask the server for the page) and its page or code.
 */
public class BsGetMoreSetting implements Serializable {
    private String name;
    private String iconUrl;
    /**
     * type is a string, so compare it with "1" or "2" as text, not as a number.
     */
    private String type;
    private String bizUrl;
    private String code;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getType() {
        return type;
    }

    public String getBizUrl() {
        return bizUrl;
    }

    public String getCode() {
        return code;
    }
}
