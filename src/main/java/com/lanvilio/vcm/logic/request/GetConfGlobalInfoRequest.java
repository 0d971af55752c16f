package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getConfGlobalInfo".
 */
public class GetConfGlobalInfoRequest extends Request<GetConfGlobalInfoRequest.Param> {
    public GetConfGlobalInfoRequest() {
        super("getConfGlobalInfo");
    }

    /**
     * Only nCallId is sent. Any field added here becomes an extra key.
     */
    public static class Param extends CallParam {
    }
}
