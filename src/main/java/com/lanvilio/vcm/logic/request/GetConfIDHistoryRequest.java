package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getConfIDHistory"; its param is a plain string, sent empty.
 */
public class GetConfIDHistoryRequest extends Request<String> {
    public GetConfIDHistoryRequest() {
        // The engine dispatches on this exact method string.
        super("getConfIDHistory");
    }
}
