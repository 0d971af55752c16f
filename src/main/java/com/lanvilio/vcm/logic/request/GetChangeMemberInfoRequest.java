package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getChangeMemberInfo".
 */
public class GetChangeMemberInfoRequest extends Request<GetChangeMemberInfoRequest.Param> {
    public GetChangeMemberInfoRequest() {
        super("getChangeMemberInfo");
    }

    /**
     * No fields of its own: the param is the inherited nCallId alone.
     */
    public static class Param extends CallParam {
    }
}
