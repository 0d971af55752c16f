package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_cleanCache"; its param is a plain string, sent empty.
 */
public class Cc_cleanCacheRequest extends Request<String> {
    public Cc_cleanCacheRequest() {
        // The engine dispatches on this exact string.
        super("cc_cleanCache");
    }
}
