package com.selrotra.bspaymentplaformsdk.config;

/**
 * Server address.
 */
public final class BsServerConfig {

    /**
     * member server url
     */
    public static String memberServerUrl = "http://203.0.113.10:15749/member/";

}
