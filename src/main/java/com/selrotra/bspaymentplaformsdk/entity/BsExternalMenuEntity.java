package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * The page a menu code leads to.
 */
public class BsExternalMenuEntity implements Serializable {
    /**
     * The page to open for the menu code. It stays null when the answer has none.
     */
    private String reqUrl;

    public String getReqUrl() {
        return reqUrl;
    }
}
