package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getConfTimeInfo".
 */
public class GetConfTimeInfoRequest extends Request<GetConfTimeInfoRequest.Param> {
    public GetConfTimeInfoRequest() {
        super("getConfTimeInfo");
    }

    /**
     * The param is only the inherited nCallId, 0 if never set.
     */
    public static class Param extends CallParam {
    }
}
