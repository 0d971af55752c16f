package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "isSupportAddRtmpUser"; its param is a plain string, sent empty.
 */
public class IsSupportAddRtmpUserRequest extends Request<String> {
    public IsSupportAddRtmpUserRequest() {
        // The engine matches this method name exactly.
        super("isSupportAddRtmpUser");
    }
}
