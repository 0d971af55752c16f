package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getOperateResultList".
 */
public class GetOperateResultListRequest extends Request<GetOperateResultListRequest.Param> {
    public GetOperateResultListRequest() {
        super("getOperateResultList");
    }

    /**
     * Only the inherited nCallId goes out.
     */
    public static class Param extends CallParam {
    }
}
