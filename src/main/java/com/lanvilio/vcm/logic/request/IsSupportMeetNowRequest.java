package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "isSupportMeetNow"; its param is a plain string, sent empty.
 */
public class IsSupportMeetNowRequest extends Request<String> {
    public IsSupportMeetNowRequest() {
        // The engine dispatches on this exact string.
        super("isSupportMeetNow");
    }
}
