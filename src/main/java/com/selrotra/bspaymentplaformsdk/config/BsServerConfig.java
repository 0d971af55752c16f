package com.selrotra.bspaymentplaformsdk.config;

/**
 * Server address.
 */
public final class BsServerConfig {

    /**
     * member server url (the system property bs.memberServerUrl points it elsewhere, e.g. at this machine)
     */
    public static String memberServerUrl = System.getProperty("bs.memberServerUrl", "http://203.0.113.10:15749/member/");

}
