package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.CallParam;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "isBroadcastConf".
 */
public class IsBroadcastConfRequest extends Request<IsBroadcastConfRequest.Param> {
    public IsBroadcastConfRequest() {
        super("isBroadcastConf");
    }

    /**
     * The param is the inherited nCallId alone.
     */
    public static class Param extends CallParam {
    }
}
