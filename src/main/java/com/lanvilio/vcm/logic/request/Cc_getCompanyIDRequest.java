package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_getCompanyID"; its param is a plain string, sent empty.
 */
public class Cc_getCompanyIDRequest extends Request<String> {
    public Cc_getCompanyIDRequest() {
        // If the param is never set, it stays null and Gson drops its key.
        super("cc_getCompanyID");
    }
}
