package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "isSupportShcedule"; its param is a plain string, sent empty.
 */
public class IsSupportShceduleRequest extends Request<String> {
    public IsSupportShceduleRequest() {
        // The engine matches this method name exactly.
        super("isSupportShcedule");
    }
}
