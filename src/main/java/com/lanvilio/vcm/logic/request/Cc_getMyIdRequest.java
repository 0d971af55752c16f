package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_getMyId"; its param is a plain string, sent empty.
 */
public class Cc_getMyIdRequest extends Request<String> {
    public Cc_getMyIdRequest() {
        // The engine matches this method name exactly.
        super("cc_getMyId");
    }
}
