package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getMeetingResourceInfo"; its param is a plain string, sent empty.
 */
public class GetMeetingResourceInfoRequest extends Request<String> {
    public GetMeetingResourceInfoRequest() {
        // The engine dispatches on this exact string.
        super("getMeetingResourceInfo");
    }
}
