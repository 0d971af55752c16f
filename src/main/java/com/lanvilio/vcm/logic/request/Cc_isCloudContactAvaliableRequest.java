package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_isCloudContactAvaliable"; its param is a plain string, sent empty.
 */
public class Cc_isCloudContactAvaliableRequest extends Request<String> {
    public Cc_isCloudContactAvaliableRequest() {
        // The engine dispatches on this exact string.
        super("cc_isCloudContactAvaliable");
    }
}
